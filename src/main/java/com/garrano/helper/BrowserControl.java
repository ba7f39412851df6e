/*
 * Wraps an OLE automation object for an embedded browser and exposes navigation, location and
 * ready-state operations. Each call looks up the dispatch ID by name, then reads a property or
 * invokes a method on the automation object. Printing goes through the OLE control site's command
 * interface instead. After dispose the field is null, so any later call other than dispose
 * dereferences null.
 */
package com.garrano.helper;

import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.Variant;

/**
 * This control delegates its calls to an OleAutomation.
 */
public class BrowserControl {
	public static final int READY_STATE_UNKNOWN = -1;
	public static final int READY_STATE_LOADING = 1;
	public static final int READY_STATE_LOADED = 2;
	public static final int READY_STATE_UNINITIALIZED = 0;
	public static final int READY_STATE_INTERACTIVE = 1;
	public static final int STATE_TWO = 2;
	public static final int STATE_THREE = 3;
	public static final int STATE_FOUR = 4;
	
	public static final int CMD_GO_BACK = 100;
	public static final int CMD_GO_FORWARD = 101;
	public static final int CMD_GO_HOME = 102;
	public static final int CMD_GO_SEARCH_ONE = 108;
	public static final int CMD_NAVIGATE = 104;
	public static final int CMD_REFRESH = 105;
	public static final int CMD_STOP = 106;
	public static final int CMD_PRINT = 107;
	public static final int CMD_PAGE_SETUP = 113;
	
	public static final int CMD_TWO_HUNDRED = 200;
	public static final int CMD_TWO_HUNDRED_ONE = 201;
	public static final int CMD_TWO_HUNDRED_FOUR = 204;
	public static final int CMD_GO_SEARCH = 103;
	public static final int CMD_ONE_HUNDRED_NINE = 109;
	public static final int CMD_ONE_HUNDRED_TEN = 110;
	public static final int CMD_ONE_HUNDRED_ELEVEN = 111;
	public static final int CMD_ONE_HUNDRED_TWELVE = 112;
	public static final int DISPID_READYSTATE = -525;
	/**
	 * Automation object owned by this wrapper; dispose releases it.
	 */
	private OleAutomation browser;
	
	public BrowserControl(OleAutomation browser) {
		this.browser = browser;
	}
	
	public void dispose() {
		if (browser != null) {
			browser.dispose();
		}
		
		// Clearing the reference after release makes a second dispose a no-op instead of releasing
		// twice.
		browser = null;
	}
	
	public String getLocationName() {
		// The ID is resolved by name on every call rather than cached, so each getter and command
		// costs an extra automation round trip.
		int[] ids = browser.getIDsOfNames(new String[] {"LocationName"});
		int id = ids[0];
		Variant var = browser.getProperty(id);
		// Only a BSTR variant yields a string; a missing value or any other variant type returns
		// null.
		if (var != null && var.getType() == OLE.VT_BSTR) {
			return var.getString();
		}
		return null;
	}
	
	public String getLocationUrl() {
		int[] ids = browser.getIDsOfNames(new String[] {"LocationURL"});
		int id = ids[0];
		Variant var = browser.getProperty(id);
		if (var != null && var.getType() == OLE.VT_BSTR) {
			return var.getString();
		}
		return null;
	}
	
	public int getReadyState() {
		int[] ids = browser.getIDsOfNames(new String[] {"ReadyState"});
		int id = ids[0];
		Variant var = browser.getProperty(id); // BROWSER_READYSTATE
		if (var != null && var.getType() == OLE.VT_I4) {
			return var.getInt();
		}
		// -1 equals READY_STATE_UNKNOWN and is returned whenever the property is absent or not a
		// 4-byte integer.
		return -1;
	}
	
	public void goBack() {
		int[] ids = browser.getIDsOfNames(new String[] {"GoBack"});
		int id = ids[0];
		browser.invoke(id);
	}
	
	public void goForward() {
		int[] ids = browser.getIDsOfNames(new String[] {"GoForward"});
		int id = ids[0];
		browser.invoke(id);
	}
	
	public void goHome() {
		// Navigates to the homepage stored in settings instead of invoking the automation object's
		// own home method.
		this.navigate(HelperSettings.getInstance().getHomepage());
	}
	
	public void goSearch() {
		int[] ids = browser.getIDsOfNames(new String[] {"GoSearch"});
		int id = ids[0];
		browser.invoke(id);
	}
	
	public void navigate(String url) {
		// getIDsOfNames returns IDs in the order of the names, so ids[0] is the method and ids[1]
		// the named parameter the URL variant is bound to.
		int[] ids = browser.getIDsOfNames(new String[] {"Navigate", "URL"});
		int id = ids[0];
		browser.invoke(id, new Variant[] {new Variant(url)}, new int[] {ids[1]});
	}
	
	public void refresh() {
		int[] ids = browser.getIDsOfNames(new String[] {"Refresh"});
		int id = ids[0];
		// Uses invokeNoReply, so no result variant is fetched for the refresh.
		browser.invokeNoReply(id);
	}
	
	public void stop() {
		int[] ids = browser.getIDsOfNames(new String[] {"Stop"});
		int id = ids[0];
		browser.invoke(id);
	}
	
	/**
	 * The print command runs only when its status has the enabled bit set; delivery true shows the
	 * print dialog, false prints without prompting. The return value is either the status flags
	 * from queryStatus, when the command is not enabled, or the result of exec, so callers must
	 * allow for both.
	 */
	public int applyPrintState(OleControlSite controlSite, boolean delivery) {
		int state = controlSite.queryStatus(OLE.OLECMDID_PRINT);
		if ((state & OLE.OLECMDF_ENABLED) == OLE.OLECMDF_ENABLED) {
			if (delivery) {
				state = controlSite.exec(OLE.OLECMDID_PRINT, OLE.OLECMDEXECOPT_PROMPTUSER, null, null);
			} else {
				state = controlSite.exec(OLE.OLECMDID_PRINT, OLE.OLECMDEXECOPT_DONTPROMPTUSER, null, null);
			}
		}
		
		return state;
	}
}
