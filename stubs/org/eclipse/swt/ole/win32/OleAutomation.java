package org.eclipse.swt.ole.win32;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the win32-only SWT class of this name (not on Linux), for the browser control's
 * automation interface. It answers the names BrowserControl uses, keeps a back/forward history,
 * shows each page in its OleControlSite, and then fires the site's ReadyState (-525) property
 * change and CommandStateChange (105) events.
 */
public class OleAutomation {
	private static final List NAMES = Arrays.asList(new String[] { "Navigate", "URL", "LocationURL",
			"LocationName", "ReadyState", "GoBack", "GoForward", "GoSearch", "Refresh", "Stop" });

	private final OleControlSite site;
	private final List history = new ArrayList();
	private int current = -1;
	private int readyState = 0;

	public OleAutomation(OleControlSite site) {
		this.site = site;
	}

	/** The ids are positions in NAMES, counted from 1; GoSearch and Stop do nothing. */
	public int[] getIDsOfNames(String[] names) {
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			ids[i] = NAMES.indexOf(names[i]) + 1;
		}
		return ids;
	}

	public Variant getProperty(int dispIdMember) {
		String name = (String) NAMES.get(dispIdMember - 1);
		if (name.equals("ReadyState")) {
			return new Variant(readyState);
		}
		if (current < 0) {
			return null;
		}
		String address = (String) history.get(current);
		File file = new File(address.replace("file:", ""));
		if (name.equals("LocationName") && file.isFile()) {
			return new Variant(file.getName());
		}
		return new Variant(address);
	}

	public Variant invoke(int dispIdMember) {
		return invoke(dispIdMember, new Variant[0], new int[0]);
	}

	public Variant invoke(int dispIdMember, Variant[] args, int[] namedArgs) {
		String name = (String) NAMES.get(dispIdMember - 1);
		if (name.equals("Navigate")) {
			String url = null;
			for (int i = 0; i < namedArgs.length; i++) {
				if (namedArgs[i] == NAMES.indexOf("URL") + 1) {
					url = args[i].getString();
				}
			}
			while (history.size() > current + 1) {
				history.remove(history.size() - 1);
			}
			history.add(url);
			show(history.size() - 1);
		} else if (name.equals("GoBack") && current > 0) {
			show(current - 1);
		} else if (name.equals("GoForward") && current < history.size() - 1) {
			show(current + 1);
		} else if (name.equals("Refresh") && current >= 0) {
			show(current);
		}
		return null;
	}

	public void invokeNoReply(int dispIdMember) {
		invoke(dispIdMember);
	}

	public void dispose() {
	}

	private void show(int index) {
		current = index;
		setReadyState(1);
		site.showPage((String) history.get(current));
		setReadyState(3);
		setReadyState(4);
		site.fireEvent(105, new Variant[] { new Variant(1), new Variant(current < history.size() - 1) });
		site.fireEvent(105, new Variant[] { new Variant(2), new Variant(current > 0) });
	}

	private void setReadyState(int state) {
		readyState = state;
		site.firePropertyChange(-525);
	}
}
