/*
 * Starts and follows a mouse drag of the panel's selected tree rows. On the first drag event it
 * copies the selected paths into a floating JList added onto the tree, and that list being
 * non-null marks the drag as active. Each later event moves the list beside the pointer,
 * highlights the row under it, records that row as the panel's dropPath and updates the cursor.
 * The panel's release handler performs the drop and removes the list.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.helpauthor.HelpResources;
import com.garrano.helpauthor.gui.OutlineTreeNode;
import com.garrano.helpauthor.gui.SiblingSelectionModel;
import com.garrano.helpauthor.internal.IndexItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.tree.TreePath;

class TreeDragListener extends MouseMotionAdapter {
    private final ItemsPanel owner;

    TreeDragListener(ItemsPanel owner) {
        this.owner = owner;
    }

    public void mouseDragged(MouseEvent e) {
        if (owner.dragList == null) {
            TreePath[] source = owner.tree.getSelectionPaths();
            // Dragging with nothing selected starts no drag.
            if (source == null) return;

            owner.dragList = new JList(source);

            // Each dragged path is shown as the item's text, with its target in brackets when it
            // has one. A missing target uses the ok color.
            owner.dragList.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                    super.getListCellRendererComponent(list, value, index, selected, focus);

                    if (value instanceof TreePath) {
                        TreePath p = (TreePath) value;
                        OutlineTreeNode frame = (OutlineTreeNode) p.getLastPathComponent();
                        IndexItem ii = (IndexItem) frame.getUserObject();
                        String s = ii.getText();

                        if (ii.getTarget() != null) {
                            s += " - [" + ii.getTarget() + "]";
                            setForeground(Color.white);
                        } else {
                            setForeground(HelpResources.okColor);
                        }

                        setBackground(new Color(99, 106, 153));
                        this.setText(s);
                    }

                    return this;
                }
            });

            // Added as a child of the tree so it paints over the rows. It is sized once, because
            // its contents do not change during the drag.
            owner.tree.add(owner.dragList);
            owner.dragList.setOpaque(false);
            owner.dragList.setSize(owner.dragList.getPreferredSize());
        }

        owner.dragList.setLocation(e.getX() + 1, e.getY() + 1);
        TreePath path = owner.tree.getPathForLocation(e.getX(), e.getY());

        if (path != null) {
            // The selection is reworked only when the pointer reaches a new row. It becomes the
            // dragged paths plus the hovered row when that row is not already selected, so the
            // drop target shows as highlighted.
            if (owner.dropPath == null || !owner.dropPath.equals(path)) {
                if (!owner.tree.isPathSelected(path)) {
                    AbstractListModel model = (AbstractListModel) owner.dragList.getModel();
                    TreePath[] dragPaths = new TreePath[model.getSize() + 1];

                    for (int i = 0; i < model.getSize(); i++) {
                        dragPaths[i] = (TreePath) model.getElementAt(i);
                    }

                    dragPaths[dragPaths.length - 1] = path;
                    SiblingSelectionModel mod = (SiblingSelectionModel) owner.tree.getSelectionModel();
                    mod.setSiblingSelectionPaths(dragPaths, false);
                } else {
                    AbstractListModel model = (AbstractListModel) owner.dragList.getModel();
                    TreePath[] dragPaths = new TreePath[model.getSize()];

                    for (int i = 0; i < model.getSize(); i++) {
                        dragPaths[i] = (TreePath) model.getElementAt(i);
                    }

                    SiblingSelectionModel mod = (SiblingSelectionModel) owner.tree.getSelectionModel();
                    mod.setSiblingSelectionPaths(dragPaths, false);
                }

                owner.tree.scrollPathToVisible(path);
            }

            // Over empty space dropPath keeps the last row that was crossed.
            owner.dropPath = path;
            owner.updateDragCursor(e.isAltDown());
        }
    }
}
