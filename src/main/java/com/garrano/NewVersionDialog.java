/*
 * Shows an information message box naming a newer version, parented to the shell of the
 * UpdateChecker that created it.
 */
package com.garrano;

import com.garrano.util.AppConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

class NewVersionDialog implements Runnable {
    private final String version;
    private final UpdateChecker owner;
    NewVersionDialog(UpdateChecker owner, String version) {        
        this.owner = owner;
        this.version = version;
    }
    /**
     * Runs through display.syncExec, so it executes on the UI thread, as SWT widget creation
     * requires.
     */
    public void run() {
        MessageBox dialog = new MessageBox(UpdateChecker.getShell(owner), SWT.ICON_INFORMATION | SWT.OK);
        dialog.setText(AppConstants.productName);
        dialog.setMessage(AppConstants.productName + " has new version " + version + ", may down it from http://www.toolvendor.example now.");
        dialog.open();
    }
}
