/*
 * Reminder dialog shown over a parent shell. open builds and shows a small untitled shell with an
 * icon, a Help button, a countdown label and a message, then returns at once without running its
 * own event loop. startCountdown then starts a CountdownThread, which updates the label through
 * setCountdownText and finally hides the shell. getInstance hands out one shared instance, but
 * only while its shell is not visible.
 */
package com.garrano.helper.gui;

import com.garrano.helper.util.HelpUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NagDialog
{
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static NagDialog instance = null;

	/**
	 * Public so that CountdownThread can reach the shell; each open call replaces it with a new
	 * shell.
	 */
	public Shell parentShell = null;
	public Shell dialogShell = null;

	private Label countdownLabel;

	/**
	 * The last thread started; it is checked so that only one countdown runs at a time.
	 */
	private Thread countdownThread;

	/**
	 * @return the shared dialog, or null while it is being shown
	 */
	public static NagDialog getInstance()
	{
		// The method returns null while the shell exists and is visible, so a second caller cannot
		// open another nag over the one showing. Once CountdownThread hides the shell, the
		// instance is handed out again.
		if (instance == null)
			instance = new NagDialog();

		if (instance.dialogShell == null || !instance.dialogShell.isVisible())
			return instance;

		return null;
	}

	public NagDialog()
	{
	}

	/**
	 * Builds the whole shell on every call and opens it without waiting; the caller must keep the
	 * event loop running.
	 */
	public Shell open(Shell parentShell)
	{
		this.parentShell = parentShell;

		// SWT.BORDER alone gives a shell with no title bar and no close box.
		dialogShell = new Shell(parentShell, SWT.BORDER);
		GridData dialogShellData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		dialogShell.setLayoutData(dialogShellData);
		GridLayout dialogShellLayout = new GridLayout();
		dialogShellLayout.marginWidth = 0;
		dialogShellLayout.marginHeight = 8;
		dialogShell.setLayout(dialogShellLayout);

		Composite composite = new Composite(dialogShell, SWT.NONE);
		GridData compositeData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		composite.setLayoutData(compositeData);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginWidth = 12;
		compositeLayout.marginHeight = 8;
		compositeLayout.horizontalSpacing = 8;
		compositeLayout.numColumns = 2;
		composite.setLayout(compositeLayout);

		/*---------------*
		 * left
		 *---------------*/
		Composite leftComposite = new Composite(composite, SWT.NONE);
		GridData leftCompositeData = new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_BEGINNING);
		leftComposite.setLayoutData(leftCompositeData);
		GridLayout leftCompositeLayout = new GridLayout();
		leftCompositeLayout.marginWidth = 0;
		leftCompositeLayout.marginHeight = 0;
		leftCompositeLayout.verticalSpacing = 8;
		leftComposite.setLayout(leftCompositeLayout);

		Label iconLabel = new Label(leftComposite, SWT.NONE);
		iconLabel.setImage(HelpUtils
				.loadImage("/com/garrano/helper/images/JavaDOCHelperLargeIcon.gif"));
		GridData iconLabelData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.VERTICAL_ALIGN_BEGINNING);
		iconLabel.setLayoutData(iconLabelData);

		Button helpButton = new Button(leftComposite, SWT.NONE);
		helpButton.setText("  Help  ");
		helpButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt)
			{
				// Opens the help page with purchase information.
				HelpUtils
						.openHelpPage("info/purchaseinfo.html");
			}
		});

		countdownLabel = new Label(leftComposite, SWT.NONE);
		// Starts at 5; the thread's first update, after 800 ms, sets 5 again, so 5 stays for about
		// 1.6 seconds before 4 appears.
		countdownLabel.setText("5");
		countdownLabel.setFont(new Font(dialogShell.getDisplay(), "Arial", 12,
				SWT.BOLD));
		GridData countdownLabelData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.VERTICAL_ALIGN_END);
		countdownLabel.setLayoutData(countdownLabelData);

		/*---------------*
		 * right
		 *---------------*/
		Composite rightComposite = new Composite(composite, SWT.NONE);
		GridData rightCompositeData = new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_BEGINNING);
		rightComposite.setLayoutData(rightCompositeData);
		GridLayout rightCompositeLayout = new GridLayout();
		rightCompositeLayout.marginWidth = 0;
		rightCompositeLayout.marginHeight = 0;
		rightCompositeLayout.verticalSpacing = 8;
		rightComposite.setLayout(rightCompositeLayout);

		Composite composite2 = new Composite(rightComposite, SWT.NONE);
		GridData composite2Data = new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_BEGINNING);
		composite2.setLayoutData(composite2Data);
		GridLayout composite2Layout = new GridLayout();
		composite2Layout.marginWidth = 0;
		composite2Layout.marginHeight = 0;
		composite2Layout.verticalSpacing = 2;
		composite2.setLayout(composite2Layout);

		// The message is split over three labels, one line each.
		Label label = new Label(composite2, SWT.WRAP);
		label.setText("Thank you for taking the time to evaluate. Click");
		Label label1 = new Label(composite2, SWT.WRAP);
		label1.setText("Help button to find out how to register, and stop");
		Label label2 = new Label(composite2, SWT.WRAP);
		label2.setText("this message from appearing.");

		Label titleLabel = new Label(rightComposite, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		GridData titleLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		titleLabel.setLayoutData(titleLabelData);

		Label label3 = new Label(rightComposite, SWT.WRAP);
		label3
				.setText("You are welcome to try this program before you\nbuy it. This software is fully functional, but you\nbe intermittently reminded that it is not free.");

		// pack sizes the shell to its content before centring, so centerOn works with the final
		// size.
		dialogShell.pack();

		HelpUtils.centerOn(this.parentShell, dialogShell);
		dialogShell.open();

		return dialogShell;
	}

	/**
	 * Does nothing while an earlier countdown thread is still alive, or when the shell has not
	 * been opened or is hidden.
	 */
	public void startCountdown()
	{
		if (countdownThread != null && countdownThread.isAlive())
			return;

		if (dialogShell != null && dialogShell.isVisible())
		{
			countdownThread = new CountdownThread(this);
			// MIN_PRIORITY + 3 gives priority 4, one below the normal priority of 5.
			countdownThread.setPriority(Thread.MIN_PRIORITY + 3);
			countdownThread.start();
		}
	}

	/**
	 * Called from the countdown thread; syncExec runs the label update on the display thread,
	 * where SWT widgets must be changed, and blocks until the update is done.
	 */
	void setCountdownText(final String text)
	{
		dialogShell.getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				countdownLabel.setText(text);
			}
		});
	}
}
