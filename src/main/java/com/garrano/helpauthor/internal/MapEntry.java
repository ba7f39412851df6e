/*
 * Holds one mapID pair, a target id and a URL, read from a DOM element's attributes, and compares
 * entries by both values.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;

import org.w3c.dom.Element;

/**
 * 	A map entry
 **/
public class MapEntry
{
	/**
	 * Both fields start empty, so a missing attribute still leaves equals a non-null value to
	 * compare.
	 */
	private String target = "";
	private String url = "";
	
	public static MapEntry fromElement(Element element)
	{
		MapEntry entry = new MapEntry();
		String value = null;
		if ((value = GeneralUtils.getAttributeValue(element, "target")) != null)
			entry.setTarget(value);
		if ((value = GeneralUtils.getAttributeValue(element, "url")) != null)
			entry.setUrl(value);
		
		return entry;
	}
	
	public MapEntry() {}
	
	public MapEntry(String target, String url)
	{
		setTarget(target);
		setUrl(url);
	}
	
	public String getTarget() 
	{
		return target;
	}
	public void setTarget(String id) 
	{
		this.target = id;
	}
	
	public String getUrl() 
	{
		return url;
	}
	public void setUrl(String src) 
	{
		this.url = src;
	}

	/**
	 * Two entries are equal only when both target and url match exactly, case included;
	 * MapFile.addEntry uses this through Vector.contains.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof MapEntry)
		{
			if(this.getTarget().equals(((MapEntry)obj).getTarget()) &&
			   this.getUrl().equals(((MapEntry)obj).getUrl()))
				return true;
		}
		return false;
	}
}
