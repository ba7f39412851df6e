/*
 * Turns a class-list page read by Swing's HTML parser into ApiClassEntry objects added to the
 * shared results vector. Each anchor with an href starts an entry, and the first text after it
 * becomes that entry's description. The currentEntry and inLink fields carry this state from
 * handleStartTag to handleText.
 */
package com.garrano.helper.internal;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class AllClassesParser extends HTMLEditorKit.ParserCallback {

	private String baseDir = null;
	private Vector results = null;

	private ApiClassEntry currentEntry;
	private boolean inLink = false;

	public AllClassesParser(String baseDir, Vector results) {
		this.baseDir = baseDir;
		this.results = results;
	}

	public Vector getResults() {
		return results;
	}

	// ////////////////////////////////////////////////////////////////////////
	// parser callbacks
	// ////////////////////////////////////////////////////////////////////////
	public void handleText(char[] text, int pos) {
		// Only the first text callback after an anchor is used. Clearing inLink makes later text
		// wait for the next anchor.
		if( inLink ) {
			currentEntry.setDescription(new String(text));
			results.add(currentEntry);
			inLink = false;
		}
	}

	public void handleComment(char[] comment, int pos) {}

	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrSet, int pos) {
		if (tag.equals(HTML.Tag.A)) {
			String linkName = null;
			Enumeration attrs = attrSet.getAttributeNames();
			while (attrs.hasMoreElements()) {
				Object key = attrs.nextElement();
				// The attribute name is matched by its string form and case is ignored, so "href"
				// and "HREF" both match.
				if (key.toString().equalsIgnoreCase("href")) {
					linkName = (String) attrSet.getAttribute(key);
					break;
				}
			}
			if (linkName != null) {
				currentEntry = new ApiClassEntry(baseDir, linkName);
				// Example: "java/lang/String.html" gives the link "java/lang". An href with no "/"
				// leaves the link unset.
				int separator = linkName.lastIndexOf("/");
				if (separator >= 0) {
					this.currentEntry.setLink(linkName.substring(0, separator));
				}
				inLink = true;
			}
		}
	}

	public void handleEndTag(HTML.Tag tag, int position) {

	}

	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
	}

	public void handleError(String errorMsg, int pos) {
	}
}
