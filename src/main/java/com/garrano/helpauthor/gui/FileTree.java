package com.garrano.helpauthor.gui;

import com.garrano.comparer.ItemComparer;
import com.garrano.gui.FileTreeIcon;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FileTree extends JTree implements TreeExpansionListener {

    /**
     * Set only by resetRoot, and never reset to null, because resetRoot ignores a null directory.
     */
    private File rootDir;
    private FileFilter fileFilter;

    // Rendering
    DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer() {
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

            super.getTreeCellRendererComponent(
                tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object userObj = node.getUserObject();
            if (userObj instanceof FileNode) {
                FileNode fileNode = (FileNode)userObj;
                // Check for existence
                if (!fileNode.getFile().exists()) {
                    // File node was deleted behind our back
                    DefaultMutableTreeNode parent =
                        (DefaultMutableTreeNode)node.getParent();
                    // Only nodes that hold a FileNode can be reloaded. The other user object seen
                    // in this tree is the Boolean "loading..." placeholder. The root has no parent.
                    if (parent != null && parent.getUserObject() instanceof FileNode) {
                        ((FileTree)tree).refreshNode(parent);
                    }
                }

                if (fileNode.isDirectory()) {
                    if (fileNode.isLoaded()) {
                        int childCount = node.getChildCount();
                        // A difference between the node's children and the filtered directory
                        // listing means files were added or removed since the last load. A
                        // directory that cannot be read lists as null, with no files.
                        File[] listed = fileNode.getFile().listFiles(
                                ((FileTree)tree).getFileFilter());
                        if (childCount != (listed == null ? 0 : listed.length)) {
                            // Something changed, reload the node
                            if (childCount == 1) {
                                // Possible just has the place-holder node
                                DefaultMutableTreeNode childNode =
                                    (DefaultMutableTreeNode)node.getChildAt(0);
                                // A single child that is still the Boolean placeholder means a
                                // load is pending, so no refresh is queued. Only a single real
                                // file child triggers the reload.
                                if (childNode.getUserObject() instanceof FileNode) {
                                    ((FileTree)tree).refreshNode(node);
                                }
                            }
                            else {
                                ((FileTree)tree).refreshNode(node);
                            }
                        }
                    }
                    // An expanded directory shows its full path and a collapsed one shows only its
                    // name.
                    if (fileNode.isExpanded()) {
                        this.setText(fileNode.getFile().getAbsolutePath());
                        this.setIcon(FileTreeIcon.folderImageIcon);
                    } else {
                        this.setText(
                                fileNode.getFile().getName());
                        this.setIcon(FileTreeIcon.folderImageIcon);
                    }
                } else {
                    this.setText(fileNode.getFile().getName());
                    this.setIcon(FileTreeIcon.getImageIcon(
                            fileNode.getFile().getName(), false));
                }
            } else if (userObj instanceof Boolean) {
                this.setText("loading...");
            }

            return this;
        }
    };

    public FileTree() {
        this(null);
    }

    /**
     * Construct a file tree with the specified root directory
     *
     * @param rootDir The root directory of the tree,
     * pass null to manually set root
     */
    public FileTree(File rootDir) {
        super();

        this.setCellRenderer(cellRenderer);
        this.addTreeExpansionListener(this);
        this.putClientProperty("JTree.lineStyle", "Angled");

        this.setRootVisible(true);
        this.setShowsRootHandles(false);

        this.resetRoot(rootDir);
    }

    /**
     * Get the root directory of the tree
     */
    public File getRootDir() {
        return rootDir;
    }

    /**
     * Set the root directory of the tree and rebuild the model;
     * a null directory is ignored
     */
    public void resetRoot(File rootDir) {
        // With a null directory the default model set up by JTree stays in place until a later
        // call supplies a directory.
        if (rootDir == null) {
            return;
        }
        this.rootDir = rootDir;
        // Set the root node
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
                new FileNode(rootDir, true));
        // The Boolean placeholder child lets the root render with an expand handle and read
        // "loading..." until its real children replace it.
        rootNode.add(new DefaultMutableTreeNode(new Boolean(true)));
        setModel(new DefaultTreeModel(rootNode));
        loadChildren(rootNode);
    }

    public FileFilter getFileFilter() {
        // The filter is created lazily, so an ExtensionFileFilter is the default until
        // setFileFilter is called. Passing null to setFileFilter brings that default back on the
        // next call.
        if (fileFilter == null) {
            fileFilter = new ExtensionFileFilter();
        }
        return fileFilter;
    }

    public void setFileFilter(FileFilter filter) {
        fileFilter = filter;
    }

    /** Get the selected tree files */
    public File[] getSelectedFiles() {
        // Returns null, not an empty array, when nothing is selected.
        if (getSelectionCount() <= 0) {
            return null;
        }
        // Selected placeholder nodes are skipped, so the result can be shorter than the selection
        // count. Files come in display-row order because getSelectionPaths is overridden below.
        Vector files = new Vector();
        TreePath[] paths = getSelectionPaths();
        for (int i = 0; i < paths.length; i++) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)paths[i].getLastPathComponent();
            Object userObj = node.getUserObject();
            if (userObj instanceof FileNode) {
                files.add(((FileNode)userObj).getFile());
            }
        }
        File[] selFiles = new File[files.size()];
        files.copyInto(selFiles);
        return selFiles;
    }

    /**
     * Get all selected rows sorted ascending
     */
    public int[] getSelectionRows() {
        int[] rows = super.getSelectionRows();
        if (rows != null && rows.length > 0) {
            // Sorts the array JTree returned in place. A null result passes through unchanged.
            Arrays.sort(rows);
            return rows;
        }
        return rows;
    }

    /**
     * Override to return the paths in the selection array sorted by
     * the nodes' corresponding row number, sorted ascending
     */
    public TreePath[] getSelectionPaths() {
        TreePath[] paths = super.getSelectionPaths();
        if (paths != null && paths.length > 0) {
            // The comparator orders paths by their current row. A path hidden under a collapsed
            // parent has row -1 and sorts first.
            GeneralUtils.sortArray(paths, true, new ItemComparer() {
                private JTree tree = FileTree.this;

                public int compare(Object obj1, Object obj2) {
                    TreePath path1 = (TreePath)obj1;
                    TreePath path2 = (TreePath)obj2;
                    int row1 = tree.getRowForPath(path1);
                    int row2 = tree.getRowForPath(path2);

                    if (row1 > row2) {
                        return 1;
                    }
                    else if (row1 == row2) {
                        return 0;
                    }
                    return -1;
                }
            });
            return paths;
        }
        return paths;
    }

    public void treeExpanded(TreeExpansionEvent event) {
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
        loadChildren(node);
    }

    /**
     * Reveal and select the supplied file, assuming
     * the file is a descendant of the help set directory.
     */
    public void revealFile(File file) {

        // Get the help set directory
        File dirRoot = HelpSet2.getInstance().getDirectory();

        // Construct a stack consisting of the file ancestors from
        // the origin file up to the help set directory
        Stack trace = new Stack();
        trace.push(file);
        do {
            file = file.getParentFile();
            // The help set directory itself is not pushed, because the tree root stands for it.
            // For a file outside that directory, the stack reaches the filesystem root.
            if (file == null || file.equals(dirRoot)) {
                break;
            }
            trace.push(file);
        } while (true);

        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getModel().getRoot();
        do {
            if (trace.isEmpty() || node == null) {
                break;
            }
            // Pops run from the top-most ancestor down to the file itself.
            File nodeFile = (File)trace.pop();
            node = findChildNode(nodeFile, node);
        } while (true);
        TreePath selPath = getSelectionPath();
        if (selPath != null) {
            scrollPathToVisible(selPath);
        }
    }

    /**
     * Helper method that loads the children of the given parent node
     * and selects the child node holding the given file.
     *
     * @param correctChild The file to look for
     * @param parentNode The node whose children are searched
     * @return The child node if it is a directory, otherwise null
     */
    private DefaultMutableTreeNode findChildNode(File correctChild,
            DefaultMutableTreeNode parentNode) {

        DefaultTreeModel model = (DefaultTreeModel)getModel();
        // The parent must hold a FileNode, because the cast fails on any other user object.
        FileNode nodeData = (FileNode)parentNode.getUserObject();
        if (nodeData.getFile().isDirectory()) {
            // Make sure children are loaded
            nodeData.loadChildren(parentNode, getFileFilter());
            model.reload(parentNode);
        }

        int count = parentNode.getChildCount();
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode childNode =
                (DefaultMutableTreeNode)parentNode.getChildAt(i);
            Object childObj = childNode.getUserObject();
            if (childObj instanceof FileNode) {
                FileNode childFileNode = (FileNode)childObj;
                File child = childFileNode.getFile();
                if (child.equals(correctChild)) {
                    TreeNode[] nodes = model.getPathToRoot(childNode);
                    TreePath path = new TreePath(nodes);
                    setSelectionPath(path);
                    // A directory match is returned so the walk can go one level deeper. A file
                    // match ends the walk.
                    if (child.isDirectory()) {
                        // Open, process a subdirectory
                        return childNode;
                    }
                    else {
                        // Leaf, get out
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Load the node's children if they are not loaded yet.
     */
    public void loadChildren(DefaultMutableTreeNode node) {
        Object userObj = node.getUserObject();
        if (userObj instanceof FileNode) {
            FileNode fileNode = (FileNode)userObj;
            if (!fileNode.isLoaded()) {
                // This only starts a loader for nodes not yet loaded, so repeated expansions don't
                // queue repeated loads.
                new ChildLoader(this, fileNode, node).start();
            }
        }
    }

    public void treeCollapsed(TreeExpansionEvent event) {
        // N/A.
    }

    /**
     * The whole reload runs later on the event thread, so this can be called from inside the
     * renderer. The loadChildren call afterwards starts a loader only if the node is still not
     * marked loaded.
     */
    public void refreshNode(final DefaultMutableTreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Object userObj = node.getUserObject();
                if (userObj instanceof FileNode) {
                    ((FileNode)userObj).loadChildren(node,
                        FileTree.this.getFileFilter());
                }
                ((DefaultTreeModel)FileTree.this.getModel()).reload(node);
                loadChildren(node);
                FileTree.this.revalidate();
            }
        });
    }
}
