/*
 * Generates the Index tab for the demo API and checks it. Typing a keyword selects the first entry
 * it prefixes. The Show Package Name box appends each entry's package. Expanding a class lists its
 * members. The check on open files shows the class page is not left open once read.
 */
package com.garrano.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class IndexTabJobTest {
	@Test
	public void generateThenTypeSelectsByPrefixAndShowsPackages() throws Exception {
		Composite tab = DocHelperTestSupport.showTab(DocHelperTestSupport.openMainWindow(
				DocHelperTestSupport.apis("demo", DocHelperTestSupport.DEMO)), "Index");
		// Generate Index reacts to MouseDown, not to Selection.
		DocHelperTestSupport.button(tab, "Generate Index").notifyListeners(SWT.MouseDown, new Event());
		Tree tree = (Tree) DocHelperTestSupport.find(tab, Tree.class, 0);
		assertEquals(4, tree.getItemCount());
		Text keyword = (Text) DocHelperTestSupport.find(tab, Text.class, 0);
		// The text is set first and only then is the key release sent. The lower-case shapee then
		// selects ShapeException, so the prefix match ignores case.
		keyword.setText("shapee");
		Event typed = new Event();
		typed.keyCode = 'e';
		keyword.notifyListeners(SWT.KeyUp, typed);
		assertEquals("ShapeException", tree.getSelection()[0].getText());
		Button showPackage = DocHelperTestSupport.button(tab, "Show Package Name");
		showPackage.setSelection(true);
		showPackage.notifyListeners(SWT.Selection, new Event());
		// With the box ticked, the entry reads as its name followed by " - [" and its package path
		// in slash form, then "]".
		assertEquals("ShapeException - [com/example/shapes]", tree.getSelection()[0].getText());
		Event expand = new Event();
		expand.item = tree.getItem(3);
		// Expanding row 3 reads its members, which produce two child rows.
		tree.notifyListeners(SWT.Expand, expand);
		assertEquals("a class without fields lists its members", 2, tree.getItem(3).getItemCount());
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse("the class page is closed once read", fd.getCanonicalPath().endsWith("Strings.html"));
		}
	}
}
