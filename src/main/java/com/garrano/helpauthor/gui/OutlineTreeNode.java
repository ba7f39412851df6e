package com.garrano.helpauthor.gui;

import com.garrano.helpauthor.internal.IndexItem;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree node whose user object is expected to be an instance of
 * IndexItem. An "expanded" flag is also kept on the node.
 */
public class OutlineTreeNode extends DefaultMutableTreeNode {

	private boolean expanded = false;

	public OutlineTreeNode() { }

	public OutlineTreeNode(Object userObject) {
		super(userObject);
	}

	public boolean getExpanded() {
		return this.expanded;
	}

	public void setExpanded(boolean on) {
		this.expanded = on;
	}

	/**
	 * Collect the children from node tree and set the
	 * IndexItem children in this node's user object.
	 */
	public void collectChildren() {
		IndexItem indexItem = (IndexItem)getUserObject();
		indexItem.clearChildren();
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			OutlineTreeNode childNode = (OutlineTreeNode)this.getChildAt(i);
			childNode.collectChildren();
			indexItem.addChild((IndexItem)childNode.getUserObject());
		}
	}

	/**
	 * Return the node absolute path.
	 */
	public TreePath getTreePath() {
		Vector pathNodes = new Vector();
		pathNodes.add(this);
		TreeNode nextNode = this;
		while ((nextNode = nextNode.getParent()) != null) {
			// Each ancestor is inserted at the front, so the path runs root first and ends with
			// this node.
			pathNodes.add( 0, nextNode);
		}
		Object[] nodes = new Object[pathNodes.size()];
		pathNodes.copyInto(nodes);
		return new TreePath(nodes);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof OutlineTreeNode)) {
			return false;
		}
		OutlineTreeNode testObj = (OutlineTreeNode)obj;
		// Two nodes are equal when their user objects are equal, which needs a non-null user
		// object.
		return getUserObject().equals(testObj.getUserObject());
	}
}
