package org.eclipse.swt.widgets;

/**
 * The tree of index and class results. It lives in SWT's package because SWT allows subclasses
 * of Tree only there.
 */
public class IndexResultTree extends Tree {
	public IndexResultTree(Composite parent, int style) {
		super(parent, style);
	}
}
