package com.garrano.helper;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class PackageTabJobTest {
	@Test
	public void enterOnAMemberOpensTheClassPageAtItsAnchor() {
		Composite tab = DocHelperTestSupport.showTab(DocHelperTestSupport.openMainWindow(
				DocHelperTestSupport.apis("demo", DocHelperTestSupport.DEMO)), "Package");
		Table packages = (Table) DocHelperTestSupport.find(tab, Table.class, 0);
		packages.select(0);
		packages.notifyListeners(SWT.Selection, new Event());
		Tree classes = (Tree) DocHelperTestSupport.find(tab, Tree.class, 0);
		// Interfaces, Shape, Classes, Circle, ...
		TreeItem circle = classes.getItem(3);
		classes.setSelection(circle);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		classes.notifyListeners(SWT.KeyDown, enter);
		assertTrue(BrowserPanel.explorer.getLocationUrl().endsWith("shapes/Circle.html"));
		classes.setSelection(circle.getItem(0));
		classes.notifyListeners(SWT.KeyDown, enter);
		assertTrue(BrowserPanel.explorer.getLocationUrl(),
				BrowserPanel.explorer.getLocationUrl().endsWith("shapes/Circle.html#area()"));
	}
}
