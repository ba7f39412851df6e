package org.eclipse.swt.ole.win32;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux), which hosts an ActiveX
 * control. It renders nothing: a read-only text view shows the page at the current address, a
 * local file's text read from disk, or for any other address the address itself.
 */
public class OleControlSite extends Composite {
	private final Text view;
	private final Map propertyListeners = new HashMap();
	private final Map eventListeners = new HashMap();

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style);
		setLayout(new FillLayout());
		view = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
	}

	public void addPropertyListener(int propertyID, OleListener listener) {
		listeners(propertyListeners, propertyID).add(listener);
	}

	public void addEventListener(int eventID, OleListener listener) {
		listeners(eventListeners, eventID).add(listener);
	}

	/** Every verb succeeds. */
	public int doVerb(int verb) {
		return 0;
	}

	public void deactivateInPlaceClient() {
	}

	/** A site with nothing to print: no command is enabled. */
	public int queryStatus(int cmd) {
		return 0;
	}

	/** A site with nothing to print: every command fails with OLECMDERR_E_DISABLED. */
	public int exec(int cmdID, int options, Variant in, Variant out) {
		return 0x80040101;
	}

	void showPage(String address) {
		String path = address.startsWith("file:") ? address.substring(5) : address;
		if (path.indexOf('#') >= 0) {
			path = path.substring(0, path.indexOf('#'));
		}
		File file = new File(path.replace("%20", " "));
		String text = address;
		if (file.isFile()) {
			try {
				text = new String(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				// the address stays shown
			}
		}
		view.setText(text);
	}

	void firePropertyChange(int propertyID) {
		OleEvent event = new OleEvent();
		event.type = propertyID;
		event.detail = 1;
		fire(propertyListeners, propertyID, event);
	}

	void fireEvent(int eventID, Variant[] arguments) {
		OleEvent event = new OleEvent();
		event.type = eventID;
		event.arguments = arguments;
		fire(eventListeners, eventID, event);
	}

	private static List listeners(Map map, int id) {
		List list = (List) map.get(Integer.valueOf(id));
		if (list == null) {
			list = new ArrayList();
			map.put(Integer.valueOf(id), list);
		}
		return list;
	}

	private static void fire(Map map, int id, OleEvent event) {
		Object[] list = listeners(map, id).toArray();
		for (int i = 0; i < list.length; i++) {
			((OleListener) list[i]).handleEvent(event);
		}
	}
}
