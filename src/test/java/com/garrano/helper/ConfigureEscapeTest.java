/*
 * Checks that pressing Escape in the Configure dialog leaves the settings' API list as it was. The
 * Escape is queued on the display before the dialog is opened. It is then processed while the
 * dialog is up, and showOptionsDialog returns once the dialog has closed.
 */
package com.garrano.helper;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ConfigureEscapeTest {
	@Test
	public void escapeLeavesTheApiItemsAsTheyWere() {
		List apis = DocHelperTestSupport.apis("demo", DocHelperTestSupport.DEMO);
		final Display display = DocHelperTestSupport.openMainWindow(apis).getDisplay();
		// The runnable is queued first because showOptionsDialog does not return until the dialog
		// has closed.
		display.asyncExec(new Runnable() {
			public void run() {
				ConfigureJobTest.dialog("Configure...").traverse(SWT.TRAVERSE_ESCAPE);
			}
		});
		BrowserPanel.getInstance().showOptionsDialog();
		assertEquals(apis, HelperSettings.getInstance().getApiDirectories());
	}
}
