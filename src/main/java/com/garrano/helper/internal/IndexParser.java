/*
 * Collects ApiItems from an index page read by Swing's HTML parser and adds those that match an
 * ApiQuery to a shared vector. Inside a definition list, the first anchor with an href in a term
 * starts an item, and that anchor's text is its name. The next anchor's text is added to its
 * label, and when that anchor closes the item is checked against the filters. The flags
 * inDefinitionList, inTerm, readingName and readingText carry this sequence between callbacks.
 */
package com.garrano.helper.internal;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class IndexParser extends HTMLEditorKit.ParserCallback {

	private ApiQuery query = null;
	private String baseDir = null;
	private Vector results = null;

	private ApiItem currentItem;
	private boolean inDefinitionList = false;
	private boolean inTerm = false;
	private boolean readingText = false;
	private boolean readingName = false;

	public IndexParser(ApiQuery query, String baseDir, Vector results) {
		this.query = query;
		this.baseDir = baseDir;
		this.results = results;
	}

	public Vector getResults() {
		return this.results;
	}

	// ////////////////////////////////////////////////////////////////////////
	// parser callbacks
	// ////////////////////////////////////////////////////////////////////////

	public void handleText(char[] text, int pos) {
		if (inDefinitionList) {
			if (readingText) {
				currentItem.appendLabel(text);
			} else if (readingName) {
				// setName replaces the name rather than adding to it, so only the last text chunk
				// inside the name anchor is kept.
				currentItem.setName(text);
			}
		}
	}

	public void handleComment(char[] comment, int pos) {
	}

	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrSet, int pos) {
		if (tag.equals(HTML.Tag.DL)) {
			this.inDefinitionList = true;
		} else if (tag.equals(HTML.Tag.DT)) {
			this.inTerm = true;
			// A term whose label has no link, such as "- package java.applet", ends unfinished
			// here, so it does not swallow the next term.
			this.readingText = false;
		} else if (tag.equals(HTML.Tag.DD)) {
			this.inTerm = false;
		} else if (tag.equals(HTML.Tag.A)) {
			// The !readingText check stops the label anchor from starting a new item while the
			// current one is unfinished.
			if (inDefinitionList && inTerm && !readingText) {
				String linkName = null;
				Enumeration attrs = attrSet.getAttributeNames();
				while (attrs.hasMoreElements()) {
					Object key = attrs.nextElement();
					if (key.toString().equalsIgnoreCase("href")) {
						linkName = (String) attrSet.getAttribute(key);
						break;
					}
				}
				if (linkName != null) {
					readingName = true;
					this.currentItem = new ApiItem(baseDir, linkName);
				}
			}
		}
	}

	public void handleEndTag(HTML.Tag tag, int position) {
		if (tag.equals(HTML.Tag.DL)) {
			this.inDefinitionList = false;
		} else if (tag.equals(HTML.Tag.A)) {
			if (readingName) {
				this.readingName = false;
				this.readingText = true;
			} else if (readingText) {
				this.readingText = false;

				// compare to filters
				if (this.query.getNameFilter() != null) {
					// Qualified filter: the short name, which is the label text after its last
					// space, must start with the name filter, ignoring case.
					if (this.query.isQualified()) {
						if (!this.currentItem.getShortName().toLowerCase().startsWith(
								this.query.getNameFilter().toLowerCase())) {
							return;
						}
					} else {
						// Unqualified filter: the short name must contain a dot, and only the part
						// after the last dot is compared. Example: "java.util.Map" matches the
						// filter "ma".
						int pos = this.currentItem.getShortName().lastIndexOf(".");
						if (pos < 0) {
							return;
						}
						if (!this.currentItem.getShortName().substring(pos + 1)
								.toLowerCase().startsWith(
										this.query.getNameFilter().toLowerCase())) {
							return;
						}
					}
				}

				// filter end ------------------------;
				if( !this.currentItem.getName().toLowerCase().startsWith(
						this.query.getPackageFilter().toLowerCase())) {
					return;
				}
				
				// a valid item.
				this.results.add(this.currentItem);
			}

		}
	}

	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
	}

	public void handleError(String errorMsg, int pos) {
	}
}
