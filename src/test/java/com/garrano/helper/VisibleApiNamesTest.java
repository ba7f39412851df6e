/*
 * Checks that getVisibleApiNames returns only the entry whose path equals the current API, and
 * every path when none matches.
 */
package com.garrano.helper;

import static org.junit.Assert.assertArrayEquals;

import com.garrano.helper.internal.ApiNamePath;
import com.garrano.util.AppConstants;

import java.util.List;

import org.junit.Test;

public class VisibleApiNamesTest {
	@Test
	public void theCurrentApiMatchesByPathAndOtherwiseAllShow() {
		// The product name is set before ensureHomeDirectory so the settings singleton works under
		// this name.
		AppConstants.productName = "JavaDOCHelper";
		AppConstants.ensureHomeDirectory((java.awt.Component) null);
		HelperSettings settings = HelperSettings.getInstance();
		List apis = DocHelperTestSupport.apis("a", "/docs/a");
		apis.add(new ApiNamePath("b", "/docs/b"));
		settings.setApiDirectories(apis);
		// with isShowAPIName off, the combo and so currentApi hold the path
		settings.setCurrentApi("/docs/b");
		assertArrayEquals(new String[] { "/docs/b" }, settings.getVisibleApiNames());
		// A current API that matches no path falls back to all paths, in list order.
		settings.setCurrentApi("gone");
		assertArrayEquals(new String[] { "/docs/a", "/docs/b" }, settings.getVisibleApiNames());
	}
}
