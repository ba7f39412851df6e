package org.eclipse.swt.ole.win32;

/**
 * Stand-in for the win32-only SWT interface of this name (not on Linux).
 */
public interface OleListener {
	public void handleEvent(OleEvent event);
}
