package com.garrano.helpauthor.gui;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This thread does no work itself. It only posts the child load to the event dispatch thread, so
 * every model change happens on that thread after the current event has finished.
 */
class ChildLoader extends Thread {
    private final FileTree tree;
    private final FileNode fileNode;
    private final DefaultMutableTreeNode treeNode;

    ChildLoader(FileTree tree, FileNode node,
            DefaultMutableTreeNode treeNode) {
        this.tree = tree;
        this.fileNode = node;
        this.treeNode = treeNode;
    }

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The children are loaded before the model reload, so the tree redraws with the
                // new children rather than the placeholder.
                fileNodeOf(ChildLoader.this).loadChildren(
                    treeNodeOf(ChildLoader.this),
                    treeOf(ChildLoader.this).getFileFilter());
                ((DefaultTreeModel)treeOf(ChildLoader.this).getModel()).
                    reload(treeNodeOf(ChildLoader.this));
            }
        });
    }
    /**
     * Accessor used by the inner runnable.
     *
     * @param loader The enclosing loader instance.
     * @return The treeNode.
     */
    static DefaultMutableTreeNode treeNodeOf(ChildLoader loader) {
        return loader.treeNode;
    }
    /**
     * Accessor used by the inner runnable.
     *
     * @param loader The enclosing loader instance.
     * @return The tree.
     */
    static FileTree treeOf(com.garrano.helpauthor.gui.ChildLoader loader) {
        return loader.tree;
    }
    /**
     * Accessor used by the inner runnable.
     *
     * @param loader The enclosing loader instance.
     * @return The fileNode.
     */
    static FileNode fileNodeOf(com.garrano.helpauthor.gui.ChildLoader loader) {
        return loader.fileNode;
    }
}
