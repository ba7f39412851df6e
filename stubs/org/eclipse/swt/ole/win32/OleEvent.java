package org.eclipse.swt.ole.win32;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux): the fields the code reads.
 */
public class OleEvent {
	public int type;
	public int detail;
	public Variant[] arguments;
}
