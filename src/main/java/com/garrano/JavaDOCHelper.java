/*
 * Starts the help browser as a single instance: when a fixed local port cannot be bound, the
 * arguments are forwarded over a socket to the instance already running and this process exits.
 * Otherwise it builds the SWT shell and browser panel, restores saved bounds, searches for the
 * arguments, starts update checking and indexing, and runs the event loop. On close it stops
 * indexing, saves settings and properties, and deletes the history files.
 */
package com.garrano;

import com.garrano.helper.BrowserPanel;
import com.garrano.helper.HelperSettings;
import com.garrano.helper.SearchConstants;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class JavaDOCHelper {
	public static void main(String args[]) {
        AppConstants.productName="JavaDOCHelper";
        AppConstants.buildVersion="1.5.1";
        AppConstants.ensureHomeDirectory(null);
		
		int count = args.length;

		// if the port cannot be bound, another instance is already running
		boolean isRunning = false;
		ServerSocket checker = null;
		try {
			// Only whether binding succeeds matters; the probe socket is closed at once in
			// finally.
			checker = new ServerSocket(SearchConstants.instancePort);
		} catch (IOException ex) {
			isRunning = true;
		} finally {
			try {
				if (checker != null)
					checker.close();
			} catch (IOException ioex) {
				// ignore
			}
		}

		if (isRunning) {
			// there's already a running instance.. pass the arguments on to it
			BufferedReader sockIn = null;
			PrintWriter sockOut = null;
			try {
				InetAddress local = InetAddress.getByName("127.0.0.1");
				Socket client = new Socket(local, SearchConstants.instancePort);
				sockIn = new BufferedReader(new InputStreamReader(client.getInputStream()));
				sockOut = new PrintWriter(new OutputStreamWriter(client.getOutputStream()), true);
				// Each argument goes on its own line, and one reply line is awaited before the
				// next is sent; the end marker then closes the list, and the process exits even if
				// the exchange fails.
				for (int i = 0; i < count; i++) {
					sockOut.println( args[i] );
					sockIn.readLine();
				}
				sockOut.println( SearchConstants.endMarker );
			} catch (IOException ex) {
				// ignore
			}

			System.exit(0);
			return;
		}

		
		final Display display = new Display();

		Shell shell = new Shell(display);
		final FillLayout outerLayout = new FillLayout();
		shell.setLayout(outerLayout);

		SearchConstants.validateCredentials();
		// The title depends on debugMode as it stands after validateCredentials has run.
		if (!AppConstants.debugMode) {
			shell.setText("ToolVendor JavaDOCHelper(Unregistered)");
		} else {
			shell.setText("ToolVendor JavaDOCHelper");
		}

		shell.setImage(HelpUtils.loadImage("/com/garrano/helper/images/JavaDOCHelperIcon.gif"));
		BrowserPanel browserPanel = BrowserPanel.create(shell);
		browserPanel.buildLayout(shell);
		final HelperSettings settings = HelperSettings.getInstance();
		Rectangle bounds = settings.getWindowBounds();
		shell.setLocation(bounds.x, bounds.y);
		shell.setSize(bounds.width, bounds.height);

		shell.open();

		// On dispose, this listener stores the final window bounds in settings, which are saved
		// after the loop ends.
		shell.addListener(SWT.Dispose, new ShellBoundsListener(settings, shell));
		browserPanel.searchFor(args);
		UpdateChecker updateChecker = new UpdateChecker(display, shell);
		updateChecker.start();
		StartupThread startupThread = new StartupThread();
		startupThread.start();
		
		HelpUtils.startIndexing(settings.getApiDirectories());
		
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		HelpUtils.stopIndexing();
		settings.save();
        EnvProperties.saveProperties();
        
        // History holds File objects; each is deleted at exit.
        for (int i=0; i<BrowserPanel.history.size(); i++) {
			File history = (File)BrowserPanel.history.get(i);
			history.delete();
        }
        display.dispose();
        System.exit(0);
	}
}
