package com.garrano.helper.internal;

import com.garrano.util.GeneralUtils;

import java.io.File;

/**
 * represents a API item
 * 
 */
public class ApiItem {

	/**
	 * Prepended to relativePath by getFullPath.
	 */
	private String baseDir;
	private String name = null;
	private StringBuffer label = new StringBuffer();
	private String relativePath;

	/**
	 * Construct a API item.
	 * 
	 * @param baseDir
	 *            the base path containing the item
	 */
	public ApiItem(String baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * parse a serialized string and fill the API item.
	 * 
	 * @param str
	 *            the serialized string
	 */
	public void parse(String str) {
		//get elements from the input string
		String[] data = GeneralUtils.split(str,",,.,,");
		//set the data for current object
		this.name = data[0];
		// Expects at least three fields separated by ",,.,," in the order name, label, relative
		// path, as written by serialize. Fewer fields throw ArrayIndexOutOfBoundsException.
		this.label = new StringBuffer(data[1]);
		this.relativePath = data[2];
	}

	/**
	 * Serialize the api item.
	 * 
	 * @return serialized string of the item.
	 */
	public String serialize() {
		// Fields are joined with ",,.,,". A null name or path is written as "null", and a value
		// containing the separator does not parse back into the same fields.
		StringBuffer buf = new StringBuffer();
		//setup a standard string with prepared data
		buf.append(name);
		buf.append(",,.,,");
		buf.append(label.toString());
		buf.append(",,.,,");
		buf.append(relativePath);
		//return the string buffer
		return buf.toString();
	}

	/**
	 * Construct a API item.
	 * 
	 * @param baseDir
	 *            the base path containing the item
	 * @param relativePath
	 *            the relative path of the item
	 */
	public ApiItem(String baseDir, String relativePath) {
		this.baseDir = baseDir;
		this.relativePath = relativePath;
	}

	/**
	 * overrides the clone method to clone class.
	 * 
	 * @return the new cloned class.
	 */
	public Object clone() {
		ApiItem result = new ApiItem(baseDir, relativePath);
		result.name = this.name;
		// The label buffer is copied, so appendLabel on either item leaves the other unchanged.
		result.label = new StringBuffer(this.label.toString());
		return result;
	}

	/**
	 * Set the name of the item.
	 * 
	 * @param chars
	 *            the name string
	 */
	public void setName(char[] chars) {
		this.name = new String(chars);
	}

	/**
	 * Set / append the label of the item.
	 * 
	 * @param chars
	 *            the string
	 */
	public void appendLabel(char[] chars) {
		this.label.append(chars);
	}

	/**
	 * Get the full absolute path of the target
	 * 
	 * @return the full path
	 */
	public String getFullPath() {
		// A leading "../" is dropped, so the target resolves under baseDir itself, e.g.
		// "../java/lang/String.html" becomes baseDir + separator + "java/lang/String.html".
		if( relativePath.startsWith("../")) {
			return new StringBuffer().append(baseDir).append(File.separator).
				append(relativePath.substring(3)).toString();
		}
		return new StringBuffer().append(baseDir).append(File.separator).
			append(relativePath).toString();
	}

	/**
	 * Get the name of the item.
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get the short name of the item.
	 * 
	 * @return the short name.
	 */
	public String getShortName() {
		String labelStr = label.toString();
		// Returns the text after the last space of the label, e.g. " - Class in java.lang" gives
		// "java.lang". A label with no space gives "".
		int position = labelStr.lastIndexOf(" ");
		if (position != -1) {
			return label.substring(position + 1);
		}
		return "";
	}
}
