/*
 * Checks that picking one API in the main window's combo limits the Content and Package tabs to
 * that API. A second entry, pointing at a folder that does not exist, is put ahead of the demo API
 * so that the filter has something to leave out.
 */
package com.garrano.helper;

import static org.junit.Assert.assertEquals;

import com.garrano.helper.internal.ApiNamePath;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class ApiComboJobTest {
	@Test
	public void choosingOneApiShowsOnlyThatOne() {
		List apis = DocHelperTestSupport.apis("demo", DocHelperTestSupport.DEMO);
		apis.add(0, new ApiNamePath("other", "/nowhere/other"));
		Shell shell = DocHelperTestSupport.openMainWindow(apis);
		Combo combo = (Combo) DocHelperTestSupport.find(shell, Combo.class, 0);
		combo.select(combo.indexOf("demo"));
		// select alone fires no listeners, so the Selection event is sent by hand to make the
		// window react.
		combo.notifyListeners(SWT.Selection, new Event());
		Tree content = (Tree) DocHelperTestSupport.find(
				DocHelperTestSupport.showTab(shell, "Content"), Tree.class, 0);
		assertEquals(1, content.getItemCount());
		assertEquals(DocHelperTestSupport.DEMO, content.getItem(0).getText());
		Table packages = (Table) DocHelperTestSupport.find(
				DocHelperTestSupport.showTab(shell, "Package"), Table.class, 0);
		// The demo Javadoc has two packages, so two rows mean only the demo API was read.
		assertEquals(2, packages.getItemCount());
	}
}
