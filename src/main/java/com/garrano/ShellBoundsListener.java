/*
 * Copies a shell's location and size into HelperSettings as a java.awt.Rectangle whenever its
 * event fires; main registers it for SWT.Dispose.
 */
package com.garrano;

import com.garrano.helper.HelperSettings;

import java.awt.Rectangle;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ShellBoundsListener implements Listener {
	private final HelperSettings settings;
	private final Shell shell;

	ShellBoundsListener(HelperSettings settings, Shell shell) {
		this.settings = settings;
		this.shell = shell;
	}

	public void handleEvent(Event evt) {
		settings.setWindowBounds(new Rectangle(shell.getLocation().x, shell.getLocation().y, shell.getSize().x,
				shell.getSize().y));
	}
}
