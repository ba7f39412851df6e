package org.eclipse.swt.internal.win32;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux): holds a string.
 */
public class TCHAR {
	final String string;

	public TCHAR(int codePage, String string, boolean terminate) {
		this.string = string;
	}
}
