/*
 * Opens the nag dialog over the UpdateChecker's shell and starts its countdown; does nothing when
 * NagDialog.getInstance returns null.
 */
package com.garrano;

import com.garrano.helper.gui.NagDialog;

class StartupPanelTask implements Runnable {
    private final UpdateChecker owner;
    StartupPanelTask(UpdateChecker owner) {        
        this.owner = owner;
    }
    public void run() {    	
		NagDialog nagger = NagDialog.getInstance();
		if (nagger!=null) {
			nagger.open(UpdateChecker.getShell(owner));
			nagger.startCountdown();
		}    	
    }
}
