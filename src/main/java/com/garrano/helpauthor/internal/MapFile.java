/*
 * Keeps the ordered target-to-URL entries of a JavaHelp map file: readFrom fills the list from the
 * map element, writeTo prints it under the map doctype, and lookupUrl and confirmEntry query and
 * prune it. addEntry drops only exact duplicates, so several entries can share a target with
 * different URLs. In that case lookupUrl returns the first of them, and confirmEntry lets the user
 * remove them before a new URL for that target is used. The file is set through the inherited
 * setFile.
 */
package com.garrano.helpauthor.internal;

import com.garrano.gui.JavaOptionPane;
import com.garrano.util.GeneralUtils;
import com.garrano.util.XmlFileDocument;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 	Represents a Map file.
 **/
public class MapFile extends XmlFileDocument
{
	/**
	 * Kept as "2.0" when the map element has no version attribute.
	 */
	private String version	= "2.0";
	private Vector entries	= new Vector();
	
	public MapFile(File file)
	{
		setFile(file);
	}

	/**
	 * 	Loads this map file from an Element.
	 **/	
	public void readFrom(Element element) 
	{
		String value = null;
		if ((value = GeneralUtils.getAttributeValue(element, "version")) != null)
			setVersion(value);
	
		// Only mapID children become entries; any other element is ignored.
		NodeList nl = element.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			if(!(node instanceof Element)) 
				continue;

			Element selement = (Element)node;
			
			String tagName = selement.getTagName();
			if(tagName.equals("mapID"))
			{
				MapEntry entry = MapEntry.fromElement(selement);	
				addEntry(entry);
			
				// Adds every mapID child again; addEntry ignores duplicates.
				nl = element.getChildNodes();
				for(int j = 0; j < nl.getLength(); j++)
				{
					node = nl.item(j);
					if(!(node instanceof Element)) 
						continue;

					selement = (Element)node;
					tagName = selement.getTagName();
					if(tagName.equals("mapID"))
					{
						entry = MapEntry.fromElement(selement);	
						addEntry(entry);
					}
				}
			}
		}
	}
	
	/**
	 * 	Writes current object in the term of xml tags.
	 **/	
	public void writeTo(PrintWriter pw)
	{
		pw.println("<!DOCTYPE map");
		pw.println("  PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp Map Version 1.0//EN\"");
		pw.println("          \"http://java.sun.com/products/javahelp/map_1_0.dtd\">");
		pw.println("");
		pw.println("<map version=\"2.0\">");
		// Entries are written in list order, with target and url escaped as attribute values.
		for(int i = 0; i < entries.size(); i++)
		{
			MapEntry map = (MapEntry)entries.elementAt(i);
			pw.println("   <mapID target=\"" + GeneralUtils.escapeXml(map.getTarget()) + "\" " +
					   "url=\"" + GeneralUtils.escapeXml(map.getUrl()) + "\" />");
		}
		pw.println("</map>");
	}

	public String getVersion() 
	{
		return version;
	}
	public void setVersion(String version) 
	{
		this.version = version;
	}
	
	public Vector getEntries() 
	{
		return entries;
	}
	public void setEntries(Vector entries) 
	{
		this.entries = entries;
	}
	
	/**
	 * 	Appends an new entry. Ignore if the same entry had existed.
	 **/
	public void addEntry(MapEntry entry) 
	{
		// contains uses MapEntry.equals. Adding (intro, a.html) twice keeps one entry, while
		// (intro, b.html) is still added as a second entry.
		if(entries.contains(entry))
			return;
		entries.add(entry);
	}	

	/**
	 * 	Asks whether old entries with the same target but another URL should be removed.
	 * 	Returns false if the user declines.
	 **/
	public boolean confirmEntry(Component creator, MapEntry newEntry) 
	{
		MapEntry oldEntry = null;
		// Walks backwards so that entries.remove(i) does not shift the entries still to be
		// visited.
		for(int i = entries.size() - 1; i >= 0; i--)
		{
			oldEntry = (MapEntry)entries.elementAt(i);
			if(oldEntry.getTarget().equals(newEntry.getTarget()) && !oldEntry.getUrl().equals(newEntry.getUrl()))
			{
				// One dialog is shown for each old entry that has the new target but a different
				// URL.
				int option = JavaOptionPane.showConfirmDialog(creator, "<html><body>An target \"<font color='red'>" + oldEntry.getTarget() + 
											"</font>\" had been exsited in map file.<br>" +
											"It correspond to an old URL \"<font color='red'>" + oldEntry.getUrl() + "</font>\".<br>" +
											"  <br>" +
											"Do you want to replace old URL with new URL \"<font color='red'>" + newEntry.getUrl() + "</font>\"?" +
					                        "</body></html>", "Check MapFile.", JOptionPane.YES_NO_OPTION);
				// Yes removes that entry. No returns false at once and keeps removals already
				// made. Any other result, such as closing the dialog, keeps the entry and moves
				// on.
				if(option == JOptionPane.YES_OPTION)
					entries.remove(i);
				else if(option == JOptionPane.NO_OPTION)
					return false;
			}
		}
		// True when there was no conflict or every conflicting entry was handled; newEntry itself
		// is not added here.
		return true;
	}
	
	/**
	 * 	Looks up the URL corresponding to the target. 
	 **/
	public String lookupUrl(String target)
	{
		// A linear scan in which the first matching target wins; null means no entry, and
		// IndexItem.validateTarget reports that as an error.
		for(int i = 0; i < entries.size(); i++)
		{
			MapEntry entry = (MapEntry)entries.elementAt(i);
			if(entry.getTarget().equals(target))
				return entry.getUrl();
		}
		return null;
	}
}
