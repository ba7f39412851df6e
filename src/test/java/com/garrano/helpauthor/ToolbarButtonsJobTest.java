/*
 * Tests the toolbar part of the help set editor by driving its button panel through a fixture
 * window, saving, reopening and reading back the default presentation's toolbar actions. The first
 * test adds, reorders, removes and gives an image to buttons. The second checks that an action
 * name holding an escaped ampersand in the helpset XML survives a save. Both depend on JobFixture
 * for the window and its folder, and on JobGui to find and click widgets.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;

import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.gui.TargetSelectionDialog;
import com.garrano.helpauthor.internal.HelpAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JList;

import org.junit.Test;

public class ToolbarButtonsJobTest {
    @Test
    public void buttonsAreAddedOrderedRemovedAndGivenAnImage() throws Exception {
        JobFixture f = new JobFixture();
        JobGui.click(f.frame, "Toolbar");
        HelpButtonPanel panel = JobGui.find(f.frame, HelpButtonPanel.class, 0);
        JList all = JobGui.find(panel, JList.class, 0);
        JList selected = JobGui.find(panel, JList.class, 1);
        // Rows 2, 0 and 3 of the list of all actions are added in that order. Two of them remain
        // once one is removed further down.
        int[] picks = { 2, 0, 3 };
        for (int i = 0; i < picks.length; i++) {
            all.setSelectedIndex(picks[i]);
            JobGui.click(panel, "Add toolbar button.");
        }
        JobGui.click(panel, "Move Up");
        // a cleared selection: Move Down, still enabled, moves nothing
        selected.clearSelection();
        JobGui.click(panel, "Move Down");
        selected.setSelectedIndex(1);
        final File icon = new File(f.dir, "dir/tips&tricks.gif");
        // The handler is registered before the click that shows the dialog, so it runs when the
        // dialog appears. It reveals the icon file in the dialog's tree and confirms it.
        JobFixture.onShown(TargetSelectionDialog.class, d -> {
            JobGui.find(d.getContentPane(), FileTree.class, 0).revealFile(icon);
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(panel, "Select Image");
        selected.setSelectedIndex(0);
        JobGui.click(panel, "Remove toolbar button.");

        // Three buttons were added and the one at row 0 was removed, so two are expected. The
        // reload action comes first.
        Vector actions = f.saveAndReopen().getDefaultPresentation().getToolbarActions();
        assertEquals(2, actions.size());
        HelpAction reload = (HelpAction) actions.get(0);
        // The picked image is stored as an id, not a path: dir/tips&tricks.gif becomes
        // dir.tips&tricks.gif, with the slash turned into a dot.
        assertEquals(HelpButtonPanel.reloadAction + " dir.tips&tricks.gif", reload.getText() + " " + reload.getImage());
        HelpAction back = (HelpAction) actions.get(1);
        assertEquals(HelpButtonPanel.backAction + " null", back.getText() + " " + back.getImage());
    }

    @Test
    public void anActionTextWithAnAmpersandIsSavedAsRead() throws Exception {
        JobFixture f = new JobFixture();
        // The window is closed before its helpset file is edited, and a new window is then opened
        // on the edited file.
        f.frame.dispose();
        // ISO-8859-1 is used both to read and to write, so every byte of the file passes through
        // unchanged.
        String hs = new String(Files.readAllBytes(f.hs.toPath()), StandardCharsets.ISO_8859_1);
        // The action name is written with &amp;. It must be read as a single & and written back
        // escaped, so that reopening gives the same text.
        Files.write(f.hs.toPath(), hs.replace("</helpset>", "<presentation default=\"true\"><name>main</name>"
                + "<toolbar><helpaction>com.example.Q&amp;AAction</helpaction></toolbar></presentation></helpset>")
                .getBytes(StandardCharsets.ISO_8859_1));
        f.frame = JobGui.open(f.hs);

        Vector actions = f.saveAndReopen().getDefaultPresentation().getToolbarActions();
        assertEquals("com.example.Q&AAction", ((HelpAction) actions.get(0)).getText());
    }
}
