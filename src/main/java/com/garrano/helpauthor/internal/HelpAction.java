/*
 * Holds one helpaction entry, an optional image attribute plus trimmed text, read from a DOM
 * element and written back as a single indented XML line.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 *	Represents a HelpAction.
 **/
public class HelpAction
{
	/**
	 * Stays null unless set, and write then leaves out the image attribute.
	 */
	private String image = null;
	/**
	 * A null text makes write produce nothing at all.
	 */
	private String text = null;
	
	/**
	 *	Create a HelpAction instance from data in a XML element described the structure:
	 *	<!ELEMENT helpaction (#PCDATA)>
	 *	<!ATTLIST helpaction  image   CDATA  #IMPLIED>
	 **/
	public static HelpAction fromElement(Element element)
	{
		HelpAction ha = new HelpAction();
		
		String value = null;
		if ((value = GeneralUtils.getAttributeValue(element, "image")) != null)
			ha.setImage(value);
	
		// The text is trimmed on read, so surrounding whitespace from the source file is not kept.
		if ((value = GeneralUtils.getNodeText(element)) != null)
			ha.setText(value.trim());
		
		return ha;
	}
	
	public HelpAction() {}
	
	public HelpAction(String text) 
	{
		setText(text);
	}
	
	public void write(PrintWriter pw)
	{
		// An action that has an image but no text is dropped from the output, not written as an
		// empty element.
		if(getText() == null) 
			return;
			
		pw.print("         <helpaction");
		if(getImage() != null)
			pw.print(" image=\"" + GeneralUtils.escapeXml(getImage()) + "\"");
		pw.print(">");
		pw.print(GeneralUtils.escapeXml(getText()));
		pw.println("</helpaction>");
	}
	
	public String getText() 
	{
		return text;
	}
	public void setText(String text) 
	{
		this.text = text;
	}
	
	public String getImage()
	{
		return image;
	}
	public void setImage(String image) 
	{
		this.image = image;
	}
	
	public Object clone() 
	{
		// Builds a new instance and copies both String references, so the copy does not depend on
		// Cloneable.
		HelpAction ha = new HelpAction();
		ha.setImage(getImage());
		ha.setText(getText());
		return ha;
	}
}
