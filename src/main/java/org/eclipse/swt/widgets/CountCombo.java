package org.eclipse.swt.widgets;

/**
 * The address combo. It lives in SWT's package because SWT allows subclasses of Combo only there.
 */
public class CountCombo extends Combo {
	public CountCombo(Composite parent, int style) {
		super(parent, style);
	}
}
