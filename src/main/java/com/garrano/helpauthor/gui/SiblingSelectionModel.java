/*
 * Tree selection model that keeps multi-selection among siblings. Adding a single path succeeds
 * only when nothing is selected or the path has the same parent as the first selected path.
 * Replacing the selection with several paths keeps only those whose parent matches the current
 * lead path's parent. Every other case passes straight through to DefaultTreeSelectionModel.
 */
package com.garrano.helpauthor.gui;

import java.util.Vector;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class SiblingSelectionModel extends DefaultTreeSelectionModel {
	public SiblingSelectionModel() {

	}

	public void addSelectionPath(TreePath path) {
		super.addSelectionPath(path);
	}

	public void addSelectionPaths(TreePath[] paths) {
		if (paths == null || paths.length == 0) {
			super.addSelectionPaths(paths);
			return;
		}

		if (paths.length == 1) {
			TreePath[] selected = this.getSelectionPaths();
			// DefaultTreeSelectionModel returns null here when nothing is selected, which is the
			// case where any single path is accepted.
			if (selected != null) {
				// Only add the path if it shares the parent of the current selection
				if (selected.length > 0) {
					TreePath parent = selected[0].getParentPath();
					TreePath thisParent = paths[0].getParentPath();
					// A path with no parent, such as the root, is silently ignored while something
					// else is selected.
					if ((parent != null && thisParent != null)
							&& parent.equals(thisParent))
						super.addSelectionPaths(paths);
				}
			} else {
				super.addSelectionPaths(paths);
			}

		} else {
			super.addSelectionPaths(paths);
		}
	}

	public void setSelectionPath(TreePath path) {
		super.setSelectionPath(path);
	}

	public void setSelectionPaths(TreePath[] paths) {
		this.setSiblingSelectionPaths(paths, true);

	}

	public void setSiblingSelectionPaths(TreePath[] paths,
			boolean isSameParentOnly) {

		if (!isSameParentOnly) {
			super.setSelectionPaths(paths);
			return;
		}

		if (paths == null) {
			super.setSelectionPaths(paths);
			return;
		}

		if (paths.length > 1) {
			// leadPath is the inherited field holding the lead from before this call, so the
			// filter is judged against the previous selection.
			if (leadPath == null) {
				super.setSelectionPaths(paths);
				return;
			}
			TreePath parent = leadPath.getParentPath();
			if (parent == null) {
				super.setSelectionPaths(paths);
				return;
			}
			Vector v = new Vector();

			// Keep only the paths that share the lead path's parent
			for (int i = 0; i < paths.length; i++) {
				TreePath thisParent = paths[i].getParentPath();
				// Example: lead /a/b, paths /a/c and /d/e; only /a/c is kept. If none match, an
				// empty array is set and the selection is cleared.
				if (parent != null && parent.equals(thisParent)) {
					v.add(paths[i]);
				}
			}
			TreePath[] selectedPaths = new TreePath[v.size()];
			v.copyInto(selectedPaths);
			super.setSelectionPaths(selectedPaths);
		} else {
			super.setSelectionPaths(paths);
		}
	}
}
