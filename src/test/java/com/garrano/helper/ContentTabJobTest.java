/*
 * Checks that a mouse-down on a file row in the Content tab tree opens that file in the browser.
 * The press is aimed at a point inside the row's bounds, so the tree finds the row under it.
 */
package com.garrano.helper;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class ContentTabJobTest {
	@Test
	public void clickOnAFileOpensThatFile() {
		Shell shell = DocHelperTestSupport.openMainWindow(
				DocHelperTestSupport.apis("demo", DocHelperTestSupport.DEMO));
		Tree tree = (Tree) DocHelperTestSupport.find(
				DocHelperTestSupport.showTab(shell, "Content"), Tree.class, 0);
		TreeItem page = null;
		// Only the children of the first root are searched, and the last match is kept. With no
		// match, page stays null and getBounds throws.
		for (TreeItem item : tree.getItem(0).getItems()) {
			if (item.getText().equals("index.html")) {
				page = item;
			}
		}
		Rectangle bounds = page.getBounds();
		Event click = new Event();
		// The point is 2 pixels in from the row's left edge and halfway down its height, so it
		// falls on the row.
		click.x = bounds.x + 2;
		click.y = bounds.y + bounds.height / 2;
		tree.notifyListeners(SWT.MouseDown, click);
		assertTrue(BrowserPanel.explorer.getLocationUrl(),
				BrowserPanel.explorer.getLocationUrl().endsWith("demo/index.html"));
	}
}
