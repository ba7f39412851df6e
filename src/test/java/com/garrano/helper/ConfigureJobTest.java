/*
 * Fills in the Configure dialog from queued runnables: it adds an API through the Add API Item
 * dialog, unticks Examples and confirms with OK. The test then checks the settings, the tab count,
 * the API combo and the Content tree. Each runnable is queued before the click that opens the
 * dialog it works on, because that click does not return until the dialog has closed.
 */
package com.garrano.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garrano.helper.internal.ApiNamePath;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class ConfigureJobTest {
	/**
	 * Returns the first shell that is not disposed and whose title is exactly this text, or null
	 * when there is none.
	 */
	static Shell dialog(String title) {
		for (Shell shell : Display.getCurrent().getShells()) {
			if (!shell.isDisposed() && title.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	@Test
	public void addAnApiAndHideATabThenOk() {
		final Shell main = DocHelperTestSupport.openMainWindow(new ArrayList());
		final Display display = main.getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				Shell configure = dialog("Configure...");
				// This inner runnable is queued before Add New is clicked, so it finds the Add API
				// Item dialog already open.
				display.asyncExec(new Runnable() {
					public void run() {
						Shell add = dialog("Add API Item");
						((Text) DocHelperTestSupport.find(add, Text.class, 0)).setText("demo");
						((Text) DocHelperTestSupport.find(add, Text.class, 1)).setText(DocHelperTestSupport.DEMO);
						DocHelperTestSupport.click(add, "OK");
					}
				});
				DocHelperTestSupport.click(configure, "Add New");
				// setSelection sends no event, so it is the box's state when OK is clicked that
				// turns Examples off.
				DocHelperTestSupport.button(configure, "Examples").setSelection(false);
				DocHelperTestSupport.click(configure, "OK");
			}
		});
		BrowserPanel.getInstance().showOptionsDialog();

		HelperSettings settings = HelperSettings.getInstance();
		assertEquals(Arrays.asList(new ApiNamePath("demo", DocHelperTestSupport.DEMO)),
				settings.getApiDirectories());
		assertFalse(settings.isShowExamples());
		TabFolder folder = (TabFolder) DocHelperTestSupport.find(main, TabFolder.class, 0);
		// Six tabs remain once Examples is hidden.
		assertEquals(6, folder.getItemCount());
		// Row 1 of the API combo is the new demo entry. Row 0 holds some other entry.
		assertEquals("demo", ((Combo) DocHelperTestSupport.find(main, Combo.class, 0)).getItem(1));
		Tree content = (Tree) DocHelperTestSupport.find(
				DocHelperTestSupport.showTab(main, "Content"), Tree.class, 0);
		assertEquals(DocHelperTestSupport.DEMO, content.getItem(0).getText());
	}
}
