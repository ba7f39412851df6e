package org.eclipse.swt.ole.win32;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux): the constants the code reads.
 */
public class OLE {
	public static final short VT_I4 = 3;
	public static final short VT_BSTR = 8;
	public static final short VT_BOOL = 11;

	public static final int OLECMDID_PRINT = 6;
	public static final int OLECMDF_ENABLED = 2;
	public static final int OLECMDEXECOPT_PROMPTUSER = 1;
	public static final int OLECMDEXECOPT_DONTPROMPTUSER = 2;
}
