/*
 * Edits a sample help set's information through its frame and reopens it: a title with accented
 * letters, a home topic picked in the target dialog, and two map renames, first to its own name
 * with a trailing space, then to a new name after an overwrite question is closed unanswered.
 * JobFixture.onShown handlers are registered before the click that opens their dialog, and a
 * background thread answers the modal question that the first Rename click waits on. saveAndReopen
 * then checks title, home id, map location and map entries.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.gui.RenameDialog;
import com.garrano.helpauthor.gui.TargetSelectionDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.AppConstants;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HelpSetInfoJobTest {
    @Test
    public void titleHomeIdAndMapRenameAreSavedAndLoadedAgain() throws Exception {
        JobFixture f = new JobFixture();
        // The frame's first text field is the title.
        JTextField title = JobGui.find(f.frame, JTextField.class, 0);
        title.setText("Aide générale");

        final File topic = new File(f.dir, "dir/file.html");
        // Registered before clicking Select, because the dialog is modal and the click does not
        // return until it closes.
        JobFixture.onShown(TargetSelectionDialog.class, d -> {
            FileTree tree = JobGui.find(d.getContentPane(), FileTree.class, 0);
            tree.revealFile(topic);
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(f.frame, "Select");

        // the current name again, with a stray space, and Yes to the question about the existing file
        JobFixture.onShown(RenameDialog.class, d -> {
            JobGui.find(d.getContentPane(), JTextField.class, 0).setText("Map.jhm ");
            JobGui.click(d.getContentPane(), "OK");
        });
        // The question is modal under the Rename click below, so Yes is pressed from another
        // thread.
        new Thread(() -> {
            try {
                JobGui.click(JobGui.waitDialog("Sampleware JavaHelpAuthor"), "Yes");
            } catch (InterruptedException e) { }
        }).start();
        JobGui.click(f.frame, "Rename");
        // Map.jhm still exists after renaming to its own trimmed name.
        assertTrue(new File(f.dir, "Map.jhm").exists());

        JobFixture.onShown(RenameDialog.class, d -> {
            JobGui.find(d.getContentPane(), JTextField.class, 0).setText("hello.html");
            // Clicked later, since OK raises the overwrite question, which would block this
            // handler.
            JobGui.clickLater(JobGui.find(d.getContentPane(), AbstractButton.class, "OK"));
        });
        JobGui.clickLater(JobGui.find(f.frame, AbstractButton.class, "Rename"));
        // the question to overwrite a page, closed unanswered: the dialog stays for another name
        Dialog ask = JobGui.waitDialog("Sampleware " + AppConstants.productName);
        // Closing the question with no answer leaves hello.html unreplaced and the rename dialog
        // open.
        SwingUtilities.invokeAndWait(() -> ask.dispatchEvent(new WindowEvent(ask, WindowEvent.WINDOW_CLOSING)));
        // Gives the rename dialog time to show again before it is looked up.
        Thread.sleep(500);
        Dialog rename = JobGui.waitDialog("Rename XML File Name.");
        SwingUtilities.invokeAndWait(() -> JobGui.find(rename, JTextField.class, 0).setText("HelloMap.jhm"));
        JobGui.click(rename, "OK");
        // An empty task, waited for, lets the event queue finish what the OK click queued.
        SwingUtilities.invokeAndWait(() -> { });

        HelpSet2 again = f.saveAndReopen();
        assertEquals("Aide générale", again.getTitle());
        // The home id dir.file names the picked page dir/file.html, as the map lookup below
        // confirms.
        assertEquals("dir.file", again.getHomeId());
        assertEquals("HelloMap.jhm", again.getMapLocation());
        assertFalse(new File(f.dir, "Map.jhm").exists());
        assertEquals("dir/file.html", again.getMapFile().lookupUrl("dir.file"));
        // The hello entry the overwrite question was about still maps to hello.html.
        assertEquals("hello.html", again.getMapFile().lookupUrl("hello"));
        assertEquals("Aide générale", JobGui.find(f.frame, JTextField.class, 0).getText());
    }
}
