/*
 * Opens an application-modal SWT shell with user and code fields, then runs its own event loop, so
 * showRegister returns only after the shell is disposed. OK trims both entries and checks them
 * with AppConstants.isValid. A passing pair is stored, the credentials are rechecked through
 * SearchConstants, a thanks message is shown and the dialog closes. A failing pair shows an error
 * and leaves the dialog open for another try.
 */
package com.garrano.helper.gui;

import com.garrano.helper.SearchConstants;
import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that asks for the user and the registration code. Only a pair that passes
 * AppConstants.isValid is stored, as the "user" and "key" properties.
 */
public class RegisterDialog {

	/**
	 * The shell and texts are fields because the OK and Cancel listeners read the texts and close
	 * the shell.
	 */
	private Shell dialogShell;

	private Text userText;

	private Text codeText;

	public void showRegister(Shell shell) {
		dialogShell = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("Enter Registration Code");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		dialogShell.setLayout(layout);
		new Label(dialogShell, SWT.NONE).setText("User:");
		userText = new Text(dialogShell, SWT.BORDER);
		// The fields are 250 pixels wide; the height stays at the default.
		userText.setLayoutData(new GridData(250, SWT.DEFAULT));
		new Label(dialogShell, SWT.NONE).setText("Code:");
		codeText = new Text(dialogShell, SWT.BORDER);
		codeText.setLayoutData(new GridData(250, SWT.DEFAULT));
		Button okButton = new Button(dialogShell, SWT.PUSH);
		okButton.setText("OK");
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				register();
			}
		});
		Button cancelButton = new Button(dialogShell, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogShell.close();
			}
		});
		// Enter in either field acts as OK.
		dialogShell.setDefaultButton(okButton);
		dialogShell.pack();
		dialogShell.open();

		Display display = dialogShell.getDisplay();
		// Keeps dispatching events while the dialog is open and sleeps when none are queued, which
		// makes the call block like a modal dialog.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private void register() {
		String user = userText.getText().trim();
		String code = codeText.getText().trim();
		MessageBox box = new MessageBox(dialogShell, SWT.OK);
		box.setText(AppConstants.productName);
		if (AppConstants.isValid(user, code)) {
			// These calls only set the values in memory; this method does not call saveProperties.
			EnvProperties.setString("user", user);
			EnvProperties.setString("key", code);
			SearchConstants.validateCredentials();
			box.setMessage("Thank you for registering " + AppConstants.productName + ".");
			box.open();
			// Closing disposes the shell, which ends the event loop in showRegister.
			dialogShell.close();
		} else {
			box.setMessage("The registration code is not valid.");
			box.open();
		}
	}
}
