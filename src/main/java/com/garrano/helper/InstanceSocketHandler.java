package com.garrano.helper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;

/**
 * Reads the lines sent by a client over a socket, echoes them back and then
 * brings the main window to the foreground and searches for them.
 */
public class InstanceSocketHandler extends Thread {

	private Socket socket = null;

	private BufferedReader input = null;
	private PrintWriter output = null;

	/**
	 * The thread starts inside the constructor. Auto-flush makes each echoed println reach the
	 * client at once.
	 */
	public InstanceSocketHandler(Socket socket) throws IOException {
		this.socket = socket;
		this.input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		this.output = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
		start();
	}

	public void run() {
		ArrayList list = new ArrayList();
		try {
			String line = null;
			while (true) {
				line = input.readLine();
				if (line == null) {
					// client closed the connection
					break;
				}
				// The end marker is neither stored nor echoed.
				if (line.equals(SearchConstants.endMarker)) {
					// end marker sent by the client
					break;
				}
				list.add(line);
				// echo the line back to the client
				output.println(line);
			}
		} catch (IOException e) {
		} finally {
			// An I/O error only ends the reading; lines already received are still searched below.
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		final String[] strs = new String[list.size()];
		list.toArray(strs);

		// bring the window to the foreground and search for the received lines
		BrowserPanel.shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				Rectangle rec = BrowserPanel.shell.getBounds();
				System.err.println("Rec=" + rec);
				Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
				System.err.println("Dimension=" + dimension);
				// On a 1920x1080 screen, the window is minimized only if it is wider than 1280 and
				// taller than 720.
				if (rec.width > dimension.width * 2 / 3 && rec.height > dimension.height * 2 / 3) {
					// large window: minimize it, it gets restored below
					BrowserPanel.shell.setMinimized(true);
				}
				bringWindowToFront(com.garrano.helper.BrowserPanel.shell.getText());
				com.garrano.helper.BrowserPanel.getInstance().searchFor(strs);
			}
		});

	}

	/**
	 * Win32 only. Finds the SWT top-level window by its title and returns false when the title is
	 * null or no such window exists.
	 */
	public static boolean bringWindowToFront(String windowTitle) {
		if (windowTitle == null)
			return false;

		int hwnd = OS.FindWindow(new TCHAR(0, "SWT_Window0", true), new TCHAR(0, windowTitle, true));
		if (hwnd == 0)
			return false;

		if (OS.IsWinCE) {
			hwnd |= 0x00000001;
		} else {
			// A minimized window is restored before it is brought to the foreground.
			if (OS.IsIconic(hwnd)) {
				OS.ShowWindow(hwnd, OS.SW_RESTORE);
			}
		}
		return OS.SetForegroundWindow(hwnd);
	}
}
