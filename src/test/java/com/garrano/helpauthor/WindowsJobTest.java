/*
 * Tests that the main window attributes and the list of other windows (presentations) survive a
 * save and reopen. The main panel's text fields, language combo and image are set first. Windows
 * are then added and removed, and the one left is edited. Every value is checked on the default
 * presentation and the presentation list of the reopened set.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;

import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.gui.TargetSelectionDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.Presentation;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class WindowsJobTest {
    @Test
    public void mainAndOtherWindowsAreSavedAndLoadedAgain() throws Exception {
        JobFixture f = new JobFixture();
        WindowAttributesPanel main = JobGui.find(f.frame, WindowAttributesPanel.class, 0);
        // The six text fields are filled in order: name, title, x, y, width and height. This is
        // the order the assertion below reads them back in.
        String[] values = { "main", "Tips & Tricks", "10", "20", "640", "480" };
        for (int i = 0; i < values.length; i++) {
            JobGui.find(main, JTextField.class, i).setText(values[i]);
        }
        JobGui.find(main, JComboBox.class, 0).setSelectedItem("de");
        final File icon = new File(f.dir, "dir/tips&tricks.gif");
        // The handler is registered before Select Image is clicked, so it answers the file dialog
        // that the click shows.
        JobFixture.onShown(TargetSelectionDialog.class, d -> {
            JobGui.find(d.getContentPane(), FileTree.class, 0).revealFile(icon);
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(main, "Select Image");

        WindowListPanel others = JobGui.find(f.frame, WindowListPanel.class, 0);
        // Two windows are added and one is removed, leaving exactly one. The count is checked
        // after reopening.
        JobGui.click(others, "Add Window (Presentation)");
        JobGui.click(others, "Add Window (Presentation)");
        JobGui.click(others, "Remove Window (Presentation)");
        JobGui.find(others, JTextField.class, 0).setText("second");
        // Field 0 of the list panel holds the name and field 4 holds the width, as the assertion
        // on "second 300" shows.
        JobGui.find(others, JTextField.class, 4).setText("300");

        HelpSet2 again = f.saveAndReopen();
        Presentation p = again.getDefaultPresentation();
        assertEquals("main/Tips & Tricks/10/20/640/480/de/dir.tips&tricks.gif", p.getName() + "/" + p.getTitle() + "/"
                + p.getLocationX() + "/" + p.getLocationY() + "/" + p.getWidth() + "/" + p.getHeight()
                + "/" + p.getLanguage() + "/" + p.getImage());
        assertEquals(1, again.getPresentations().size());
        Presentation other = (Presentation) again.getPresentations().get(0);
        assertEquals("second 300", other.getName() + " " + other.getWidth());
        // Picking the image also writes a map entry whose id dir.tips&tricks.gif resolves back to
        // the relative path dir/tips&tricks.gif.
        assertEquals("dir/tips&tricks.gif", again.getMapFile().lookupUrl("dir.tips&tricks.gif"));
    }
}
