package com.garrano.helper.internal;

import com.garrano.util.GeneralUtils;
import com.garrano.util.XmlElementSerializer;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * data binding for an API name and path.
 * 
 */
public class ApiNamePath extends XmlElementSerializer {

	/**
	 * Both start as "" so readFrom keeps empty values when an attribute is absent.
	 */
	private String name = "";
	private String path = "";
	
	/**
	 * Returns the XML element tag name of this class.
	 * 
	 * @return the XML element tag name of the class.
	 */
	public static final String getTagName() {
		// Element name written by writeTo. Saved files are matched on it, so changing it affects
		// reading them back.
		return "APINamePath";
	}

	/**
	 * Construct a name pair with empty name and path.
	 * 
	 */
	public ApiNamePath() {
		this("", "");
	}

	/**
	 * construct with specific name and path
	 * 
	 * @param name
	 *            the name
	 * @param path
	 *            the path
	 */
	public ApiNamePath(String name, String path) {
		setName(name);
		setPath(path);
	}

	/**
	 * Initialize the class from DOM Element. read the value and initialize the
	 * object. override this method of super class.
	 * 
	 * @param elem
	 *            the DOM Element object to initialize the object.
	 * 
	 * @throws Exception
	 *             Exception
	 */
	public void readFrom(Element elem) throws Exception {
		//read the attribute value and store.
		String value = null;
		// An absent attribute leaves the current value unchanged.
		if ((value = GeneralUtils.getAttributeValue(elem, "name")) != null) {
			setName(value);
		}
		if ((value = GeneralUtils.getAttributeValue(elem, "path")) != null) {
			setPath(value);
		}
	}

	/**
	 * write the object to an XML file. override the method of super class. <br>
	 * 
	 * @param os
	 *            the PrintWriter interface object to store XML data
	 */
	public void writeTo(PrintWriter os) {
		// Writes one self-closing element on a single line, with both values escaped.
		os.println(new StringBuffer().append("<").append(getTagName()).append(
				" ").append("name=\"").append(escapeXml(getName())).append("\" ").append(
				"path=\"").append(escapeXml(getPath())).append("\"/>").toString());
	}

	/**
	 * Escape the characters that are not allowed in an XML attribute value.
	 * 
	 * @param str
	 *            the raw value
	 * @return the escaped value
	 */
	private static String escapeXml(String str) {
		if (str == null) {
			return null;
		}
		// "&" is replaced first. Doing it later would turn the "&" of the entities just inserted
		// into "&amp;".
		return str.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Get the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the name string.
	 * 
	 * @param str
	 *            the name string
	 */
	public void setName(String str) {
		this.name = str;
	}

	/**
	 * Get the path
	 * 
	 * @return the path
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * Set the path string.
	 * 
	 * @param path
	 *            the path string
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public boolean equals(Object obj) {
		if( !(obj instanceof ApiNamePath) ) {
			return false;
		}
		ApiNamePath item = (ApiNamePath) obj;
		// Equal only when both name and path match exactly. Both must be non-null.
		if( this.getName().equals(item.getName()) && this.getPath().equals(item.getPath()) ) {
			return true;
		} else {
			return false;
		}
	}

}
