/*
 * Checks what the help author frame stores on exit and that a fresh EnvSettings reads it back. The
 * first test moves the frame, cancels the exit, and compares a new EnvSettings with the set bounds
 * and the shared instance's recent paths; the second round-trips the file chooser location through
 * save().
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrano.util.AppConstants;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExitJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exitAsksToSaveAndStoresWhatTheNextStartShows() throws Exception {
        HelpAuthorFrame frame = JobGui.openSample(tmp.getRoot());
        // lets the X server's answer to the first placement arrive before the frame is moved
        Thread.sleep(500);
        // Set on the Swing thread and waited for, so the new bounds are in place before the exit
        // prompt.
        SwingUtilities.invokeAndWait(() -> frame.setBounds(40, 30, 700, 500));
        JobGui.exitCancelled(frame);

        // Cancelling keeps the frame open, yet the checks below expect the settings already
        // stored.
        assertTrue(frame.isDisplayable());
        // A new instance rather than the shared one, so matching values must have come through the
        // stored settings.
        EnvSettings next = new EnvSettings();
        assertEquals(new Rectangle(40, 30, 700, 500), next.getFrameBounds());
        assertArrayEquals(EnvSettings.getInstance().getRecentPaths(), next.getRecentPaths());
        assertTrue(new File(AppConstants.getConfigPath(), "JavaHelpAuthor.properties").isFile());
        frame.dispose();
    }

    @Test
    public void theTargetDialogSizeIsReadBackAsWritten() {
        // Makes sure the config directory exists before save(), since this test opens no frame.
        AppConstants.ensureHomeDirectory(null);
        EnvSettings settings = EnvSettings.getInstance();
        settings.setFileChooserLocation(new Point(500, 400));
        settings.save();
        assertEquals(new Point(500, 400), new EnvSettings().getFileChooserLocation());
    }
}
