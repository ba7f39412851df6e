/*
 * Wraps a File as the user object of a DefaultMutableTreeNode and fills that tree node lazily with
 * one child per file that passes a filter. loadChildren keeps the existing child nodes whose file
 * is still listed, so their own loaded subtrees survive a reload. It makes new nodes for new
 * files, giving each new directory a placeholder child, and re-adds all of them sorted by file
 * name. The loaded flag records whether the tree node's children are real FileNode entries or only
 * that Boolean placeholder.
 */
package com.garrano.helpauthor.gui;

import com.garrano.comparer.FileNameComparer;
import com.garrano.comparer.ItemComparer;
import com.garrano.util.GeneralUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileNode {
	protected File file;

	private boolean expanded = false;
	private boolean loaded = false;

	public FileNode(File file) {
		this(file, false);
	}

	public FileNode(File file, boolean expanded) {
		this.file = file;
		this.expanded = expanded;
	}

	public File getFile() {
		return file;
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean b) {
		this.loaded = b;
	}

	public void loadChildren(DefaultMutableTreeNode node, FileFilter filter) {
		// Before the first load the only child can be the Boolean placeholder; dropping it here
		// keeps the reuse loop below from casting a Boolean user object to FileNode.
		if (!this.isLoaded())
			node.removeAllChildren();

		int count = node.getChildCount();
		DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[count];
		for (int i = 0; i < count; i++)
			children[i] = (DefaultMutableTreeNode) node.getChildAt(i);

		node.removeAllChildren();
		Vector v = new Vector();
		// listFiles returns null when the path is not a directory or cannot be read, and the node
		// is then left with no children.
		File[] files = getFile().listFiles(filter);
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileNode newNode = new FileNode(files[i]);
				DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(newNode);
				if (dmtn != null) {
					boolean found = false;
					for (int k = 0; k < children.length; k++) {
						// Matching uses File.equals, so an existing child is reused only when its
						// path equals the listed path.
						if (files[i].equals(((FileNode) children[k].getUserObject()).getFile())) {
							v.add(children[k]);
							found = true;
							break;
						}
					}
					if (!found) {
						// Placeholder child so that directories show an expand handle
						if (newNode.isDirectory())
							dmtn.add(new DefaultMutableTreeNode(new Boolean(true)));
						v.add(dmtn);
					}
				}
			}
		}

		DefaultMutableTreeNode[] menuTreeNodes = new DefaultMutableTreeNode[v.size()];
		v.copyInto(menuTreeNodes);
		boolean ascending = true;
		// The comparator sorts any node whose user object is not a FileNode after the FileNode
		// ones; all others are ordered by FileNameComparer on their files.
		GeneralUtils.sortArray(menuTreeNodes, ascending, new ItemComparer() {
			private ItemComparer comparer = null;
			{
				comparer = new FileNameComparer();
			}

			public int compare(Object first, Object second) {
				Object userObj1 = ((DefaultMutableTreeNode) first).getUserObject();
				Object userObj2 = ((DefaultMutableTreeNode) second).getUserObject();
				if (!(userObj1 instanceof FileNode))
					return 1;
				if (!(userObj2 instanceof FileNode))
					return -1;
				FileNode item1 = (FileNode) userObj1;
				FileNode item2 = (FileNode) userObj2;
				return comparer.compare(item1.getFile(), item2.getFile());
			}
		});

		for (int i = 0; i < menuTreeNodes.length; i++)
			node.add(menuTreeNodes[i]);
		// Set even when the listing came back null, so a later call takes the reuse path instead
		// of clearing first.
		this.setLoaded(true);
	}
}
