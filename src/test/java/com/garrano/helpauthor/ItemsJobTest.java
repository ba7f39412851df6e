package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.gui.ImageChooserPanel;
import com.garrano.helpauthor.gui.MarkerBar;
import com.garrano.helpauthor.gui.TargetSelectionDialog;
import com.garrano.helpauthor.gui.TocConfigDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.IndexItem;
import com.garrano.helpauthor.internal.TocFile;
import com.garrano.helpauthor.tabs.ItemEditorTab;
import com.garrano.helpauthor.tabs.ItemsPanel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.JTextField;

import org.junit.Test;

public class ItemsJobTest {
    static final String ADD = "Add Item (Insert, Ctr+Insert, Alt+Insert, Plus, Ctr+Plus, Alt+Plus)";

    private static void addByDialog(ItemsPanel items, final String text) {
        JobFixture.onShown(ItemEditDialog.class, d -> {
            JobGui.find(d.getContentPane(), JTextField.class, 0).setText(text);
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(items, ADD);
    }

    private static String texts(Vector items) {
        String s = "";
        for (int i = 0; i < items.size(); i++) {
            IndexItem item = (IndexItem) items.get(i);
            s += item.getText() + "[" + item.getTarget() + "," + item.getExpand() + "] ";
        }
        return s;
    }

    private static void drag(JTree tree, int fromRow, int toRow) {
        tree.setSelectionRow(fromRow);
        Rectangle r = tree.getRowBounds(toRow);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                r.x + 4, r.y + 4, 0, false, MouseEvent.BUTTON1));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 4, r.y + 4, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    public void itemsAreAddedEditedMovedSortedAndCheckedForMissingTargets() throws Exception {
        final JobFixture f = new JobFixture();
        JobGui.click(f.frame, "Tabs");
        ItemEditorTab toc = JobGui.find(f.frame, ItemEditorTab.class, 0);
        ItemsPanel items = JobGui.find(toc, ItemsPanel.class, 0);
        JTree tree = JobGui.find(items, JTree.class, 0);
        // the list's border is a frame: its left and bottom edges are drawn too
        BufferedImage image = new BufferedImage(items.getWidth(), items.getHeight(), BufferedImage.TYPE_INT_RGB);
        items.getBorder().paintBorder(items, image.getGraphics(), 0, 0, items.getWidth(), items.getHeight());
        assertEquals(Color.darkGray.getRGB(), image.getRGB(0, items.getHeight() / 2));
        assertEquals(Color.darkGray.getRGB(), image.getRGB(items.getWidth() / 2, items.getHeight() - 1));
        tree.clearSelection();
        JobGui.find(toc, FileTree.class, 0).revealFile(new File(f.dir, "dir/file.html"));
        JobGui.click(toc, "Add Item");
        tree.clearSelection();
        addByDialog(items, "Extra");
        tree.setSelectionRows(new int[] { 0, 1 });
        JobFixture.onShown(ItemEditDialog.class, d -> {
            JobGui.find(d.getContentPane(), JComboBox.class, 0).setSelectedItem("true");
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(items, "Edit Item (Ctr+Enter, Alt+Enter)");
        tree.setSelectionRow(2);
        JobGui.click(items, "Move Up Item (Ctr+Up, Alt+Up)");
        drag(tree, 0, 2);
        // a right-click: on X11 the press, not the release, is the popup trigger
        Rectangle row = tree.getRowBounds(0);
        SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0,
                InputEvent.BUTTON3_MASK, row.x + 4, row.y + 4, 1, false, MouseEvent.BUTTON3)));
        JPopupMenu popup = JobGui.find(f.frame.getLayeredPane(), JPopupMenu.class, 0);
        assertTrue(popup.isShowing());
        JobGui.click(popup, "Expand All");
        JobFixture.onShown(TocConfigDialog.class, d -> {
            JobFixture.onShown(TargetSelectionDialog.class, t -> {
                JobGui.find(t.getContentPane(), FileTree.class, 0).revealFile(new File(f.dir, "dir/icon.gif"));
                JobGui.click(t.getContentPane(), "OK");
            });
            JobGui.click(JobGui.find(d.getContentPane(), ImageChooserPanel.class, 2), "Select Image");
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(items, "Configure");

        ItemsPanel index = JobGui.find(f.frame, ItemsPanel.class, 1);
        JobGui.find(index, JTree.class, 0).clearSelection();
        addByDialog(index, "b");
        JobGui.find(index, JTree.class, 0).clearSelection();
        addByDialog(index, "A");
        JobGui.find(index, JTree.class, 0).setSelectionRow(0);
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "Yes"));
        JobGui.click(index, "Remove Item (Delete, Ctr+Delete, Alt+Delete, Minus, Ctr+Minus, Alt+Minus)");
        JobGui.click(index, "Sort");

        new File(f.dir, "dir/file.html").delete();
        tree.setSelectionRow(1);
        MarkerBar bar = JobGui.find(items, MarkerBar.class, 0);
        String tips = "";
        for (int y = 0; y < bar.getHeight(); y++) {
            String tip = bar.getToolTipText(new MouseEvent(bar, MouseEvent.MOUSE_MOVED, 0, 0, 2, y, 0, false));
            if (tip != null && !tips.contains(tip)) tips += tip;
        }
        assertTrue(tips, tips.contains("dir" + File.separator + "file.html\" isnot exsited"));
        assertTrue(tips, tips.contains("Warning: No Target - \"Extra\""));

        HelpSet2 again = f.saveAndReopen();
        TocFile tocFile = (TocFile) ((HelpView) again.getViews().get(0)).getController();
        assertEquals("Extra[null,none] Hello[dir.file,true] Hello[hello,true] ", texts(tocFile.getItems()));
        assertEquals("dir.icon.gif", tocFile.getTopicImage());
        Vector indexItems = ((HelpView) again.getViews().get(1)).getController().getItems();
        assertEquals("A[null,none] b[null,none] ", texts(indexItems));
    }
}
