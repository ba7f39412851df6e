package org.eclipse.swt.internal.win32;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux). A window handle is the
 * position, counted from 1, of a Shell among the current Display's shells, and the calls act on
 * that Shell.
 */
public class OS {
	public static final boolean IsWinCE = false;
	public static final int SW_RESTORE = 9;

	/** Finds the current Display's shell with the given title; 0 when there is none. */
	public static int FindWindow(TCHAR lpClassName, TCHAR lpWindowName) {
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++) {
			if (shells[i].getText().equals(lpWindowName.string)) {
				return i + 1;
			}
		}
		return 0;
	}

	public static boolean IsIconic(int hWnd) {
		return shell(hWnd).getMinimized();
	}

	public static boolean ShowWindow(int hWnd, int nCmdShow) {
		shell(hWnd).setMinimized(false);
		return true;
	}

	public static boolean SetForegroundWindow(int hWnd) {
		shell(hWnd).forceActive();
		return true;
	}

	private static Shell shell(int hWnd) {
		return Display.getCurrent().getShells()[hWnd - 1];
	}
}
