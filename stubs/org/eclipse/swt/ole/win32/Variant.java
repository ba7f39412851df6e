package org.eclipse.swt.ole.win32;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux): holds one string, int or
 * boolean value and its type.
 */
public class Variant {
	private final short type;
	private final Object value;

	public Variant(String value) {
		this.type = OLE.VT_BSTR;
		this.value = value;
	}

	public Variant(int value) {
		this.type = OLE.VT_I4;
		this.value = Integer.valueOf(value);
	}

	public Variant(boolean value) {
		this.type = OLE.VT_BOOL;
		this.value = Boolean.valueOf(value);
	}

	public short getType() {
		return type;
	}

	public String getString() {
		return String.valueOf(value);
	}

	public int getInt() {
		return ((Integer) value).intValue();
	}

	public boolean getBoolean() {
		return ((Boolean) value).booleanValue();
	}
}
