package com.garrano.helper.gui;

import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the product, its version and the registered user; a user whose key does not pass
 * AppConstants.isValid shows as "Unregistered".
 */
public class AboutDialog2 {

	public void showAbout(Shell shell) {
		String user = EnvProperties.getStringOrDefault("user", "Unregistered");
		if (!AppConstants.isValid(user, EnvProperties.getString("key"))) {
			user = "Unregistered";
		}
		MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		box.setText("About " + AppConstants.productName);
		box.setMessage(AppConstants.productName + " Version " + AppConstants.buildVersion
				+ "\n\nThis software licensed to: " + user);
		box.open();
	}
}
