/*
 * Sorts every level of the item tree by item text, ignoring case. It then reloads the tree from
 * the root, which restores expansion from the nodes' expanded flags.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.comparer.ItemComparer;
import com.garrano.helpauthor.gui.OutlineTreeNode;
import com.garrano.helpauthor.internal.IndexItem;
import com.garrano.util.GeneralUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TreeSortAction extends AbstractAction {
    ItemComparer comparator;
    private final ItemsPanel owner;

    TreeSortAction(ItemsPanel owner) {
        this.owner = owner;

        comparator = new ItemComparer() {
            public int compare(Object o1, Object o2) {
                OutlineTreeNode frame1 = (OutlineTreeNode) o1;
                OutlineTreeNode frame2 = (OutlineTreeNode) o2;
                IndexItem item1 = (IndexItem) frame1.getUserObject();
                IndexItem item2 = (IndexItem) frame2.getUserObject();
                // Comparing lower-cased texts makes the order case-insensitive, so "apple" comes
                // before "Banana".
                String s1 = item1.getText().toLowerCase();
                String s2 = item2.getText().toLowerCase();
                return s1.compareTo(s2);
            }
        };
    }

    public void actionPerformed(ActionEvent e) {
        OutlineTreeNode root = (OutlineTreeNode) owner.tree.getModel().getRoot();

        sortChildren(root);
        owner.reloadTree(root);
    }

    public void sortChildren(OutlineTreeNode parent) {
        int count = parent.getChildCount();

        if (count <= 0) return;

        OutlineTreeNode[] array = new OutlineTreeNode[count];

        for (int i = 0; i < count; i++) {
            array[i] = (OutlineTreeNode) parent.getChildAt(i);
        }

        GeneralUtils.sortArray(array, true, comparator);
        // Children are detached and re-added in sorted order. Each child is then sorted in turn,
        // so every level of the subtree ends ordered.
        parent.removeAllChildren();

        for (int i = 0; i < count; i++) {
            parent.add(array[i]);
        }

        for (int i = 0; i < count; i++) {
            sortChildren(array[i]);
        }
    }
}
