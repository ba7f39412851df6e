/*
 * Runs Start, New, Open from the recent list, Save and a cancelled Open as a user would, each test
 * with a new empty home folder. The tests check the files written, the current help set and which
 * frames show; Save is also checked by loading the result with JavaHelp.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.garrano.JavaHelpAuthor;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;

/** Start, New, Open and Save, as a user runs them. */
public class OpenCreateSaveTest {
    /**
     * A new temporary folder for each test, set as the application's home path before the test
     * builds any window.
     */
    private File home;

    @Before
    public void setUp() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        AppConstants.homePath = home.getPath();
    }

    /**
     * Every frame is disposed on the event thread, so a frame left from one test cannot be the
     * first match showing() finds in the next.
     */
    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    /**
     * Returns the first showing frame of the type, or null if there is none; the cast throws if
     * that frame is not a JFrame.
     */
    static JFrame showing(Class<?> type) {
        for (Frame f : Frame.getFrames()) {
            if (type.isInstance(f) && f.isShowing()) {
                return (JFrame) f;
            }
        }
        return null;
    }

    @Test
    public void startShowsTheFirstWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> JavaHelpAuthor.main(new String[0]));
        assertNotNull(showing(OpenOrCreateFrame.class));
    }

    @Test
    public void newCreatesTheHelpSetFromTheTemplateAndOpensIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OpenOrCreateFrame frame = new OpenOrCreateFrame();
            // With Create New selected, Launch writes NewJavaHelp.hs into the javahelp folder
            // under home and opens the editor on it.
            JobGui.click(frame.getContentPane(), "Create New *.hs File");
            JobGui.click(frame.getContentPane(), "Launch");
        });
        File created = new File(home, "javahelp" + File.separator + "NewJavaHelp.hs");
        assertTrue(created.isFile());
        assertEquals(created, HelpSet2.getInstance().getFile());
        assertNotNull(showing(HelpAuthorFrame.class));
    }

    @Test
    public void openAndSaveWritesFilesThatJavaHelpLoads() throws Exception {
        File folder = new File(home, "hello");
        GeneralUtils.copyFileOrDirectory(new File("samples/HelloJavaHelp"), folder);
        File hs = new File(folder, "hello.hs");
        // With the times set to zero, any rewrite gives a later time, so the check below proves
        // Save wrote each of these four files.
        String[] written = {"hello.hs", "Map.jhm", "TOC.xml", "Index.xml"};
        for (String name : written) {
            new File(folder, name).setLastModified(0);
        }
        SwingUtilities.invokeAndWait(() -> {
            // The path goes into the recent list, and Launch opens it because Create New is not
            // selected.
            EnvSettings.getInstance().addRecentPath(hs.getPath());
            OpenOrCreateFrame frame = new OpenOrCreateFrame();
            JobGui.click(frame.getContentPane(), "Launch");
            HelpAuthorFrame editor = (HelpAuthorFrame) showing(HelpAuthorFrame.class);
            JobGui.menuItem(editor.getContentPane(), "File", "Save").doClick();
        });
        assertEquals(hs, HelpSet2.getInstance().getFile());
        for (String name : written) {
            assertTrue(name, new File(folder, name).lastModified() > 0);
        }
        HelpSet loaded = new HelpSet(new URLClassLoader(new URL[0]), hs.toURI().toURL());
        assertEquals("Hello JavaHelp", loaded.getTitle());
        assertNotNull(loaded.getNavigatorView("TOC"));
    }

    @Test
    public void openCancelledInTheChooserOpensAndRecordsNothing() throws Exception {
        JobFixture f = new JobFixture();
        final File other = JobGui.copySample(Files.createTempDirectory(home.toPath(), "other").toFile());
        final JFileChooser[] chooser = new JFileChooser[1];
        // a file highlighted in the chooser, then Cancel
        JobFixture.onShown(JDialog.class, d -> {
            chooser[0] = JobGui.find(d.getContentPane(), JFileChooser.class, 0);
            chooser[0].setSelectedFile(other);
            chooser[0].cancelSelection();
        });
        // clickLater, because Open shows a modal chooser, and a click through invokeAndWait would
        // block this thread until the chooser closed.
        JobGui.clickLater(JobGui.menuItem(f.frame.getContentPane(), "File", "Open"));
        // Waits up to 10 s until the handler has found the chooser and the chooser has closed.
        for (int i = 0; i < 100 && (chooser[0] == null || chooser[0].isShowing()); i++) {
            Thread.sleep(100);
        }
        // An empty task waited for on the event thread lets work still queued by the cancelled
        // Open finish before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(Arrays.asList(EnvSettings.getInstance().getRecentPaths()).contains(other.toString()));
        assertEquals(f.hs, HelpSet2.getInstance().getFile());
    }
}
