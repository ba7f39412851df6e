package org.eclipse.swt.widgets;

/**
 * The address combo. It lives in SWT's package because SWT allows subclasses of Combo only there.
 */
public class AddressCombo extends Combo {
	public AddressCombo(Composite parent, int style) {
		super(parent, style);
	}
}
