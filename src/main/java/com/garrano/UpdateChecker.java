/*
 * Background thread that, outside debug mode, counts program starts and shows the nag dialog from
 * the fifth start on, then checks a remote file for a newer version; both dialogs run on the UI
 * thread through syncExec.
 */
package com.garrano;

import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.net.URL;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class UpdateChecker extends Thread {
	private final Display display;
	private final Shell shell;

	UpdateChecker(Display display, Shell shell) {
		this.display = display;
		this.shell = shell;
	}

	public void run() {
        if (!AppConstants.debugMode) {
        	// nc is the count before this start, defaulting to 0: the first run stores 1, and nc
        	// reaches 4 on the fifth run, the first where nc>3.
        	int nc=EnvProperties.getIntegerOrDefault("StartCount", new Integer(0));
    		EnvProperties.setString("StartCount", ""+(nc+1));
    		if (nc>3) {
    			display.syncExec(new StartupPanelTask(this));
    		}        	
        }
        
		try {
			URL remote = new URL("http://www.productsite.example/javadochelper/newversion.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(remote.openStream()));
			String version = reader.readLine();
			if (version != null && ModuleDescriptor.Version.parse(version).compareTo(
					ModuleDescriptor.Version.parse(AppConstants.buildVersion)) > 0) {
				display.syncExec(new NewVersionDialog(this, version));
			}
		} catch (Exception ex) {
			// ignore
		}
	}
    static Shell getShell(UpdateChecker owner) {
        return owner.shell;
    }
    
}
