/*
 * Drives the Package tab of a freshly opened main window over the DEMO API by sending synthetic
 * SWT events to its package table and class tree. Each test first selects a package row through
 * packageTab, which fires Selection so the tree fills with that package's classes. It then checks
 * either that Enter on a class or member loads the class page, with the member's anchor, in
 * BrowserPanel.explorer, or that expanding a class lists its members after the package selection
 * was cleared and then restored.
 */
package com.garrano.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class PackageTabJobTest {
	/** The Package tab of a new window, with the package at this row selected. */
	private static Composite packageTab(int row) {
		Composite tab = DocHelperTestSupport.showTab(DocHelperTestSupport.openMainWindow(
				DocHelperTestSupport.apis("demo", DocHelperTestSupport.DEMO)), "Package");
		Table packages = (Table) DocHelperTestSupport.find(tab, Table.class, 0);
		packages.select(row);
		// Calling select() in code fires no event, so Selection is sent by hand to make the tab
		// list the package's classes.
		packages.notifyListeners(SWT.Selection, new Event());
		return tab;
	}

	@Test
	public void enterOnAMemberOpensTheClassPageAtItsAnchor() {
		Composite tab = packageTab(0);
		Tree classes = (Tree) DocHelperTestSupport.find(tab, Tree.class, 0);
		// Interfaces, Shape, Classes, Circle, ...
		TreeItem circle = classes.getItem(3);
		classes.setSelection(circle);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		classes.notifyListeners(SWT.KeyDown, enter);
		assertTrue(BrowserPanel.explorer.getLocationUrl().endsWith("shapes/Circle.html"));
		// The first child of the Circle item is its member area(), so Enter on it must add that
		// member's anchor to the class page address.
		classes.setSelection(circle.getItem(0));
		classes.notifyListeners(SWT.KeyDown, enter);
		assertTrue(BrowserPanel.explorer.getLocationUrl(),
				BrowserPanel.explorer.getLocationUrl().endsWith("shapes/Circle.html#area()"));
	}

	@Test
	public void aClassWithoutFieldsListsItsMembersAfterTypeAheadClearedThePackageSelection() {
		Composite tab = packageTab(1);
		Table packages = (Table) DocHelperTestSupport.find(tab, Table.class, 0);
		// GTK's type-ahead clears the selection when a typed letter matches no package
		packages.deselectAll();
		// Firing Selection while nothing is selected puts the tab into the state type-ahead leaves
		// behind.
		packages.notifyListeners(SWT.Selection, new Event());
		Tree classes = (Tree) DocHelperTestSupport.find(tab, Tree.class, 0);
		// Classes, Strings
		TreeItem strings = classes.getItem(1);
		Event expand = new Event();
		expand.item = strings;
		// Members appear only after an Expand event that names the item, so the event is fired
		// directly with item set.
		classes.notifyListeners(SWT.Expand, expand);
		assertArrayEquals(new String[] { "Strings()", "pad(java.lang.String, int)" },
				java.util.Arrays.stream(strings.getItems()).map(TreeItem::getText).toArray());
		// the same package again lists the class afresh, and its members once
		packages.select(1);
		packages.notifyListeners(SWT.Selection, new Event());
		// The tree is refilled on reselection, so the Strings item is fetched again instead of
		// reusing the old one.
		strings = classes.getItem(1);
		expand.item = strings;
		classes.notifyListeners(SWT.Expand, expand);
		// Exactly two entries proves the members were not appended a second time.
		assertArrayEquals(new String[] { "Strings()", "pad(java.lang.String, int)" },
				java.util.Arrays.stream(strings.getItems()).map(TreeItem::getText).toArray());
	}
}
