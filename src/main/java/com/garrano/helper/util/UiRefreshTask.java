/*
 * Runs on the UI thread: opens the NagDialog instance over BrowserPanel.shell and starts its
 * countdown, doing nothing when getInstance returns null.
 */
package com.garrano.helper.util;

import com.garrano.helper.BrowserPanel;
import com.garrano.helper.gui.NagDialog;

class UiRefreshTask implements Runnable {
    @SuppressWarnings("unused")
	private final StartCounter owner;

    UiRefreshTask(StartCounter owner) {
        this.owner = owner;
    }

    public void run() {
        NagDialog dialog = NagDialog.getInstance();
        if (dialog != null) {  
            dialog.open(BrowserPanel.shell);
            dialog.startCountdown();
        }
    }
}
