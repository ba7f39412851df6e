/*
 * Holds static values shared by the search helper: the folder holding each API's search index
 * under the configuration path, icons loaded once when the class initializes, fixed labels and
 * markers, and a check that sets the inherited debugMode flag from environment properties.
 */
package com.garrano.helper;

import java.io.File;

import org.eclipse.swt.graphics.Image;

import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

public class SearchConstants extends AppConstants {
	public static final String booleanTag = "_Boolean_";

	/**
	 * Computed once from getConfigPath(); TopicSearchPanel appends a sanitized API name to it to
	 * find each API's index folder.
	 */
	public static final String indexDirectory = getConfigPath() + File.separator + "SearchIndexes";
	
	public static final Image packageIcon = HelpUtils.loadImage("/com/garrano/helper/images/package.gif");
	public static final Image classIcon = HelpUtils.loadImage("/com/garrano/helper/images/class.gif");
	public static final Image methodIcon = HelpUtils.loadImage("/com/garrano/helper/images/method.gif");
	public static final Image fieldIcon = HelpUtils.loadImage("/com/garrano/helper/images/field.gif");
	public static final Image noDocumentIcon = HelpUtils.loadImage("/com/garrano/helper/images/noDocumentFound.gif");

	public static final String allItemsLabel = "(All API Items)";

	public static final int instancePort = 7260;

	public static final String endMarker = "###@###";

	/**
	 * Reads "user" and "key" through EnvProperties and sets debugMode to whatever isValid returns
	 * for them, replacing any earlier value.
	 */
	public static void validateCredentials() {
		String user = EnvProperties.getString("user");
		String key = EnvProperties.getString("key");
		if (isValid(user, key)) {
			debugMode = true;
		} else {
			debugMode = false;
		}
	}
}
