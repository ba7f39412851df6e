/*
 * Checks the three help entries: the Getting Start button of the open-or-create window and the
 * Help menu item of a sample frame must each open a help window on the contents.start topic, and
 * About must open a dialog holding an AboutPanel. closeShownTopic finds and disposes the help
 * window, so each check starts with none showing.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garrano.helpauthor.gui.AboutPanel;

import java.awt.Dialog;
import java.awt.Window;

import javax.help.JHelp;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpMenuJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gettingStartedHelpAndAboutOpenTheirWindows() throws Exception {
        OpenOrCreateFrame[] first = new OpenOrCreateFrame[1];
        // Built on the event thread; the one-element array lets the lambda hand the window back.
        SwingUtilities.invokeAndWait(() -> first[0] = new OpenOrCreateFrame());
        JobGui.click(first[0], "Getting Start");
        assertEquals("contents.start", closeShownTopic());
        first[0].dispose();

        HelpAuthorFrame frame = JobGui.openSample(tmp.getRoot());
        // Clicked later so this thread stays free to look for the window that opens.
        JobGui.clickLater(JobGui.menuItem(frame, "Help", "JavaHelpAuthor Help"));
        assertEquals("contents.start", closeShownTopic());

        JobGui.clickLater(JobGui.menuItem(frame, "Help", "About"));
        Dialog about = JobGui.waitDialog("About");
        assertNotNull(JobGui.find(about, AboutPanel.class, null));
        JobGui.click(about, "Close");
        frame.dispose();
    }

    /** The topic of the help window that opened, which is then closed. */
    private static String closeShownTopic() throws Exception {
        // Polls up to 100 times at 100 ms; after about 10 seconds it returns null, which fails the
        // caller's assertEquals.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JHelp help = w.isShowing() ? JobGui.find(w, JHelp.class, null) : null;
                if (help != null) {
                    w.dispose();
                    // The topic comes from the model of the JHelp found before the dispose.
                    return help.getModel().getCurrentID().id;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }
}
