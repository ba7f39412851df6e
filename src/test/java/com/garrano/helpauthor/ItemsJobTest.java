/*
 * Exercises the item editor tabs of a sample help set end to end. In the table of contents it
 * adds, edits, moves, drags, expands and configures items; in the index it adds, removes and sorts
 * them; then it checks the marker bar's missing-target warnings and the TOC and index saved and
 * reopened. The second test edits a TOC item written with a secondary-window presentation type and
 * checks that the type survives. Dialogs are answered by JobFixture.onShown handlers registered
 * before the opening click, and rows are picked by index, so each step depends on the tree order
 * the earlier steps left.
 */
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
import com.garrano.util.GeneralUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.JTextField;

import org.junit.Test;

public class ItemsJobTest {
    /**
     * Exact text the Add button is found by, shared by the TOC and index panels.
     */
    static final String ADD = "Add Item (Insert, Ctr+Insert, Alt+Insert, Plus, Ctr+Plus, Alt+Plus)";

    /**
     * Adds one item named text: when the dialog shows, the handler fills its first text field and
     * presses OK.
     */
    private static void addByDialog(ItemsPanel items, final String text) {
        JobFixture.onShown(ItemEditDialog.class, d -> {
            JobGui.find(d.getContentPane(), JTextField.class, 0).setText(text);
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(items, ADD);
    }

    /**
     * Renders each item as text[target,expand] plus a space, e.g. "Hello[dir.file,true] ".
     */
    private static String texts(Vector items) {
        String s = "";
        for (int i = 0; i < items.size(); i++) {
            IndexItem item = (IndexItem) items.get(i);
            s += item.getText() + "[" + item.getTarget() + "," + item.getExpand() + "] ";
        }
        return s;
    }

    /**
     * Selects fromRow, then sends a drag and a release 4 pixels into the bounds of toRow; no press
     * is sent.
     */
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
        // Both the left edge at mid-height and the bottom edge at mid-width must be dark gray.
        assertEquals(Color.darkGray.getRGB(), image.getRGB(0, items.getHeight() / 2));
        assertEquals(Color.darkGray.getRGB(), image.getRGB(items.getWidth() / 2, items.getHeight() - 1));
        tree.clearSelection();
        // Reveals dir/file.html in the file tree, so the tab's Add Item uses it as the new item's
        // target.
        JobGui.find(toc, FileTree.class, 0).revealFile(new File(f.dir, "dir/file.html"));
        JobGui.click(toc, "Add Item");
        tree.clearSelection();
        addByDialog(items, "Extra");
        // Selects the first two rows so one edit sets expand to true on both Hello items.
        tree.setSelectionRows(new int[] { 0, 1 });
        JobFixture.onShown(ItemEditDialog.class, d -> {
            JobGui.find(d.getContentPane(), JComboBox.class, 0).setSelectedItem("true");
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(items, "Edit Item (Ctr+Enter, Alt+Enter)");
        // Row 2 holds the unedited Extra; after this move up and the drag of row 0 onto row 2 it
        // ends first, as the saved order expects.
        tree.setSelectionRow(2);
        JobGui.click(items, "Move Up Item (Ctr+Up, Alt+Up)");
        drag(tree, 0, 2);
        // a right-click: on X11 the press, not the release, is the popup trigger
        Rectangle row = tree.getRowBounds(0);
        // Sent on the event thread and waited for, so the popup is in the layered pane before it
        // is looked up.
        SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0,
                InputEvent.BUTTON3_MASK, row.x + 4, row.y + 4, 1, false, MouseEvent.BUTTON3)));
        JPopupMenu popup = JobGui.find(f.frame.getLayeredPane(), JPopupMenu.class, 0);
        assertTrue(popup.isShowing());
        JobGui.click(popup, "Expand All");
        // One-element array so the nested handler can hand out the target dialog's file tree for
        // the check after Configure.
        final FileTree[] shared = new FileTree[1];
        JobFixture.onShown(TocConfigDialog.class, d -> {
            JobFixture.onShown(TargetSelectionDialog.class, t -> {
                shared[0] = JobGui.find(t.getContentPane(), FileTree.class, 0);
                shared[0].revealFile(new File(f.dir, "dir/tips&tricks.gif"));
                JobGui.click(t.getContentPane(), "OK");
            });
            // The third image chooser, index 2, gets dir/tips&tricks.gif, saved as the topic image
            // dir.tips&tricks.gif.
            JobGui.click(JobGui.find(d.getContentPane(), ImageChooserPanel.class, 2), "Select Image");
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(items, "Configure");
        // the closed target dialog no longer listens to the tree that the next one shares
        assertEquals(0, shared[0].getTreeSelectionListeners().length);

        // The frame's second ItemsPanel is the index.
        ItemsPanel index = JobGui.find(f.frame, ItemsPanel.class, 1);
        JobGui.find(index, JTree.class, 0).clearSelection();
        addByDialog(index, "b");
        JobGui.find(index, JTree.class, 0).clearSelection();
        addByDialog(index, "A");
        JobGui.find(index, JTree.class, 0).setSelectionRow(0);
        // Answers Yes to the removal question.
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "Yes"));
        JobGui.click(index, "Remove Item (Delete, Ctr+Delete, Alt+Delete, Minus, Ctr+Minus, Alt+Minus)");
        // After sorting, the saved index must read A before b.
        JobGui.click(index, "Sort");

        // Deleting the page leaves its TOC item's target missing, for the marker bar's warnings.
        new File(f.dir, "dir/file.html").delete();
        tree.setSelectionRow(1);
        MarkerBar bar = JobGui.find(items, MarkerBar.class, 0);
        String tips = "";
        // Probes every pixel row of the bar at x=2 and collects each distinct tooltip once.
        for (int y = 0; y < bar.getHeight(); y++) {
            String tip = bar.getToolTipText(new MouseEvent(bar, MouseEvent.MOUSE_MOVED, 0, 0, 2, y, 0, false));
            if (tip != null && !tips.contains(tip)) tips += tip;
        }
        assertTrue(tips, tips.contains("dir" + File.separator + "file.html\" isnot exsited"));
        assertTrue(tips, tips.contains("Warning: No Target - \"Extra\""));

        HelpSet2 again = f.saveAndReopen();
        TocFile tocFile = (TocFile) ((HelpView) again.getViews().get(0)).getController();
        // Extra has no target and expand none; both Hello items carry the true set by the edit.
        assertEquals("Extra[null,none] Hello[dir.file,true] Hello[hello,true] ", texts(tocFile.getItems()));
        assertEquals("dir.tips&tricks.gif", tocFile.getTopicImage());
        Vector indexItems = ((HelpView) again.getViews().get(1)).getController().getItems();
        assertEquals("A[null,none] b[null,none] ", texts(indexItems));

        // an emptied index: the mouse resting on its marker bar asks where a tip would go
        ItemsPanel emptied = JobGui.find(f.frame, ItemsPanel.class, 1);
        // Selects both remaining rows so the index becomes empty.
        JobGui.find(emptied, JTree.class, 0).setSelectionRows(new int[] { 0, 1 });
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "Yes"));
        JobGui.click(emptied, "Remove Item (Delete, Ctr+Delete, Alt+Delete, Minus, Ctr+Minus, Alt+Minus)");
        MarkerBar emptyBar = JobGui.find(emptied, MarkerBar.class, 0);
        // Only checks that asking an empty bar for a tip location returns without throwing.
        SwingUtilities.invokeAndWait(() -> emptyBar.getToolTipLocation(
                new MouseEvent(emptyBar, MouseEvent.MOUSE_MOVED, 0, 0, 2, 20, 0, false)));

        // the help set's folder deleted while its targets are shown
        FileTree targets = JobGui.find(f.frame, FileTree.class, 0);
        // The folder goes while the file tree still shows it; rendering the root afterwards must
        // not throw.
        GeneralUtils.deleteRecursively(f.dir);
        SwingUtilities.invokeAndWait(() -> targets.getCellRenderer().getTreeCellRendererComponent(targets,
                targets.getModel().getRoot(), false, true, false, 0, false));
    }

    @Test
    public void anItemShownInASecondaryWindowKeepsThatTypeWhenEdited() throws Exception {
        JobFixture f = new JobFixture();
        // The frame closes before TOC.xml is edited on disk and reopened, so the change is read
        // fresh.
        f.frame.dispose();
        File toc = new File(f.dir, "TOC.xml");
        // ISO-8859-1 maps each byte to one char and back, so rewriting keeps every other byte as
        // it was.
        String xml = new String(Files.readAllBytes(toc.toPath()), "ISO-8859-1");
        Files.write(toc.toPath(), xml.replace("target=\"hello\"",
                "target=\"hello\" presentationtype=\"javax.help.SecondaryWindow\"").getBytes("ISO-8859-1"));
        f.frame = JobGui.open(f.hs);
        JobGui.click(f.frame, "Tabs");
        ItemsPanel items = JobGui.find(f.frame, ItemsPanel.class, 0);
        JobGui.find(items, JTree.class, 0).setSelectionRow(0);
        // OK with no changes: the edit alone must keep the secondary-window type.
        JobFixture.onShown(ItemEditDialog.class, d -> JobGui.click(d.getContentPane(), "OK"));
        JobGui.click(items, "Edit Item (Ctr+Enter, Alt+Enter)");

        TocFile tocFile = (TocFile) ((HelpView) f.saveAndReopen().getViews().get(0)).getController();
        assertEquals(IndexItem.secondaryWindowType, ((IndexItem) tocFile.getItems().get(0)).getPresentationType());
    }
}
