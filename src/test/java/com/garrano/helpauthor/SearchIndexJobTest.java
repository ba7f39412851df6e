/*
 * Adds a Search view to a copy of the sample help set and presses Create index database in its
 * panel. With valid input the indexer writes the database and the window is usable again. With a
 * missing input file, or a -logfile option with no file, a message shows and no database folder
 * appears.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.tabs.SearchIndexPanel;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchIndexJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The current editor, kept so close() can dispose it after each test.
     */
    private HelpAuthorFrame frame;

    /** The sample help set with a Search view whose indexer input is the given file. */
    private SearchIndexPanel openWithSearchView(String input, String options) throws Exception {
        // The sample is opened only to copy it into the folder, then disposed so its file can be
        // edited and opened again.
        File dir = tmp.getRoot();
        frame = JobGui.openSample(dir);
        frame.dispose();
        Path hs = new File(dir, "hello.hs").toPath();
        // The Search view goes just before the closing helpset tag. The input becomes
        // fileFolderArray and the options become additionalParameter of jhindexer.
        Files.writeString(hs, Files.readString(hs).replace("</helpset>",
            "<view><name>Search</name><label>Search</label><type>javax.help.SearchView</type>"
            + "<data engine=\"com.sun.java.help.search.DefaultSearchEngine\">JavaHelpSearch</data>"
            + "<jhindexer additionalParameter=\"" + options + "\" fileFolderArray=\"" + input + "\" searchLogFile=\"\" />"
            + "</view></helpset>"));
        frame = JobGui.open(hs.toFile());
        return JobGui.find(frame, SearchIndexPanel.class, null);
    }

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void createIndexWritesTheSearchDatabaseAndFreesTheWindow() throws Exception {
        SearchIndexPanel panel = openWithSearchView("hello.html", "");
        JButton create = JobGui.find(panel, JButton.class, "Create index database");
        // clickLater, because the run ends in a modal log dialog that would block a click made
        // through invokeAndWait.
        JobGui.clickLater(create);

        // When the indexer ends, its log is shown; closing it ends the run.
        Dialog log = JobGui.waitDialog("Logfile");
        SwingUtilities.invokeAndWait(log::dispose);
        // Waits up to 5 s for the button to be enabled again after the log closes.
        for (int i = 0; i < 50 && !create.isEnabled(); i++) Thread.sleep(100);

        File db = new File(tmp.getRoot(), "JavaHelpSearch");
        assertTrue(new File(db, "DOCS").isFile());
        assertTrue(new File(db, "SCHEMA").isFile());
        assertTrue(create.isEnabled());
        assertTrue(frame.getContentPane().isEnabled());

        // renaming the database to its own name (the dialog trims it) and overriding keeps it
        JobGui.renameOverriding(panel, "JavaHelpSearch ");
        assertTrue(new File(db, "DOCS").isFile());
    }

    @Test
    public void aMissingInputIsReportedAndNoIndexerRuns() throws Exception {
        SearchIndexPanel panel = openWithSearchView("missing.html", "");
        JobGui.clickLater(JobGui.find(panel, JButton.class, "Create index database"));

        Dialog message = JobGui.waitDialog("Message");
        assertTrue(JobGui.find(message, javax.swing.JOptionPane.class, null).getMessage().toString()
            .contains("missing.html"));
        SwingUtilities.invokeAndWait(message::dispose);
        // No JavaHelpSearch folder shows that the indexer never ran.
        assertFalse(new File(tmp.getRoot(), "JavaHelpSearch").exists());
        // Checked without waiting, since no run was started.
        assertEquals(true, JobGui.find(panel, JButton.class, "Create index database").isEnabled());
    }

    @Test
    public void aLogfileOptionWithoutItsFileIsReportedAndNoIndexerRuns() throws Exception {
        SearchIndexPanel panel = openWithSearchView("hello.html", "-logfile");
        JobGui.clickLater(JobGui.find(panel, JButton.class, "Create index database"));

        Dialog message = JobGui.waitDialog("Message");
        SwingUtilities.invokeAndWait(message::dispose);
        JButton create = JobGui.find(panel, JButton.class, "Create index database");
        // Waits up to 5 s for the button to be enabled again before the checks.
        for (int i = 0; i < 50 && !create.isEnabled(); i++) Thread.sleep(100);
        assertFalse(new File(tmp.getRoot(), "JavaHelpSearch").exists());
        assertEquals(true, create.isEnabled());
    }
}
