/*
 * Shows a tree whose roots are the paths returned by HelperSettings, with only .html and .htm
 * entries listed beneath folders; pressing the mouse on a file item opens it through
 * HelpUtils.openLink. Folders get a marker child from addPlaceholder, and loadChildren swaps that
 * marker for the real, sorted entries when the folder is first expanded. getPath rebuilds a file
 * path from the texts of an item and its ancestors. createComposite builds the tree, fills it
 * through reload and then attaches the listeners, so reload relies on the tree already existing.
 */
package com.garrano.helper;

import com.garrano.comparer.FileNameComparer;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FileTreePanel extends CompositeWrapper {

	/**
	 * The icons are loaded once per class and shared by every item of every panel.
	 */
	private static final Image openFolderIcon = HelpUtils.loadImage(
			"/com/garrano/helper/images/documentFolderOpen.gif");

	private static final Image closedFolderIcon = HelpUtils.loadImage(
			"/com/garrano/helper/images/documentFolderClose.gif");

	private static final Image documentIcon = HelpUtils.loadImage(
			"/com/garrano/helper/images/document.gif");

	/**
	 * Set in createComposite; reload and the listeners assume it is not null.
	 */
	private Tree tree;
	
	public FileTreePanel(Composite parent) {
		super(parent);
	}

	public Composite createComposite() {		
		setActive(true);
		
		Composite com = new Composite(this.getComposite(), SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = 3;
		com.setLayout(layout);
		
		tree = new Tree(com, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gridData);
		
		// The listeners are attached after this call, so expanding the roots inside reload cannot
		// reach treeExpanded.
		reload();
		tree.addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent event) {
				Object source = event.getSource();
				if (source instanceof Tree) {
					Tree clickedTree = (Tree) source;
					// Locate the item under the cursor
					TreeItem item = clickedTree.getItem(new Point(event.x, event.y));
					if (item == null) {
						return;
					}
					// Root texts are absolute paths and child texts are plain names, so root
					// "/docs/api", folder "java" and leaf "index.html" give
					// "/docs/api/java/index.html".
					File file = getPath(item);
					// Folders and missing paths are ignored, so a press opens only an existing
					// file.
					if (file != null && file.exists() && file.isFile()) {
						HelpUtils.openLink(file.getAbsolutePath());
					}
				}
			}

			public void mouseDoubleClick(MouseEvent event) {
			}

			public void mouseUp(MouseEvent event) {
			}
		});
		tree.addTreeListener(new TreeListener() {
			public void treeExpanded(TreeEvent event) {
				Object source = event.getSource();
				if (source instanceof Tree) {
					TreeItem item = (TreeItem) event.item;
					loadChildren(item);
				}
			}

			public void treeCollapsed(TreeEvent event) {
			}
		});
		return com;
	}
	
	/**
	 * Clears every item and rebuilds the roots, so the expansion state of earlier subfolders is
	 * lost.
	 */
	public void reload() {
		String[] pathes = HelperSettings.getInstance().getVisibleApiNames();
		tree.removeAll();
		for (int i = 0; i < pathes.length; i++) {
			File file = new File(pathes[i]);
			TreeItem item = new TreeItem(tree, SWT.NONE);
			if (file == null) {
				item.setText("Error File...");
				item.setForeground(new Color(item.getDisplay(), 255, 0, 0));
			} else {
				item.setText(file.getAbsolutePath());
				if (!file.exists()) {
					item.setForeground(new Color(item.getDisplay(), 255, 0, 0));
				} else {
				if (file.isDirectory()) {
					if (item.getExpanded()) {
						item.setImage(openFolderIcon);
					} else {
						item.setImage(closedFolderIcon);
					}

					// The marker is added and loadChildren replaces it straight away, so each
					// root's first level is filled and shown expanded.
					this.addPlaceholder(item, file);
					this.loadChildren(item);
					item.setExpanded(true);
				} else {
					item.setImage(documentIcon);
				}
				}
			}
		}
	}
	
	// Adds a marker child so the item can be expanded; real children are loaded on expansion
	private void addPlaceholder(TreeItem parentItem, File directory) {
		if ((directory != null) && directory.exists()) {
			if (directory.isDirectory()) {
				File files[] =
					directory.listFiles(new ExtensionFileFilter(new String[] {
						".html",
						".htm" }));
				// The marker is only added when the filter matches something, so folders with no
				// matching entries, or that cannot be read, show no expand control.
				if (files != null && files.length > 0) {
					TreeItem placeholder = new TreeItem(parentItem, SWT.NONE);
					placeholder.setText(SearchConstants.booleanTag);
				}
			}
		}
	}
	
	private void loadChildren(TreeItem parentItem) {
		// A loaded folder has several children or a single real one; the marker check below tells
		// the single-child cases apart.
		if (parentItem.getItemCount() != 1) {
			return;
		}
		TreeItem placeholder = parentItem.getItems()[0];
		if (placeholder.getText().equals(SearchConstants.booleanTag)) {
			File folder = this.getPath(parentItem);
			// A folder removed since the marker was added is shown in red and keeps its marker.
			if ((folder == null) || !folder.exists()) {
				parentItem.setForeground(
					new Color(parentItem.getDisplay(), 255, 0, 0));
				return;
			}
			File files[] =
				folder.listFiles(
					new ExtensionFileFilter(new String[] {
						".html",
						".htm" }));
			// The list is sorted before items are created, so child order follows FileNameComparer.
			GeneralUtils.sortArray(files, true, new FileNameComparer());
			// If nothing matches now, the marker item stays with its marker text.
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					TreeItem item;
					// The marker item is reused for the first entry, so no item has to be
					// disposed.
					if (i == 0) {
						item = placeholder;
					} else {
						item = new TreeItem(parentItem, SWT.NONE);
					}

					item.setText(files[i].getName());

					if (files[i].isDirectory()) {
						if (item.getExpanded()) {
							item.setImage(openFolderIcon);
						} else {
							item.setImage(closedFolderIcon);
						}
						// Each subfolder gets its own marker and is listed only when it is
						// expanded.
						this.addPlaceholder(item, files[i]);
					} else {
						item.setImage(documentIcon);
					}

				}
			}
		}
	}

	// Builds the file path by joining the texts of the item and its ancestors
	private File getPath(TreeItem treeItem) {
		StringBuffer sb = new StringBuffer();
		while (true) {
			sb.insert(0, treeItem.getText());
			TreeItem parent = treeItem.getParentItem();
			if (parent == null) {
				break;
			}
			// The separator goes only between parts, and the loop stops at the root, whose text is
			// already absolute.
			sb.insert(0, File.separator);
			treeItem = parent;
		}
		// An empty joined text returns null, which callers check before use.
		if (sb != null && sb.length() > 0) {
			return new File(sb.toString());
		}
		return null;
	}
}
