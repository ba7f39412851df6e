/*
 * Shows one help view's items as an editable tree and keeps the view's tree file, the help set's
 * map file and the browser in step with it. loadItems builds OutlineTreeNodes from the view's
 * TreeFile, and the actions and drag handlers rearrange those nodes in place. Changes go through
 * reloadTree, which reloads the model and re-expands nodes from their expanded flags; saveItems
 * writes the top-level items back to the TreeFile. A drag is state shared with TreeDragListener:
 * that listener sets dragList and dropPath, and the release handler here performs the drop and
 * clears dragList. updateButtons re-derives which actions are enabled, then has refreshProblems
 * rebuild the marker bar's error and missing-target markers.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.gui.AlignmentPane;
import com.garrano.gui.CombineImageIcon;
import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.HelpAuthorFrame;
import com.garrano.helpauthor.HelpFileUtils;
import com.garrano.helpauthor.HelpResources;
import com.garrano.helpauthor.ItemEditDialog;
import com.garrano.helpauthor.gui.HelpBrowser;
import com.garrano.helpauthor.gui.MarkerBar;
import com.garrano.helpauthor.gui.OutlineTreeNode;
import com.garrano.helpauthor.gui.SiblingSelectionModel;
import com.garrano.helpauthor.gui.TocConfigDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.IndexItem;
import com.garrano.helpauthor.internal.ItemBase;
import com.garrano.helpauthor.internal.MapEntry;
import com.garrano.helpauthor.internal.MapFile;
import com.garrano.helpauthor.internal.TextEntry;
import com.garrano.helpauthor.internal.TocFile;
import com.garrano.helpauthor.internal.TocItem;
import com.garrano.helpauthor.internal.TreeFile;
import com.garrano.helpauthor.internal.ValidationException;
import com.garrano.util.AppConstants;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;
import com.garrano.util.OsUtil;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * ItemsPanel is a panel to manage the items of a help view (table of contents, index or glossary)
 * in the help set file.
 */
public class ItemsPanel extends JPanel {
    /**
     * Pressing or releasing Alt during a drag switches the cursor between nesting and reordering
     * feedback at once, without waiting for the mouse to move.
     */
    KeyAdapter keyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (dragList != null && (e.getKeyCode() == e.VK_ALT)) {
                updateDragCursor(true);
            }
        }

        public void keyReleased(KeyEvent e) {
            if (dragList != null && (e.getKeyCode() == e.VK_ALT)) {
                updateDragCursor(false);
            }
        }
    };

    /**
     * Starts and follows a drag; it fills dragList and dropPath, which the release handler below
     * reads.
     */
    MouseMotionListener dragListener = new TreeDragListener(this);

    /**
     * The last tree row the pointer crossed during a drag. TreeDragListener sets it; the release
     * handler and updateDragCursor read it.
     */
    TreePath dropPath = null;
    MouseListener mouseListener = new MouseAdapter() {
        // A release either opens the context menu (the platform rule in
        // WindowPlacement.isPopupTrigger) or completes a drag started by TreeDragListener.
        public void mouseReleased(MouseEvent e) {
            if (WindowPlacement.isPopupTrigger(e)) {
                TreePath p = tree.getPathForLocation(e.getX(), e.getY());
                if (p != null && !tree.isPathSelected(p)) tree.setSelectionPath(p);
                updateButtons();
                showPopup(e);
            } else if (dragList != null) {
                // The drag list's model holds the TreePaths that were selected when the drag
                // began, in that order.
                AbstractListModel model = (AbstractListModel) dragList.getModel();
                TreePath[] source = new TreePath[model.getSize()];
                OutlineTreeNode[] frames = new OutlineTreeNode[model.getSize()];
                for (int i = 0; i < model.getSize(); i++) {
                    source[i] = (TreePath) model.getElementAt(i);
                    frames[i] = (OutlineTreeNode) source[i].getLastPathComponent();
                }

                TreePath path = dropPath;

                // canDropOn refuses a dragged node or any node below one, because moving a node
                // under itself would make it its own ancestor.
                if (path != null && canDropOn(path)) {
                    OutlineTreeNode target = (OutlineTreeNode) path.getLastPathComponent();
                    OutlineTreeNode parent = null;
                    int insertIndex = -1;

                    // Alt+drop nests the dragged nodes as the first children of the target. A
                    // plain drop makes them siblings placed right after the target.
                    if (e.isAltDown()) {
                        parent = target;
                        insertIndex = 0; // Always insert to front of the list.
                    } else
                        parent = (OutlineTreeNode) target.getParent();

                    // With no parent nothing is moved and the selection is left as the drag set
                    // it.
                    if (parent != null) {
                        // Nodes are detached before the insert index is read, so the index
                        // reflects the target's place after removal. Example: children A, B, C,
                        // and A dropped on C: removing A leaves B, C; C is at index 1, so A goes
                        // in at 2, giving B, C, A.
                        for (int i = 0; i < frames.length; i++) {
                            OutlineTreeNode orig = (OutlineTreeNode) frames[i].getParent();
                            orig.remove(frames[i]);
                            reloadTree(orig);
                        }
                        // Figure out where to insert the frames.
                        if (insertIndex == -1) {
                            insertIndex = parent.getIndex(target) + 1;
                        }
                        // Inserting back to front at one fixed index keeps the nodes in the drag
                        // list's order.
                        for (int i = frames.length - 1; i >= 0; i--) {
                            parent.insert(frames[i], insertIndex);
                        }
                        reloadTree(parent);
                        // Find all the nodes after the move and reset the selection to it.
                        Vector v = new Vector();
                        for (int i = 0; i < frames.length; i++) {
                            v.add(frames[i].getTreePath());
                        }

                        TreePath[] finalSelection = new TreePath[v.size()];
                        v.copyInto(finalSelection);
                        tree.setSelectionPaths(finalSelection);
                        tree.scrollPathToVisible(finalSelection[finalSelection.length - 1]);
                    }

                } else {
                    // An invalid drop restores the selection the drag started with.
                    // TreeDragListener had added the hovered row to that selection.
                    tree.setSelectionPaths(source);
                }
            }

            // Whether or not anything moved, the floating list is taken off the tree and dragList
            // is cleared. This ends the drag for the key listener and for TreeDragListener.
            if (dragList != null) {
                tree.remove(dragList);
                dragList.setVisible(false);
                dragList = null;
                tree.repaint();
            }
            tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        public void mouseClicked(MouseEvent e) {
            // Double clicks edit the whole current selection, not only the clicked row. A double
            // click over empty space is ignored.
            if (e.getClickCount() >= 2) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path == null) return;

                editSelected();
            }
        }

    };

    /**
     * Toggles the last selected node. This backs the popup's Expand/Collapse entry, whose label
     * follows the node's expanded flag.
     */
    Action expandCollapseAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            OutlineTreeNode node = (OutlineTreeNode) tree.getLastSelectedPathComponent();
            TreePath path = node.getTreePath();

            if (path == null) return;

            if (tree.isExpanded(path))
                tree.collapsePath(path);
            else
                tree.expandPath(path);
        }
    };

    Action addAction = new AbstractAction() {
        // Opens an empty item dialog for this view's type. Only a result of 0 with a non-null item
        // adds it, under the selected node or under the root.
        public void actionPerformed(ActionEvent e) {
            ItemEditDialog ied = new ItemEditDialog(HelpAuthorFrame.instance, helpView.getType(),
                    HelpResources.leafIcon);

            if (ied.getResult() == 0) {
                IndexItem item = ied.getItem();

                if (item != null) {
                    addItem(item);
                }
            }
        }
    };

    Action removeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            String msg = "Are you sure to remove all the selected items ?";

            // The wording only changes between one selected row and several.
            if (tree.getSelectionCount() == 1)
                msg = "Are you sure to remove the selected item ?";

            int ret = JavaOptionPane.showConfirmDialog(HelpAuthorFrame.instance, msg,
                    "Pivotonic " + AppConstants.productName, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (ret != JOptionPane.YES_OPTION) return;

            OutlineTreeNode[] frames = null;
            TreePath[] selection = tree.getSelectionPaths();

            if (selection != null) {
                frames = new OutlineTreeNode[selection.length];

                for (int i = 0; i < selection.length; i++) {
                    frames[i] = (OutlineTreeNode) selection[i].getLastPathComponent();
                }
            }

            if (frames == null) return;

            // After removal, selection moves to the sibling after the last removed node; failing
            // that, the one before the first. With neither, it goes to the parent's first
            // remaining child, or else to the parent itself.
            OutlineTreeNode sibling = null;
            OutlineTreeNode parent = (OutlineTreeNode) frames[0].getParent();

            if (parent != null) {
                sibling = (OutlineTreeNode) parent.getChildAfter(frames[frames.length - 1]);

                if (sibling == null) sibling = (OutlineTreeNode) parent.getChildBefore(frames[0]);
            }

            // Every node is removed from the first node's parent, so this step assumes all
            // selected nodes share that parent.
            for (int i = 0; i < frames.length; i++) {
                parent.remove(frames[i]);
            }

            reloadTree(parent);

            TreePath newPath = null;
            // The parent's path is taken from the first old selection path. It still names the
            // parent, because only the parent's children changed.
            TreePath pPath = selection[0].getParentPath();

            if (sibling == null) {
                if (parent.getChildCount() > 0) {
                    newPath = pPath.pathByAddingChild(parent.getChildAt(0));
                } else {
                    newPath = pPath;
                }
            } else {
                newPath = pPath.pathByAddingChild(sibling);
            }

            tree.setSelectionPath(newPath);
            tree.repaint();
            updateButtons();
        }
    };

    Action editAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            editSelected();
        }
    };

    /**
     * Swaps the first selected node with its previous sibling. Example: children A, B, C with C
     * selected at index 2. Removing B and C leaves A; inserting B and then C at index 1 gives A,
     * C, B.
     */
    Action moveUpAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            OutlineTreeNode frame = null;
            TreePath path = tree.getSelectionPath();

            if (path != null) frame = (OutlineTreeNode) path.getLastPathComponent();
            if (frame == null) return;

            OutlineTreeNode parent = (OutlineTreeNode) frame.getParent();
            if (parent == null) return;

            OutlineTreeNode oneBefore = (OutlineTreeNode) parent.getChildBefore(frame);
            if (oneBefore == null) return;

            int index = parent.getIndex(frame);

            parent.remove(oneBefore);
            parent.remove(frame);

            parent.insert(oneBefore, index - 1);
            parent.insert(frame, index - 1);
            reloadTree(parent);
            // The saved path is still valid because the node keeps the same ancestors.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    };

    Action moveDownAction = new AbstractAction() {
        // Swaps the first selected node with its next sibling. Example: children A, B, C with A
        // selected at index 0. Removing B and A leaves C; inserting A and then B at index 0 gives
        // B, A, C.
        public void actionPerformed(ActionEvent e) {
            OutlineTreeNode frame = null;
            TreePath path = tree.getSelectionPath();

            if (path != null) frame = (OutlineTreeNode) path.getLastPathComponent();
            if (frame == null) return;

            OutlineTreeNode parent = (OutlineTreeNode) frame.getParent();
            if (parent == null) return;

            OutlineTreeNode oneAfter = (OutlineTreeNode) parent.getChildAfter(frame);
            if (oneAfter == null) return;

            int index = parent.getIndex(frame);

            parent.remove(oneAfter);
            parent.remove(frame);

            parent.insert(frame, index);
            parent.insert(oneAfter, index);
            reloadTree(parent);
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    };

    Action expandAllAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            tree.expandAll();
        }
    };

    Action collapseAllAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            // Collapses each top-level node and everything under it. The hidden root stays open,
            // so the top-level rows remain visible.
            tree.collapseTopLevel();
        }
    };

    Action configureAction = new AbstractAction() {
        // The button and the popup entry are only offered for a table of contents, so the
        // controller is a TocFile here. The three images are stored only on a result of 0; the
        // repaint makes the renderer pick them up.
        public void actionPerformed(ActionEvent e) {
            TocFile toc = (TocFile) helpView.getController();
            TocConfigDialog tcd = new TocConfigDialog(HelpAuthorFrame.instance, toc);

            if (tcd.getResult() == 0) {
                toc.setCategoryClosedImage(tcd.getCloseImage());
                toc.setCategoryOpenImage(tcd.getOpenImage());
                toc.setTopicImage(tcd.getTopicImage());
            }

            tree.repaint();
        }
    };

    Action sortAction = new TreeSortAction(this);

    private HelpView helpView;

    /**
     * Package-visible so TreeDragListener and TreeSortAction can reach it.
     */
    ItemTree tree;
    private MarkerBar problemPanel;
    private JMenuItem expandMenuItem;

    private JButton addButton;
    private JMenuItem addMenuItem;

    private JButton removeButton;
    private JMenuItem removeMenuItem;

    private JButton editButton;
    private JMenuItem editMenuItem;

    private JButton moveUpButton;
    private JMenuItem moveUpMenuItem;

    private JButton moveDownButton;
    private JMenuItem moveDownMenuItem;
    private JMenuItem expandAllMenuItem;
    private JMenuItem collapseAllMenuItem;

    private JButton configureButton;
    private JMenuItem configureMenuItem;

    private JButton sortButton;
    private JMenuItem sortMenuItem;

    /**
     * Non-null only while a drag is in progress: the floating list of dragged paths that
     * TreeDragListener adds onto the tree.
     */
    JList dragList = null;
    private HelpBrowser viewer;
    /**
     * A running pre-order counter shared by refreshProblems and collectProblems. It gives each
     * marker its position and ends as the number of items in the tree.
     */
    private int itemCount = 0;

    /**
     * Construct an ItemsPanel for a HelpView tree.
     *
     * @param helpView HelpView instance
     * @param viewer   HelpBrowser instance
     */
    public ItemsPanel(HelpView helpView, HelpBrowser viewer) {
        this.helpView = helpView;
        this.viewer = viewer;

        setLayout(new BorderLayout());
        setBorder(new ColorBorder(this, Color.darkGray));
        add(new AlignmentPane("Selected " + helpView.getViewName() + " Items:"), BorderLayout.NORTH);

        // The tooltip validates the item under the pointer on every request. It shows the
        // validation message in the error color; if the item is valid but has no target, a warning
        // in the ok color; otherwise the drag help text.
        tree = new ItemTree() {
            public String getToolTipText(MouseEvent event) {
                TreePath path = tree.getPathForLocation(event.getX(), event.getY());

                if (path != null) {
                    OutlineTreeNode node = (OutlineTreeNode) path.getLastPathComponent();
                    Object o = node.getUserObject();

                    if (o instanceof IndexItem) {
                        IndexItem item = (IndexItem) o;

                        try {
                            item.validate(HelpSet2.getInstance());
                        } catch (ValidationException ex) {
                            return "<html><body><font color='" + GeneralUtils.toHexString(HelpResources.errorColor) +
                                    "'>" + ex.getMessage() + "</font></body></html>";
                        }

                        if (item.getTarget() == null) {
                            return "<html><body><font color='" + GeneralUtils.toHexString(HelpResources.okColor) +
                                    "'>Warning: No Target </font></body></html>";
                        }
                    }
                }

                return "<html><body>Drag items with the mouse to change order.<br>" +
                        "<b>Alt + Drag</b> items to change the hierarchy and put into the seleted one.</body></html>";
            }

            // Problem tooltips are placed just below the row, aligned with its left edge. The
            // general help text follows the pointer at a 12-pixel offset.
            public Point getToolTipLocation(MouseEvent event) {
                TreePath path = tree.getPathForLocation(event.getX(), event.getY());

                if (path != null) {
                    OutlineTreeNode node = (OutlineTreeNode) path.getLastPathComponent();
                    Object o = node.getUserObject();

                    if (o instanceof IndexItem) {
                        IndexItem item = (IndexItem) o;

                        try {
                            item.validate(HelpSet2.getInstance());
                        } catch (ValidationException ex) {
                            Rectangle rect = getPathBounds(path);
                            return new Point(rect.x, rect.y + rect.height + 1);
                        }

                        if (item.getTarget() == null) {
                            Rectangle rect = getPathBounds(path);
                            return new Point(rect.x, rect.y + rect.height + 1);
                        }
                    }
                }

                return new Point(event.getX() + 12, event.getY() + 12);
            }

            public void expandAncestors(OutlineTreeNode frame) {
                // Walks up from the node's parent to the root, expanding each ancestor. The node's
                // own expansion is left unchanged.
                OutlineTreeNode parent = frame;

                while (true) {
                    parent = (OutlineTreeNode) parent.getParent();
                    if (parent == null) return;

                    expandPath(parent.getTreePath());
                }
            }

            public void expandAll() {
                OutlineTreeNode root = (OutlineTreeNode) getModel().getRoot();
                setSubtreeExpanded(root, true);
            }

            public void collapseTopLevel() {
                OutlineTreeNode root = (OutlineTreeNode) getModel().getRoot();
                int count = root.getChildCount();

                if (count <= 0) return;

                for (int i = 0; i < count; i++) {
                    OutlineTreeNode node = (OutlineTreeNode) root.getChildAt(i);
                    setSubtreeExpanded(node, false);
                }
            }

            // Post-order: a node's children are set before the node itself. A leaf returns early,
            // so only nodes with children are expanded or collapsed.
            protected void setSubtreeExpanded(OutlineTreeNode node, boolean flag) {
                TreePath path = node.getTreePath();
                if (path == null) return;

                int count = node.getChildCount();

                if (count <= 0) return;

                for (int i = 0; i < count; i++) {
                    OutlineTreeNode child = (OutlineTreeNode) node.getChildAt(i);
                    setSubtreeExpanded(child, flag);
                }

                setExpandedState(path, flag);
            }
        };

        add(new JScrollPane(tree), BorderLayout.CENTER);

        SiblingSelectionModel selectionModel = new SiblingSelectionModel();
        // Discontiguous selection lets several separate rows be selected. The multi-item remove,
        // edit and drag paths depend on this.
        selectionModel.setSelectionMode(SiblingSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);

        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // A toggle count of 20 keeps a double click from expanding or collapsing a row, so double
        // clicks reach the edit handler instead.
        tree.setToggleClickCount(20);

        // Registering the tree is needed before its getToolTipText override is asked for text.
        // These delays are set on the shared manager, so they apply to every registered component.
        ToolTipManager mngr = ToolTipManager.sharedInstance();
        mngr.registerComponent(tree);
        mngr.setInitialDelay(500);
        mngr.setDismissDelay(5000);

        tree.addKeyListener(keyListener);
        tree.addMouseListener(mouseListener);
        tree.addMouseMotionListener(dragListener);

        // Keeps track of which nodes have been expanded, so
        // that when the tree model changes we can avoid expanding
        // everything again.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            // Mirroring the view's expansion into the node flags lets expandNodes restore it after
            // a model reload.
            public void treeExpanded(TreeExpansionEvent event) {
                OutlineTreeNode frame = (OutlineTreeNode) event.getPath().getLastPathComponent();
                // expandNodes and showPopup read this flag.
                frame.setExpanded(true);
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                OutlineTreeNode frame = (OutlineTreeNode) event.getPath().getLastPathComponent();
                frame.setExpanded(false);
            }
        });

        tree.addTreeSelectionListener(new TreeSelectionListener() {
            // The browser shows the target of the path in the event. A failed URL conversion or
            // navigation is caught and ignored, leaving the browser where it was.
            public void valueChanged(TreeSelectionEvent event) {
                OutlineTreeNode node = (OutlineTreeNode) event.getPath().getLastPathComponent();
                Object o = node.getUserObject();

                if (o instanceof IndexItem) {
                    IndexItem item = (IndexItem) o;

                    // A target that does not resolve to a path leaves the browser unchanged.
                    if (item.getTarget() != null) {
                        String path = HelpSet2.getInstance().resolvePath(item.getTarget());
                        if (path != null) {
                            File f = new File(path);

                            try {
                                viewer.navigate(f.toURL());
                            } catch (IOException ex) {
                            }
                        }
                    }

                    updateButtons();
                }
            }
        });

        // Labels each item with its text, followed by its target in brackets when it has one.
        // Items without a target are drawn in the ok color.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                          boolean expanded, boolean leaf, int row,
                                                          boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                Object userObject = node.getUserObject();

                if (userObject instanceof IndexItem) {
                    IndexItem item = (IndexItem) userObject;
                    String text = item.getText();

                    if (item.getTarget() != null) {
                        text = text + " - [" + item.getTarget() + "]";
                    } else {
                        setForeground(HelpResources.okColor);
                    }

                    setText(text);

                    // A TOC item uses its own image if it has one. Otherwise it uses the TocFile's
                    // topic image for a leaf and the open or closed category image for a parent,
                    // by expansion state; failing those, the built-in leaf or folder icon. Other
                    // item types get no icon.
                    if (userObject instanceof TocItem) {
                        TocItem toc = (TocItem) userObject;
                        HelpSet2 hs = HelpSet2.getInstance();

                        if (toc.getImage() != null) {
                            setIcon(hs.loadImage(toc.getImage()));
                        } else {
                            TocFile file = (TocFile) helpView.getController();

                            if (leaf) {
                                if (file.getTopicImage() != null) {
                                    setIcon(hs.loadImage(file.getTopicImage()));
                                } else {
                                    setIcon(HelpResources.leafIcon);
                                }
                            } else {
                                if (expanded) {
                                    if (file.getCategoryOpenImage() != null) {
                                        setIcon(hs.loadImage(file.getCategoryOpenImage()));
                                    } else {
                                        setIcon(HelpResources.folderIcon);
                                    }
                                } else {
                                    if (file.getCategoryClosedImage() != null) {
                                        setIcon(hs.loadImage(file.getCategoryClosedImage()));
                                    } else {
                                        setIcon(HelpResources.folderIcon);
                                    }
                                }
                            }
                        }
                    } else {
                        setIcon(null);
                    }

                    // An item failing validation gets the error icon, combined with its regular
                    // icon when there is one. Its text takes the error color, which replaces the
                    // ok color set above.
                    try {
                        item.validate(HelpSet2.getInstance());
                    } catch (ValidationException e) {
                        ImageIcon icon = (ImageIcon) getIcon();

                        if (icon == null) {
                            setIcon(HelpResources.errorIcon);
                        } else {
                            Image[] images = {
                                    HelpResources.errorIcon.getImage(),
                                    icon.getImage()};
                            setIcon(new CombineImageIcon(images));
                        }

                        setForeground(HelpResources.errorColor);
                    }
                }

                return this;
            }
        });

        // The marker bar on the east edge shows the markers built by refreshProblems.
        problemPanel = new MarkerBar(this);
        add(problemPanel, BorderLayout.EAST);

        JPanel panel = new JPanel();
        add(panel, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        Dimension size = new Dimension(24, 24);
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));

        // Its text and mnemonic are set in showPopup each time the menu is built.
        expandMenuItem = new JMenuItem("", HelpResources.blankIcon);
        expandMenuItem.addActionListener(expandCollapseAction);

        addButton = new JButton(HelpResources.addIcon);
        addMenuItem = new JMenuItem("Add Item", HelpResources.addIcon);
        addMenuItem.setMnemonic('A');
        addMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
        panel.add(addButton);
        addButton.setPreferredSize(size);
        addButton.setToolTipText("Add Item (Insert, Ctr+Insert, Alt+Insert, Plus, Ctr+Plus, Alt+Plus)");

        // WHEN_IN_FOCUSED_WINDOW makes these keys work anywhere in the window, not only when the
        // button has focus. Insert, Plus and Equals all run the add action, each bare, with Ctrl
        // or with Alt.
        InputMap inputMap = addButton.getInputMap(WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = addButton.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "Add");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), "Add");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_MASK), "Add");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), "Add");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK), "Add");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.ALT_MASK), "Add");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), "Add");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK), "Add");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.ALT_MASK), "Add");

        actionMap.put("Add", addAction);
        addButton.addActionListener(addAction);
        addMenuItem.addActionListener(addAction);

        removeButton = new JButton(HelpResources.removeIcon);
        removeMenuItem = new JMenuItem("Remove Item", HelpResources.removeIcon);
        removeMenuItem.setMnemonic('R');
        removeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        panel.add(removeButton);
        removeButton.setToolTipText("Remove Item (Delete, Ctr+Delete, Alt+Delete, Minus, Ctr+Minus, Alt+Minus)");
        removeButton.setPreferredSize(size);

        // Delete and Minus run the remove action, each bare, with Ctrl or with Alt.
        inputMap = removeButton.getInputMap(WHEN_IN_FOCUSED_WINDOW);
        actionMap = removeButton.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "remove");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "remove");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK), "remove");

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), "remove");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK), "remove");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_MASK), "remove");

        actionMap.put("remove", removeAction);
        removeButton.addActionListener(removeAction);
        removeMenuItem.addActionListener(removeAction);

        editButton = new JButton(HelpResources.editIcon);
        editMenuItem = new JMenuItem("Edit Item", HelpResources.editIcon);
        editMenuItem.setMnemonic('E');
        editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK));
        panel.add(editButton);
        editButton.setPreferredSize(size);
        editButton.setToolTipText("Edit Item (Ctr+Enter, Alt+Enter)");

        // Ctrl+Enter and Alt+Enter run the edit action. The menu item shows Alt+Enter as its
        // accelerator.
        inputMap = editButton.getInputMap(WHEN_IN_FOCUSED_WINDOW);
        actionMap = editButton.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), "edit");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK), "edit");
        actionMap.put("edit", editAction);
        editButton.addActionListener(editAction);
        editMenuItem.addActionListener(editAction);

        moveUpButton = new JButton(HelpResources.moveUpIcon);
        moveUpMenuItem = new JMenuItem("Move Up Item", HelpResources.moveUpIcon);
        moveUpMenuItem.setMnemonic('U');
        moveUpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK));
        panel.add(moveUpButton);
        moveUpButton.setPreferredSize(size);
        moveUpButton.setToolTipText("Move Up Item (Ctr+Up, Alt+Up)");

        // Ctrl+Up and Alt+Up move the item up; the bindings below do the same with Down.
        inputMap = moveUpButton.getInputMap(WHEN_IN_FOCUSED_WINDOW);
        actionMap = moveUpButton.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), "moveUp");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK), "moveUp");
        actionMap.put("moveUp", moveUpAction);
        moveUpButton.addActionListener(moveUpAction);
        moveUpMenuItem.addActionListener(moveUpAction);

        moveDownButton = new JButton(HelpResources.moveDownIcon);
        moveDownMenuItem = new JMenuItem("Move Down Item", HelpResources.moveDownIcon);
        moveDownMenuItem.setMnemonic('D');
        moveDownMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK));
        panel.add(moveDownButton);
        moveDownButton.setPreferredSize(size);
        moveDownButton.setToolTipText("Move Down Item (Ctr+Down, Alt+Down)");

        inputMap = moveDownButton.getInputMap(WHEN_IN_FOCUSED_WINDOW);
        actionMap = moveDownButton.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), "moveDown");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK), "moveDown");
        actionMap.put("moveDown", moveDownAction);
        moveDownButton.addActionListener(moveDownAction);
        moveDownMenuItem.addActionListener(moveDownAction);

        expandAllMenuItem = new JMenuItem("Expand All", HelpResources.blankIcon);
        expandAllMenuItem.addActionListener(expandAllAction);

        collapseAllMenuItem = new JMenuItem("Collapse All", HelpResources.blankIcon);
        collapseAllMenuItem.addActionListener(collapseAllAction);

        configureButton = new JButton(HelpResources.configureIcon);
        configureMenuItem = new JMenuItem("Configure", HelpResources.configureIcon);
        configureMenuItem.setMnemonic('C');

        // The configure button appears only in a table-of-contents panel, matching the popup. Its
        // menu item is created for every view but only added to the menu in that case.
        if (helpView.getType().equals(HelpView.tocViewType)) {
            panel.add(configureButton);
        }

        configureButton.setPreferredSize(size);
        configureButton.setToolTipText("Configure");
        configureButton.addActionListener(configureAction);
        configureMenuItem.addActionListener(configureAction);

        sortButton = new JButton(HelpResources.sortIcon);
        sortMenuItem = new JMenuItem("Sort", HelpResources.sortIcon);
        sortMenuItem.setMnemonic('S');

        // The sort button appears only for index and glossary views, again matching the popup.
        if (helpView.getType().equals(HelpView.indexViewType) ||
                helpView.getType().equals(HelpView.glossaryViewType)) {
            panel.add(sortButton);
        }

        sortButton.setPreferredSize(size);
        sortButton.setToolTipText("Sort");
        sortButton.addActionListener(sortAction);
        sortMenuItem.addActionListener(sortAction);

        // This runs last because loadItems calls updateButtons, which uses every button, menu item
        // and the marker bar created above.
        loadItems(helpView);
    }

    private void updateButtons() {
        // Remove and edit need any selection. Move up and move down follow the first selected
        // node's position among its siblings: disabled at the first and at the last place
        // respectively.
        TreePath path = tree.getSelectionPath();

        if (path == null) {
            removeButton.setEnabled(false);
            removeMenuItem.setEnabled(false);
            editButton.setEnabled(false);
            editMenuItem.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveUpMenuItem.setEnabled(false);
            moveDownButton.setEnabled(false);
            moveDownMenuItem.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
            removeMenuItem.setEnabled(true);
            editButton.setEnabled(true);
            editMenuItem.setEnabled(true);

            OutlineTreeNode one = (OutlineTreeNode) path.getLastPathComponent();
            OutlineTreeNode parent = (OutlineTreeNode) one.getParent();

            if (parent != null) {
                if (parent.getChildBefore(one) == null) {
                    moveUpButton.setEnabled(false);
                    moveUpMenuItem.setEnabled(false);
                } else {
                    moveUpButton.setEnabled(true);
                    moveUpMenuItem.setEnabled(true);
                }

                if (parent.getChildAfter(one) == null) {
                    moveDownButton.setEnabled(false);
                    moveDownMenuItem.setEnabled(false);
                } else {
                    moveDownButton.setEnabled(true);
                    moveDownMenuItem.setEnabled(true);
                }
            }
        }

        // Every call also rebuilds the problem markers, so actions that end with updateButtons
        // refresh the marker bar without calling refreshProblems themselves.
        refreshProblems();
    }

    /**
     * Reloading the model drops the expansion below the node, so expandNodes restores it from the
     * expanded flags. The selection, if any, is then scrolled into view.
     */
    void reloadTree(OutlineTreeNode node) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // reload rebuilds the view below the node, which collapses its descendants. That is why
        // the expanded flags are replayed next.
        model.reload(node);
        expandNodes(node);
        TreePath path = tree.getSelectionPath();

        if (path != null) {
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * Recurses only through nodes flagged expanded. A collapsed node keeps its whole subtree
     * collapsed even if inner nodes are flagged.
     */
    private void expandNodes(OutlineTreeNode node) {
        int count = node.getChildCount();

        for (int i = 0; i < count; i++) {
            OutlineTreeNode childNode = (OutlineTreeNode) node.getChildAt(i);

            if (childNode.getExpanded()) {
                TreePath path = childNode.getTreePath();
                tree.expandPath(path);
                expandNodes(childNode);
            }
        }
    }

    private void loadItems(HelpView view) {
        // The root is a hidden holder, so each top-level item of the TreeFile becomes a direct
        // child of it through toTreeNode.
        OutlineTreeNode root = new OutlineTreeNode("ROOT");
        TreeFile treeFile = view.getController();
        Vector vec = treeFile.getItems();

        for (int i = 0; i < vec.size(); i++) {
            IndexItem item = (IndexItem) vec.elementAt(i);
            OutlineTreeNode childNode = item.toTreeNode();
            root.add(childNode);
        }

        DefaultTreeModel model = new DefaultTreeModel(root);
        tree.setModel(model);

        // Each top-level node is expanded once so its direct children show. The expansion listener
        // records that in the node's flag.
        for (int i = 0; i < vec.size(); i++) {
            OutlineTreeNode childNode = (OutlineTreeNode) root.getChildAt(i);
            TreePath path = new TreePath(childNode.getPath());
            tree.expandPath(path);
            model.reload(childNode);
        }

        // Row 0 is the first top-level item, because the root is hidden. Selecting it fires the
        // selection listener, which shows its target in the browser.
        if (vec.size() > 0) tree.setSelectionRow(0);

        updateButtons();
    }


    void updateDragCursor(boolean altDown) {
        // Does nothing until the pointer has crossed a row. A valid target shows a crosshair for
        // an Alt nesting drop and a move cursor for a reorder; an invalid target shows a refusal
        // cursor. On Windows the move and refusal cursors are built from bundled images with their
        // hot spot at the top-left; elsewhere the predefined MOVE and WAIT cursors are used.
        if (dropPath == null) return;

        if (canDropOn(dropPath)) {
            if (altDown) {
                tree.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            } else {
                Cursor cursor = null;

                if (OsUtil.isWindows()) {
                    Image image = GeneralUtils.loadImage("/com/garrano/helpauthor/images/win32_MoveDrop32x32.gif");
                    cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "move");
                } else {
                    cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
                }

                tree.setCursor(cursor);
            }
        } else {
            Cursor cursor = null;

            if (OsUtil.isWindows()) {
                Image image = GeneralUtils.loadImage("/com/garrano/helpauthor/images/invalid32x32.gif");
                cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invalid");
            } else {
                cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            }

            tree.setCursor(cursor);
        }
    }

    private boolean canDropOn(TreePath path) {
        // Refuses a path that equals a dragged path or lies below one. Example: dragging A refuses
        // A and A/B but accepts A's siblings. Without a drag in progress, any path is accepted.
        if (dragList != null) {
            AbstractListModel model = (AbstractListModel) dragList.getModel();

            for (int i = 0; i < model.getSize(); i++) {
                TreePath p = (TreePath) model.getElementAt(i);
                if (p.equals(path) || p.isDescendant(path)) {
                    return false;
                }
            }

            return true;
        } else
            return true;
    }

    /**
     * Add a new IndexItem.
     *
     * @param newItem IndexItem instance
     */
    public void addItem(IndexItem newItem) {
        // The new node is appended as the last child of the first selected node, so adding with a
        // row selected nests the item under that row. With no selection it goes under the hidden
        // root, at the top level.
        OutlineTreeNode parent = null;
        TreePath path = tree.getSelectionPath();

        if (path != null) parent = (OutlineTreeNode) path.getLastPathComponent();

        if (parent == null)
            parent = (OutlineTreeNode) tree.getModel().getRoot();

        OutlineTreeNode newNode = newItem.toTreeNode();
        parent.add(newNode);
        // Expanding the parent shows the new child and sets the parent's expanded flag through the
        // expansion listener. reloadTree then restores the expansion below it.
        tree.expandPath(new TreePath(parent.getPath()));
        reloadTree(parent);
        updateButtons();
    }

    /**
     * Add a HTML file as a new IndexItem.
     *
     * @param file HTML file
     */
    public void addFile(File file) {
        IndexItem ii = createItem(file);

        // createItem returns null when the map entry is declined or creating it fails; nothing is
        // added then.
        if (ii != null) {
            addItem(ii);
        }
    }

    /**
     * Edit the selected IndexItem in the tree.
     */
    public void editSelected() {
        editPaths(tree.getSelectionPaths());
    }

    /**
     * Edit the IndexItems at the given tree paths.
     *
     * @param allItems Array of tree paths to the items
     */
    public void editPaths(TreePath[] allItems) {
        // A null or empty selection opens no dialog.
        if (allItems == null || allItems.length <= 0) return;

        OutlineTreeNode[] frames = new OutlineTreeNode[allItems.length];
        IndexItem[] items = new IndexItem[allItems.length];

        for (int i = 0; i < allItems.length; i++) {
            frames[i] = (OutlineTreeNode) allItems[i].getLastPathComponent();
            items[i] = (IndexItem) frames[i].getUserObject();
        }

        ItemEditDialog ied = new ItemEditDialog(HelpAuthorFrame.instance, helpView.getType(),
                HelpResources.leafIcon, items);

        if (ied.getResult() == 0) {
            IndexItem updatedItem = ied.getItem();

            if (updatedItem != null) {
                // With several items, only the shared fields from the dialog are copied onto each:
                // expand flag, image for TOC items, presentation type and name. Each item keeps
                // its own text and target. A single item is replaced outright by the edited
                // object.
                if (items.length > 1) {
                    IndexItem item = null;

                    for (int i = 0; i < items.length; i++) {
                        item = items[i];
                        item.setExpand(updatedItem.getExpand());
                        if (item instanceof TocItem) {
                            ((TocItem) item).setImage(((TocItem) updatedItem).getImage());
                        }
                        item.setPresentationType(updatedItem.getPresentationType());
                        item.setPresentationName(updatedItem.getPresentationName());
                        reloadTree(frames[i]);
                    }
                } else {
                    frames[0].setUserObject(updatedItem);
                    reloadTree(frames[0]);
                }
            }
        }

        // Markers are rebuilt even when the dialog was cancelled.
        refreshProblems();
    }

    /**
     * Create a new IndexItem instance for a file.
     *
     * @param file File instance
     * @return IndexItem instance
     */
    protected IndexItem createItem(File file) {
        IndexItem item = null;

        // The item class follows the view type: TocItem for a table of contents, IndexItem for an
        // index or glossary.
        if (helpView.getType().equals(HelpView.tocViewType)) {
            item = new TocItem();
        } else if (helpView.getType().equals(HelpView.indexViewType) ||
                helpView.getType().equals(HelpView.glossaryViewType)) {
            item = new IndexItem();
        }

        if (file.isDirectory()) {
            item.setText(file.getName());

            ExtensionFileFilter filter = new ExtensionFileFilter(new String[]{".html", ".htm"});
            File[] files = file.listFiles(filter);

            for (int i = 0; i < files.length; i++) {
                IndexItem child = createItem(files[i]);
                if (child != null) item.addChild(child);
            }

            return item;
        }

        // The item text is the file's HTML title as read by HelpFileUtils.
        item.setText(HelpFileUtils.getHtmlTitle(file));
        HelpSet2 hs = HelpSet2.getInstance();
        MapEntry entry = null;

        // The file is turned into a map entry relative to the help set directory. The entry is
        // added to the map file only after confirmEntry agrees. If confirmEntry declines or
        // anything throws, null is returned and no item is created; what was thrown is shown.
        try {
            entry = HelpFileUtils.toHelpEntry(hs.getDirectory(), file);
            MapFile mapFile = hs.getMapFile();

            if (!mapFile.confirmEntry(this, entry)) {
                return null;
            }

            mapFile.addEntry(entry);
        } catch (Exception e) {
            JavaOptionPane.showMessageDialog(this, e.getMessage());
            return null;
        }

        // The item points at the target of the map entry just added, so it resolves through the
        // map file.
        item.setTarget(entry.getTarget());
        return item;
    }

    /**
     * Save all the items back to the view's tree file.
     */
    public void saveItems() {
        TreeFile treeFile = helpView.getController();
        // The file's item list is cleared and rebuilt from the tree's top-level nodes in tree
        // order. Each node's collectChildren runs before its item is added.
        treeFile.clearItems();
        OutlineTreeNode root = (OutlineTreeNode) tree.getModel().getRoot();

        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            OutlineTreeNode node = (OutlineTreeNode) root.getChildAt(i);
            node.collectChildren();
            treeFile.addItem((IndexItem) node.getUserObject());
        }
    }

    /**
     * Show the popup menu.
     *
     * @param event MouseEvent instance
     */
    public void showPopup(MouseEvent event) {
        // A new menu is built each time, but it reuses the shared menu items, which keep the
        // enabled state set by updateButtons. The Expand/Collapse entry appears only for a node
        // with children, labelled from its expanded flag.
        JPopupMenu popup = new JPopupMenu();
        TreePath path = tree.getSelectionPath();

        if (path != null) {
            OutlineTreeNode node = (OutlineTreeNode) path.getLastPathComponent();

            if (node.getChildCount() > 0) {
                if (node.getExpanded()) {
                    expandMenuItem.setText("Collapse");
                    expandMenuItem.setMnemonic('o');
                } else {
                    expandMenuItem.setText("Expand");
                    expandMenuItem.setMnemonic('E');
                }

                popup.add(expandMenuItem);
                popup.addSeparator();
            }
        }

        popup.add(addMenuItem);
        popup.add(removeMenuItem);
        popup.add(editMenuItem);
        popup.add(moveUpMenuItem);
        popup.add(moveDownMenuItem);
        popup.addSeparator();
        popup.add(expandAllMenuItem);
        popup.add(collapseAllMenuItem);

        if (helpView.getType().equals(HelpView.tocViewType)) {
            popup.addSeparator();
            popup.add(configureMenuItem);
        } else if (helpView.getType().equals(HelpView.indexViewType) ||
                helpView.getType().equals(HelpView.glossaryViewType)) {
            popup.addSeparator();
            popup.add(sortMenuItem);
        }

        // The menu opens at the click point, placed by WindowPlacement.
        WindowPlacement.showPopup(popup, tree, event.getX(), event.getY());
    }

    /**
     * Updates the problem marker panel from the items in the tree.
     */
    public void refreshProblems() {
        problemPanel.setHighlightMode(true);
        Vector errors = new Vector();
        Vector warnings = new Vector();

        OutlineTreeNode root = (OutlineTreeNode) tree.getModel().getRoot();
        // The counter is reset so marker positions start at 0 for each refresh. Example: top-level
        // A with child A1, then B. A is 0, A1 is 1 and B is 2, and the bar's maximum becomes 3.
        itemCount = 0;
        collectProblems(root, errors, warnings);

        // Validation failures become primary markers carrying their message; items with no target
        // become secondary markers.
        TextEntry[] err = new TextEntry[errors.size()];
        errors.copyInto(err);

        ItemBase[] warn = new ItemBase[warnings.size()];
        warnings.copyInto(warn);

        problemPanel.setHighlightMode(false);
        problemPanel.setMaxValue(itemCount);
        problemPanel.setPrimaryMarkers(err);
        problemPanel.setSecondaryMarkers(warn);
        problemPanel.repaint();
    }

    /**
     * Recursively find the IndexItem instances in the tree with errors or without a target.
     *
     * @param parent   Parent OutlineTreeNode instance
     * @param errors   Vector of TextEntry instances to collect errors
     * @param warnings Vector of ItemBase instances to collect items with no targets
     */
    public void collectProblems(OutlineTreeNode parent, Vector errors, Vector warnings) {
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            OutlineTreeNode node = (OutlineTreeNode) parent.getChildAt(i);
            IndexItem item = (IndexItem) node.getUserObject();

            // One item can land in both lists when it fails validation and also has no target.
            try {
                item.validate(HelpSet2.getInstance());
            } catch (ValidationException ex) {
                errors.add(new TextEntry(node, item, itemCount, ex.getMessage()));
            }

            if (item.getTarget() == null) {
                warnings.add(new ItemBase(node, item, itemCount));
            }

            // The counter advances before the children are visited, so a parent comes before its
            // children, in tree order.
            itemCount++;

            if (node.getChildCount() > 0) {
                collectProblems(node, errors, warnings);
            }
        }
    }

    /**
     * Select the item of a problem and scroll it into view.
     *
     * @param itemBase ItemBase instance
     */
    public void selectProblemNode(ItemBase itemBase) {
        OutlineTreeNode node = itemBase.getFrame();
        TreePath path = node.getTreePath();
        // Ancestors are expanded first, so the node has a visible row to select and scroll to.
        tree.expandAncestors(node);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Select the item of a problem and edit it in the ItemEditDialog.
     *
     * @param itemBase ItemBase instance
     */
    public void editProblem(ItemBase itemBase) {
        OutlineTreeNode node = itemBase.getFrame();
        TreePath path = node.getTreePath();
        tree.expandAncestors(node);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        // After the node is revealed and selected, only this one item is edited, whatever was
        // selected before.
        editPaths(new TreePath[]{path});
    }

    /**
     * Tree of the view items with helpers to expand and collapse its nodes.
     */
    abstract static class ItemTree extends JTree {
        /**
         * The anonymous subclass in the constructor supplies all three.
         */
        public abstract void expandAncestors(OutlineTreeNode frame);

        public abstract void expandAll();

        public abstract void collapseTopLevel();
    }
}
