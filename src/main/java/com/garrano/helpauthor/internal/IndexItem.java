package com.garrano.helpauthor.internal;

import com.garrano.helpauthor.HelpFileUtils;
import com.garrano.helpauthor.gui.OutlineTreeNode;
import com.garrano.util.GeneralUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	Represents a IndexItem entry in the index or glossary file.
 **/
public class IndexItem
{
	private String text			= null;
	private String target		= null;
	/**
	 * "none" is the default and the one value writeTo leaves out, so an item read without an
	 * expand attribute is written back without one.
	 */
	private String expand		= "none";
	private String presentationType = null;
	private String presentationName = null;
	public static final String secondaryWindowType	= "javax.help.SecondaryWindow";
	public static final String popupType			= "javax.help.Popup";
	/**
	 * Holds only IndexItem objects; writeTo and toTreeNode cast every element.
	 */
	private Vector children 	= new Vector();
	
	/**
	 *	Parses and returns an IndexItem entry.
	 **/
	public static IndexItem fromElement(Element element)
	{
		// Always builds a plain IndexItem; subclasses get typed children by overriding createChild
		// instead.
		IndexItem item = new IndexItem();
		item.loadFromElement(element);
		return item;
	}

	/**
	 *	Loads this IndexItem
	 **/
	public void loadFromElement(Element element)
	{
		// An absent attribute leaves the field as it was, so calling this on a used item keeps old
		// values and appends to the existing children.
		String value = null;
		if ((value = GeneralUtils.getAttributeValue(element, "text")) != null)
			setText(value);
		if ((value = GeneralUtils.getAttributeValue(element, "target")) != null)
			setTarget(value);
		if ((value = GeneralUtils.getAttributeValue(element, "expand")) != null)
			setExpand(value);
		if ((value = GeneralUtils.getAttributeValue(element, "presentationtype")) != null)
			setPresentationType(value);
		if ((value = GeneralUtils.getAttributeValue(element, "presentationname")) != null)
			setPresentationName(value);
		
		NodeList nl = element.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++)
		{	
			Node node = nl.item(i);
			if(!(node instanceof Element)) 
				continue;

			Element selement = (Element)node;
			String tagName = selement.getTagName();
			// Only child elements named like this item are read, so overriding getTagName also
			// changes which children are accepted; other tags are skipped.
			if(tagName.equals(getTagName()))
			{
				IndexItem child = createChild(selement);
				addChild(child);
			}	
		}
	}
	
	/**
	 *	Creates child IndexItem for this IndexItem.
	 **/
	public IndexItem createChild(Element element)
	{
		return IndexItem.fromElement(element);
	}
	
	/**
	 *	Writes this IndexItem entry.
	 **/
	public void write(PrintWriter pw)
	{
		writeTo(pw, new StringBuffer());
	}
	
	/**
	 *	Writes to a PrintWriter.
	 **/
	public void writeTo(PrintWriter pw, StringBuffer textSpace)
	{
		// textSpace is shared down the recursion. Each level appends three spaces before its
		// children and removes them after, so a grandchild is indented six spaces and the buffer
		// ends at its starting length.
		pw.print(textSpace + "<" + getTagName() + " ");
		// An empty text or target is treated like a missing one and not written.
		if(getText() != null && getText().length() > 0)
			pw.print("text=\"" + GeneralUtils.escapeXml(getText()) + "\" ");
		if(getTarget() != null && getTarget().length() > 0)
			pw.print("target=\"" + GeneralUtils.escapeXml(getTarget()) + "\" ");
		if(!getExpand().equals("none"))
			pw.print("expand=\"" + GeneralUtils.escapeXml(getExpand()) + "\" ");
		// Printed straight into the start tag, so it must be empty or end each attribute with a
		// trailing space.
		pw.print(getExtraAttributes());
		if(getPresentationType() != null && getPresentationType().length() > 0)
			pw.print("presentationtype=\"" + GeneralUtils.escapeXml(getPresentationType()) + "\" ");
		if(getPresentationName() != null && getPresentationName().length() > 0)
			pw.print("presentationname=\"" + GeneralUtils.escapeXml(getPresentationName()) + "\" ");
		if(children.size() > 0)
		{
			pw.println(">");
			textSpace.append("   ");
			for(int i = 0; i < children.size(); i++)
			{
				IndexItem item = (IndexItem)children.elementAt(i);
				item.writeTo(pw, textSpace);
			}
			// delete returns the same buffer, already shortened, so the closing tag lines up with
			// its start tag.
			pw.println(textSpace.delete(textSpace.length() - 3, textSpace.length()) + "</" + getTagName() + ">");
		}
		else
			pw.println("/>");
	}	
	
	/**
	 *	Returns the element tag name.
	 **/
	public String getTagName()
	{
		// Also decides which child elements loadFromElement accepts.
		return "indexitem";
	}
	
	/**
	 *	Returns extra attributes for the element.
	 **/
	public String getExtraAttributes()
	{
		return "";
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public String getTarget()
	{
		return target;
	}
	
	public void setTarget(String target)
	{
		this.target = target;
	}
	
	public String getExpand()
	{
		return expand;
	}
	
	public void setExpand(String expand)
	{
		this.expand = expand;
	}
	
	public String getPresentationType()
	{
		return presentationType;
	}
	
	public void setPresentationType(String presentationType)
	{
		this.presentationType = presentationType;
	}
	
	public String getPresentationName()
	{
		return presentationName;
	}
	
	public void setPresentationName(String presentationName)
	{
		this.presentationName = presentationName;
	}
	
	/**
	 * Returns the live Vector; changes through it affect this item directly.
	 */
	public Vector getChildren()
	{
		return children;
	}
	
	public void setChildren(Vector children)
	{
		this.children = children;
	}
	
	public void addChild(IndexItem child)
	{
		children.addElement(child);
	}
	
	public void clearChildren()
	{
		children.clear();
	}
	
	/**
	 *	Converts this indexItem into OutlineTreeNode object.
	 **/
	public OutlineTreeNode toTreeNode()
	{
		OutlineTreeNode node = new OutlineTreeNode(this);
		// Builds the tree recursively, keeping child order.
		for(int i = 0; i < children.size(); i++)
		{
			IndexItem item = (IndexItem)children.elementAt(i);
			node.add(item.toTreeNode());
		}
		return node;
	}	
	
	/**
	 * 	Validates this IndexItem.
	 * 	Should throw an Exception if the validation is failed.
	 **/
	public void validate(HelpSet2 hs) throws ValidationException
	{
		validateAll(hs, true);
	}
	
	/**
	 * 	Validates this IndexItem; the target is only checked if checkTarget is set.
	 * 	Should throw an Exception if the validation is failed.
	 **/
	public void validateAll(HelpSet2 hs, boolean checkTarget) throws ValidationException
	{
		// Checks run in this order and stop at the first failure.
		validateText(hs);
		if(checkTarget)
			validateTarget(hs);
		validateExpand(hs);
		validatePresentation(hs);
	}
	
	/**
	 * 	Validates the text of this IndexItem.
	 * 	Should throw an Exception if the validation is failed.
	 **/
	public void validateText(HelpSet2 hs) throws ValidationException
	{	
		String text = getText();
		// An empty text fails just as a null one does.
		if(text == null || text.length() <= 0)
			throw new ValidationException("Error: Text cannot be null.");
	}
	
	/**
	 * 	Validates the target of this IndexItem.
	 * 	Should throw an Exception if the validation is failed.
	 **/
	public void validateTarget(HelpSet2 hs) throws ValidationException
	{	
		String target = getTarget();
		// No target is acceptable; an empty target is still looked up and fails unless the map
		// file maps it.
		if(target == null)
			return;
		MapFile mf = hs.getMapFile();
		String url = mf.lookupUrl(target);
		File path = hs.getDirectory();
		if(url == null || url.length() <= 0)
			throw new ValidationException("Error: The corresponding URL cannot be null.");
			
		// The mapped URL is resolved against the helpset directory and must name an existing file.
		File f = HelpFileUtils.resolveAnchorFile(path, url);
	
		if(!f.exists())
			throw new ValidationException("Error: Target file \"" + f.toString() + "\" isnot exsited.");
	}
	
	/**
	 * 	Validates the expand of this IndexItem.
	 * 	Should throw an Exception if the validation is failed.
	 **/
	public void validateExpand(HelpSet2 hs) throws ValidationException
	{	
		String expand = getExpand();
		// Exact, case-sensitive match: "True" fails, and a null expand fails too.
		if(expand != null && (expand.equals("none") || expand.equals("true") || expand.equals("false")))
			return;
		
		throw new ValidationException("Error: Value \"" + expand + "\" is invalid.<br>" +
									  "Expand value should be none, true or false.");
	}

	/**
	 * 	Validates the presentation window of this IndexItem.
	 * 	Should throw an Exception if the validation is failed.
	 **/
	public void validatePresentation(HelpSet2 hs) throws ValidationException
	{	
		String pname = getPresentationName();
		// Only the name is checked against the helpset's presentations; the type is not validated.
		if(pname == null || pname.length() <= 0)
			return;
			
		boolean found = false;
		Vector presentations = hs.getPresentations();
		for(int i = 0; i < presentations.size(); i++)
		{
			Presentation pt = (Presentation)presentations.elementAt(i);
			if(pt.getName().equals(pname))
			{
				found = true;
				break;
			}
		}
		
		if(!found)
			throw new ValidationException("Error: Window presentation \"" + pname + "\" isnot exsited.");
	}	
	
	/**
	 * 	Returns a xml string for the data in this object. 
	 **/
	public String toXmlString()
	{
		// write starts a fresh indentation buffer, so the string begins at column zero. A
		// PrintWriter over a StringWriter adds no buffering, so nothing needs flushing before the
		// buffer is read.
		StringWriter sw = new StringWriter();
		this.write(new PrintWriter(sw));
		return sw.getBuffer().toString();
	}	
}
