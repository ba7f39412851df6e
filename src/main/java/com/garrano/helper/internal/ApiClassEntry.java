package com.garrano.helper.internal;

import java.io.File;
import java.util.Vector;

/**
 * A class entry of the all-classes list.
 * 
 */
public class ApiClassEntry {

	private String homeDir;
	private String name;
	private String description;
	private String link;
	/**
	 * Starts empty. getMembers returns this vector itself, so changes made through it show here.
	 */
	private Vector members = new Vector();

	/**
	 * Construct a class entity.
	 * 
	 * @param name
	 *            the name
	 */
	public ApiClassEntry(String homeDir, String name) {
		// Description defaults to "" so ApiClassComparator can compare entries that never got
		// text.
		this(homeDir, name, "");
	}

	/**
	 * Construct a class entity.
	 * 
	 * @param name
	 *            the name
	 * @param desc
	 *            the description
	 */
	public ApiClassEntry(String homeDir, String name, String desc) {
		this.homeDir = homeDir;
		this.setName(name);
		this.setDescription(desc);
	}

	/**
	 * Get the description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Set the description
	 * 
	 * @param str
	 *            the desc string
	 */
	public void setDescription(String str) {
		this.description = str;
	}

	/**
	 * Get the link.
	 * 
	 * @return link
	 */
	public String getLink() {
		return this.link;
	}

	/**
	 * Set the link
	 * 
	 * @param str
	 *            the link string
	 */
	public void setLink(String str) {
		this.link = str;
	}

	/**
	 * Get the name
	 * 
	 * @return name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the name
	 * 
	 * @param str
	 *            the name string
	 */
	public void setName(String str) {
		this.name = str;
	}

	public String getFullPath() {
		// name is the href relative to homeDir, e.g. homeDir + separator +
		// "java/lang/String.html".
		return new StringBuffer().append(homeDir).append(File.separator).append(name).toString();
	}

	/**
	 * Add a member entry to vector.
	 * 
	 * @param entry
	 *            the member entry
	 */
	public void addMember(String entry) {
		this.members.add(entry);
	}

	/**
	 * Get the members as a vector.
	 * 
	 * @return the members
	 */
	public Vector getMembers() {
		return this.members;
	}

}
