/*
 * Models one view of a helpset: fromElement parses the view element and its children into fields,
 * loads or creates the view's data file, and write turns the fields back into XML. For TOC, index
 * and glossary views, initController opens a TreeFile (a TocFile for TOC) on the data file under
 * the helpset directory, first copying a bundled template there if the file is missing. A search
 * view with no jhindexer element takes its folder list from the helpset directory's
 * subdirectories. write saves the controller's file after printing the element, so writing a view
 * also saves its data file. getIcon, getViewName, write and initController call equals on the
 * type, so they need it set.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	Represents a view in the helpset
 **/
public class HelpView
{
	private String 		lang 				= null;
	private String 		mergeType 			= null;
	/**
	 * Starts empty, not null, because write emits a name element whether or not one was read.
	 */
	private String 		name 				= "";
	private String 		label 				= null;
	private String 		type 				= null;
	private String 		image 				= null;
	private String 		data 				= null;
	private String 		engine 				= null;
	/**
	 * These three start empty and are written as jhindexer attributes for search views.
	 */
	private String 		additionalParameter = "";
	private String[]	fileFolders 		= new String[0];
	private String 		searchLogFile 		= "";
	/**
	 * Stays null for search and favorites views, and for any view with no data file name.
	 */
	private TreeFile 	controller;
	/**
	 * Defaults used when the GUI element or one of its attributes is missing: isMaximize true,
	 * indexAll 500, index 200.
	 */
	private boolean 	isMaximize 			= true;
	private int 		indexAll 			= 500;
	private int 		index 				= 200;
	
	public static final String[] mergeTypes = 
	{
		"javax.help.NoneMerge",
		"javax.help.UniteAppendMerge",
		"javax.help.SortMerge",
		"javax.help.AppendMerge"
	};
	
	public static final String tocViewType 			= "javax.help.TOCView";
	public static final String indexViewType 		= "javax.help.IndexView";
	public static final String searchViewType 		= "javax.help.SearchView";
	public static final String glossaryViewType 	= "javax.help.GlossaryView";
	public static final String favoritesViewType 	= "javax.help.FavoritesView";

	public static final String tocName 				= "TOC";
	public static final String indexName 			= "Index";
	public static final String searchName 			= "Search";
	public static final String glossaryName 		= "Glossary";
	public static final String favoritesName 		= "Favorites";
	
	/**
	 * The five types that getIcon and getViewName recognise; any other type gets a null icon and
	 * an empty view name.
	 */
	public static final String[] viewTypes = 
	{
		tocViewType,
		indexViewType,
		searchViewType,
		glossaryViewType,
		favoritesViewType
	};
	
	/**
	 * The icons are loaded once, when the class is initialised, from classpath image resources.
	 */
	public static final ImageIcon tocIcon 		 = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/toc.gif"));
	public static final ImageIcon indexIcon 	 = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/index.gif"));
	public static final ImageIcon searchIcon 	 = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/search.gif"));
	public static final ImageIcon glossaryIcon 	 = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/glossary.gif"));
	public static final ImageIcon favoritesIcon  = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/Favorites.gif"));
	
	/**
	 * Directory name that collectSearchFolders leaves out of the search folder list.
	 */
	public static final String searchDbDirName 		= "JavaHelpSearch";
	/**
	 * write stores this engine on a search view that has data but no engine.
	 */
	public static final String defaultSearchEngine 	= "com.sun.java.help.search.DefaultSearchEngine";

	public static HelpView fromElement(Element element, File helpSetDir)
			throws Exception
	{
		HelpView view = new HelpView();
		// Records whether any jhindexer child was seen; this decides whether the folder list is
		// rebuilt from disk.
		boolean jhindexer = false;
		String value = null;
		// Attributes that are absent leave their fields null, and write then omits them.
		if ((value = GeneralUtils.getAttributeValue(element, "xml:lang")) != null)
			view.setLang(value);
		if ((value = GeneralUtils.getAttributeValue(element, "mergetype")) != null)
			view.setMergeType(value);
		
		NodeList nl = element.getChildNodes();
		// Children are handled in document order, so if a tag repeats, the last one sets the
		// field.
		for(int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			if(!(node instanceof Element)) 
				continue;

			Element selement = (Element)node;
			String tagName = selement.getTagName();
			
			if(tagName.equals("name"))
			{
				if ((value = GeneralUtils.getNodeText(selement)) != null)
					view.setName(value);
			}
			else if(tagName.equals("label"))
			{
				if ((value = GeneralUtils.getNodeText(selement)) != null)
					view.setLabel(value);
			}
			else if(tagName.equals("type"))
			{
				if ((value = GeneralUtils.getNodeText(selement)) != null)
					view.setType(value);
			}
			else if(tagName.equals("data"))
			{
				if ((value = GeneralUtils.getAttributeValue(selement, "engine")) != null)
					view.setEngine(value);
				if ((value = GeneralUtils.getNodeText(selement)) != null)
					view.setData(value.trim());
			}
			else if(tagName.equals("image"))
			{
				if ((value = GeneralUtils.getNodeText(selement)) != null)
					view.setImage(value);
			}
			else if(tagName.equals("GUI"))
			{
				if ((value = GeneralUtils.getAttributeValue(selement, "isMaximize")) != null)
					view.setMaximize(Boolean.valueOf(value).booleanValue());
				if ((value = GeneralUtils.getAttributeValue(selement, "indexAll")) != null)
					view.setIndexAll(Integer.parseInt(value));
				if ((value = GeneralUtils.getAttributeValue(selement, "index")) != null)
					view.setIndex(Integer.parseInt(value));
			}
			else if(tagName.equals("jhindexer"))
			{
				if ((value = GeneralUtils.getAttributeValue(selement, "additionalParameter")) != null)
					view.setAdditionalParameter(value.trim());
				if ((value = GeneralUtils.getAttributeValue(selement, "fileFolderArray")) != null)
					view.setFileFolders(GeneralUtils.split(value, ",,.,,"));
				if ((value = GeneralUtils.getAttributeValue(selement, "searchLogFile")) != null)
					view.setSearchLogFile(value);
				
				jhindexer = true;
			}
		}
		
		// A view with no type element is dropped and its data file is never opened, so callers
		// must handle null.
		if (view.getType() == null)
			return null;

		view.initController(helpSetDir);

		// Without a jhindexer element, a search view takes its folder list from the subdirectories
		// of helpSetDir.
		if (view.getType().equals(HelpView.searchViewType) && !jhindexer)
			view.collectSearchFolders(helpSetDir);

		return view;
	}
	
	public HelpView()
	{
		this("");
	}
	
	public HelpView(String name) 
	{
		setName(name);
	}
	
	/**
	 * 	Write current object in the term of XML tags.
	 **/
	public void write(PrintWriter pw) 
	{
		pw.print("   <view");
		if(getLang() != null)
			pw.print(" xml:lang=\"" + GeneralUtils.escapeXml(getLang()) + "\"");
		if(getMergeType() != null)
			pw.print(" mergetype=\"" + GeneralUtils.escapeXml(getMergeType()) + "\"");
		pw.println(">");
		
		pw.println("      <name>"+ GeneralUtils.escapeXml(getName()) + "</name>");
		if(getLabel() != null)
			pw.println("      <label>" + GeneralUtils.escapeXml(getLabel()) + "</label>");
		pw.println("      <type>"+ GeneralUtils.escapeXml(getType()) + "</type>");
		
		// Only TOC, index and glossary views that have data get a data element; engine is an
		// optional attribute of it.
		if((getType().equals(HelpView.tocViewType)   ||
		    getType().equals(HelpView.indexViewType) ||
			getType().equals(HelpView.glossaryViewType)) && getData() != null)
		{
			pw.print("      <data");
			if(getEngine() != null)
			{	
				pw.print(" engine=\"" +  GeneralUtils.escapeXml(getEngine()) + "\"");
				pw.print(">");
				pw.print(GeneralUtils.escapeXml(getData()));
				pw.println("</data>");
			}
			else
				pw.println(">" +  GeneralUtils.escapeXml(getData()) + "</data>");
		}
		else if(getType().equals(HelpView.searchViewType) && getData() != null)
		{
			// The default engine is stored in the field, not only printed, so later reads of
			// getEngine see it.
			if (getEngine() == null)
				setEngine(HelpView.defaultSearchEngine);
			
			pw.print("      <data engine=\"" +  GeneralUtils.escapeXml(getEngine()) + "\">");
			pw.print(GeneralUtils.escapeXml(getData().trim()));
			pw.println("</data>");
			// The jhindexer element is written for every search view that has data, with empty
			// attribute values when nothing was set.
			pw.println("      <jhindexer additionalParameter=\"" +  GeneralUtils.escapeXml(getAdditionalParameter()) + "\" " +
													   "fileFolderArray=\"" +  GeneralUtils.escapeXml(GeneralUtils.join(getFileFolders(), ",,.,,")) + "\" " +
													   "searchLogFile=\"" +  GeneralUtils.escapeXml(getSearchLogFile()) + "\" />");
		}
			
		if(getImage() != null)
			pw.println("      <image>" +  GeneralUtils.escapeXml(getImage()) + "</image>");
		
		// Always written. With the defaults the line reads isMaximize="true" indexAll="500"
		// index="200".
		pw.println("      <GUI isMaximize=\"" + isMaximize() + "\" " +
							   "indexAll=\"" + getIndexAll() + "\" " +
							   "index=\"" + getIndex() + "\" /" +
							   ">");
		
		pw.println("   </view>");
		pw.println("");
		
		// Writing the view has a side effect: the controller's data file is saved in ISO-8859-1.
		TreeFile file = getController();
		if (file != null)
			file.saveWithEncoding("ISO-8859-1");
	}

	public String getLang() 
	{
		return lang;
	}
	public void setLang(String lang) 
	{
		this.lang = lang;
	}

	public String getMergeType() 
	{
		return mergeType;
	}
	public void setMergeType(String mergeType) 
	{
		this.mergeType = mergeType;
	}

	public String getName() 
	{
		return name;
	}
	public void setName(String name) 
	{
		this.name = name;
	}

	public String getLabel() 
	{
		return label;
	}
	public void setLabel(String label) 
	{
		this.label = label;
	}

	public String getType() 
	{
		return type;
	}
	public void setType(String type) 
	{
		this.type = type;
	}

	public String getImage() 
	{
		return image;
	}
	public void setImage(String image) 
	{
		this.image = image;
	}
	
	public ImageIcon getIcon()
	{
		if(getType().equals(HelpView.tocViewType))
			return tocIcon;
		else if(getType().equals(HelpView.indexViewType))
			return indexIcon;
		else if(getType().equals(HelpView.searchViewType))
			return searchIcon;
		else if(getType().equals(HelpView.glossaryViewType))
			return glossaryIcon;
		else if(getType().equals(HelpView.favoritesViewType))
			return favoritesIcon;
		else
			return null;
	}

	public String getData() 
	{
		return data;
	}
	public void setData(String data) 
	{
		this.data = data;
	}
	
	public String getEngine() 
	{
		return engine;
	}
	public void setEngine(String engine) 
	{
		this.engine = engine;
	}

	public TreeFile getController()
	{
		return controller;
	}
	/**
	 * The controller is created only once, but loadFile runs on every call, so calling again
	 * reloads the file from disk.
	 */
	public void initController(File helpSetDir) throws Exception
	{
		if (controller == null)
		{
			String file = getData();
			// Without a data file name there is no controller.
			if(file == null)
				return;

			// helpSetDir is used as the parent directory of the data file, as it is in
			// collectSearchFolders.
			File f = new File(helpSetDir, file);
			// A missing file is created from a bundled template: InnerTOC.xml for TOC,
			// InnerIndex.xml for index and glossary. Any other type returns with no file and no
			// controller.
			if (!f.exists())
			{
				try
				{
					String embeddedFile = null;
					if (getType().equals(HelpView.tocViewType))
						embeddedFile = "/com/garrano/helpauthor/internal/InnerTOC.xml";
					else if (getType().equals(HelpView.indexViewType) || 
					         getType().equals(HelpView.glossaryViewType))
						embeddedFile = "/com/garrano/helpauthor/internal/InnerIndex.xml";
					else
						return;
					
					// try-with-resources closes both streams even if the copy throws, and the
					// IOException is rethrown to the caller.
					try (InputStream is = GeneralUtils.openResourceStream(embeddedFile);
					     FileOutputStream fos = new FileOutputStream(f))
					{
						GeneralUtils.copyStream(is, fos);
					}
				} 
				catch (IOException e) 
				{
					throw e;
				}
			}
			
			// TocFile is assigned to a TreeFile field, so it is a TreeFile subtype used for TOC
			// views only.
			if (this.getType().equals(HelpView.tocViewType))
				controller = new TocFile(f);
			else if (getType().equals(HelpView.indexViewType) || 
			         getType().equals(HelpView.glossaryViewType))
				controller = new TreeFile(f);
		}
		
		if (controller != null)
			getController().loadFile();
	}
	
	/**
	 * Maps the type class name to the short view name, or "" if the type is unknown.
	 */
	public String getViewName()
	{
		if(getType().equals(HelpView.tocViewType))
			return HelpView.tocName;
		else if(getType().equals(HelpView.indexViewType))
			return HelpView.indexName;
		else if(getType().equals(HelpView.searchViewType))
			return HelpView.searchName;
		else if(getType().equals(HelpView.glossaryViewType))
			return HelpView.glossaryName;
		else if(getType().equals(HelpView.favoritesViewType))
			return HelpView.favoritesName;
		else
			return "";
	}
	
	public boolean isMaximize()
	{
		return isMaximize;
	}
	public void setMaximize(boolean isMaximize)
	{
		this.isMaximize = isMaximize;
	}
	
	public int getIndexAll()
	{
		return indexAll;
	}
	public void setIndexAll(int indexAll)
	{
		this.indexAll = indexAll;
	}

	public int getIndex()
	{
		return index;
	}
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public String getAdditionalParameter() 
	{
		return additionalParameter;
	}
	public void setAdditionalParameter(String addPrm) 
	{
		this.additionalParameter = addPrm;
	}
	
	public String[] getFileFolders() 
	{
		return fileFolders;
	}
	/**
	 * Stores the caller's array itself, so later changes to that array show through here and in
	 * write.
	 */
	public void setFileFolders(String[] fileFolder) 
	{
		this.fileFolders = fileFolder;
	}
	
	/**
	 * 	Collects some folders under the helpset directory, 
	 * 	which will be set as the value of "fileFolderArray" 
	 **/
	public void collectSearchFolders(File helpSetDir)
	{
		// Leaves the current folder list unchanged when helpSetDir is not a directory.
		if(!helpSetDir.isDirectory())
			return;
		
		// Collects the names of qualifying subdirectories in the order listFiles returns them.
		Vector vector = new Vector();
		File[] files = helpSetDir.listFiles();
		for(int i = 0; i < files.length; i++)
		{
			if(!files[i].isDirectory())
				continue;
				
			// Skips CVS in any letter case and the search database directory. For example, html,
			// CVS, JavaHelpSearch and images give {html, images}.
			if(!files[i].getName().equalsIgnoreCase("cvs") && 
			   !files[i].getName().equalsIgnoreCase(searchDbDirName))
				vector.add(files[i].getName());
		}
		
		String[] folders = new String[vector.size()];
		vector.copyInto(folders);
		// Replaces the whole folder list. If no subdirectory qualifies, the list is empty.
		setFileFolders(folders);
	}
		
	public String getSearchLogFile() 
	{
		return searchLogFile;
	}
	public void setSearchLogFile(String searchLogFile) 
	{
		this.searchLogFile = searchLogFile;
	}
}
