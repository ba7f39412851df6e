/*
 * Models a JavaHelp helpset XML document and the files it points to. readFrom parses the root
 * element into version, title, map settings, views and presentations. It then makes sure a map
 * file exists beside the helpset, copying a bundled template when the file is missing, and loads
 * it. writeTo serializes the same fields back out, and the loaded map file lets resolvePath and
 * loadImage turn map ids into absolute paths under the helpset's directory. The map file is null
 * until readFrom has run, so validateWritable, prepareSave and every path lookup need a loaded
 * helpset.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;
import com.garrano.util.XmlFileDocument;

import java.awt.Image;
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

public class HelpSet2 extends XmlFileDocument {
  /**
   * Shared helpset for the application; getInstance lazily creates an empty HelpSet2 when none has
   * been set, and setInstance replaces it, for example after load.
   */
  private static HelpSet2 instance = null;

  /**
   * Replaced by the root element's version attribute when present; writeTo emits the literal 2.0
   * rather than this field.
   */
  private String version = "2.0";
  private String title = null;
  private String homeId = null;
  /**
   * Path of the map file relative to the helpset directory, taken from the last mapref location
   * read, or derived from the helpset file name in readFrom.
   */
  private String mapLocation = null;

  /**
   * Set only by readFrom or setMapFile; methods that consult the map dereference it without a null
   * check.
   */
  private MapFile mapFile = null;
  private Vector views = new Vector();
  /**
   * Kept apart from the presentations list: readFrom removes the chosen default from that list,
   * and writeTo writes it first, so it appears exactly once in the output.
   */
  private Presentation defaultPresentation;
  private Vector presentations = new Vector();

  public static HelpSet2 getInstance() {
    if (instance == null) {
      instance = new HelpSet2();
    }
    return instance;
  }
  
  public static void setInstance(HelpSet2 hs) {
    instance = hs;    
  }

  /**
   * The file is set before loading because readFrom relies on getFile() for the helpset directory
   * and the default map file name.
   */
  public static HelpSet2 load(File f) throws Exception {
    HelpSet2 helpSet = new HelpSet2();
    helpSet.setFile(f);
    helpSet.loadFile();
    return helpSet;
  }
  
  /**
   * Checks the helpset file, then the map file, then each view's controller file, and throws at
   * the first one that exists as a File but cannot be written; null files are skipped.
   */
  public void validateWritable() throws Exception {
    File f = getFile();
    //helpset
    if (f != null) {
      if (!f.canWrite()) {
        throw new Exception("XML File \"" + f.toString() + "\" is unwritable.\n" +
                            "Need to change it to writable first.");        
      }
    }
    //map
    f = mapFile.getFile();
    if (f != null) {
      if (!f.canWrite()) {
        throw new Exception("XML File \"" + f.toString() + "\" is unwritable.\n" +
                            "Need to change it to writable first.");        
      }
    }    
    //view
    TreeFile treeFile = null;
    // Views without a controller have no file of their own and are passed over.
    for (int i = 0; i < getViews().size(); i++) {
      treeFile = ((HelpView) getViews().elementAt(i)).getController();
      if (treeFile != null) {
        f = treeFile.getFile();
        if (f != null) {
          if (!f.canWrite()) {
            throw new Exception("XML File \"" + f.toString() + "\" is unwritable.\n" +
                                "Need to change it to writable first.");        
          }
        }    
      }
    }
  }
  
  /**
   * Writability of every file is checked before anything is written, so an unwritable view file
   * stops the save before the helpset or map is touched; only the helpset and the map are saved
   * here.
   */
  public void prepareSave() throws Exception {
    validateWritable();
    if (!saveWithEncoding("ISO-8859-1")) {
      throw new Exception("XML File \"" + getFile() + "\" could not be saved.");
    }
    if (!mapFile.saveWithEncoding("ISO-8859-1")) {
      throw new Exception("XML File \"" + mapFile.getFile() + "\" could not be saved.");
    }
  }
  
  /**
   * Parent directory of the helpset file, used as the base for the map file, view files and
   * resolved resources.
   */
  public File getDirectory() {
    return getFile().getParentFile();   
  }
  
  /**
   * Returns null at the first failed step: null path, id not found in the map, no file at the
   * resolved path, or an image that could not be loaded.
   */
  public ImageIcon loadImage(String path) {
    if (path == null) {
      return null;      
    }
    String imagePath = resolvePath(path);
    if (imagePath == null) {
      return null;      
    }
    File image = new File(imagePath);
    if (image == null || !image.exists()) {
      return null;      
    }
    Image img = GeneralUtils.loadImage(imagePath);
    if (img == null) {
      return null;      
    }
    return new ImageIcon(img);
  }
  
  /**
   * Looks the id up in the map file and prefixes the helpset's absolute directory with a forward
   * slash. For example, directory /docs/help with an id mapped to images/logo.gif gives
   * /docs/help/images/logo.gif; an unmapped id gives null.
   */
  public String resolvePath(String resource) {
    String path = resolveMapPath(resource);
    if (path != null) {
      StringBuffer buff = new StringBuffer();
      buff.append(getDirectory().getAbsolutePath());
      buff.append("/");
      buff.append(path);
      return buff.toString();      
    }
    return null;
  }
  
  public String resolveMapPath(String resource) {
    return mapFile.lookupUrl(resource);      
  }
  
  /**
   * Child elements are read in document order, so a later title element overrides an earlier one;
   * tags other than title, maps, view and presentation are ignored.
   */
  public void readFrom(Element e) throws Exception {
    Node n = null;
    NodeList nl = null;
    String tmp = null;
    //version
    tmp = GeneralUtils.getAttributeValue(e, "version");
    if (tmp != null) {
      setVersion(tmp);
    }
    //childnodes
    nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      n = nl.item(i);
      if (n instanceof Element) {
        Element childElement = (Element) n;        
        tmp = childElement.getTagName();
        if (tmp.equals("title")) {
          //title
          tmp = GeneralUtils.getNodeText(childElement);
          if (tmp != null) {
            setTitle(tmp);
          }
        } else if (tmp.equals("maps")) {
          //maps
          readMaps(childElement);
        } else if (tmp.equals("view")) {
          // Views that HelpView.fromElement cannot build (null result) are dropped.
          HelpView view = HelpView.fromElement(childElement, getDirectory());
          if (view != null) {
            views.add(view);
          } 
        } else if (tmp.equals("presentation")) {
          presentations.add(Presentation.fromElement(childElement));
        }
      }
    }
    
    //handle map files
    tmp = null;    
    // Without a mapref, the map name is the helpset file name up to its first dot plus Map.jhm.
    // For example, myhelp.hs gives myhelpMap.jhm, help.v2.hs gives helpMap.jhm, and a name with no
    // dot such as helpset gives helpsetMap.jhm.
    if (getMapLocation() == null) {
      tmp = getFile().getName();
      int index = tmp.indexOf(".");
      if (index < 0) {
        index = tmp.length();
      }
      tmp = tmp.substring(0, index) + "Map.jhm";
      setMapLocation(tmp);
    }
    //copy inner map file to its xml file directory    
    File mapFile = new File(getDirectory(), getMapLocation());
    // A missing map file is created from the bundled InnerMap.jhm resource so that MapFile always
    // has a file to load; both streams are closed by try-with-resources and any IOException
    // propagates to the caller.
    if (!mapFile.exists()) {
      try (InputStream in = GeneralUtils.openResourceStream("/com/garrano/helpauthor/internal/InnerMap.jhm");
           FileOutputStream fos = new FileOutputStream(mapFile)) {
        GeneralUtils.copyStream(in, fos);
      } catch (IOException ioe) {
        throw ioe;
      }
    }
    this.mapFile = new MapFile(mapFile);
    this.mapFile.loadFile();
    
    //handle default presentation
    setDefaultPresentation(null);
    if (getPresentations().size() > 0) {
      for (int i = 0; i < getPresentations().size(); i++) {
        Presentation p = (Presentation)getPresentations().elementAt(i);
        if (p.isDefault()) {
          setDefaultPresentation(p);
          getPresentations().remove(i);
          break;
        }
      }
      if (getDefaultPresentation() == null) {
        for (int i = 0; i < getPresentations().size(); i++) {
          Presentation p = (Presentation)getPresentations().elementAt(i);
          if (p.getToolbarActions().size() > 0) {
            p.setDefault(true);
            setDefaultPresentation(p);
            getPresentations().remove(i);
            break;
          }
        }
      }
      if (getDefaultPresentation() == null) {
        Presentation p = (Presentation)getPresentations().elementAt(0);
        p.setDefault(true);
        setDefaultPresentation(p);
        getPresentations().remove(0);
      }
    } else {
      setDefaultPresentation(Presentation.createDefault());
    }
  }
  
  /**
   * Later homeID or mapref elements override earlier ones, so only the last mapref location is
   * kept; other tags are ignored.
   */
  public void readMaps(Element e) {
    Node n = null;
    NodeList nl = null;
    String tmp = null;
    nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      n = nl.item(i);
      if (n instanceof Element) {
        Element childElement = (Element) n;        
        tmp = childElement.getTagName();
        if (tmp.equals("homeID")) {
          //homeid
          tmp = GeneralUtils.getNodeText(childElement);
          if (tmp != null) {
            setHomeId(tmp);
          }
        } else if (tmp.equals("mapref")) {
          //mapref
          tmp = GeneralUtils.getAttributeValue(childElement, "location");
          if (tmp != null) {
            setMapLocation(tmp);
          }
        }  
      }
    }    
  }
  
  /**
   * Writes the DOCTYPE, then title, maps, views and presentations in that order, each under a
   * comment. Null title, home id and map location are left out, and text values are XML-escaped.
   */
  public void writeTo(PrintWriter out) {
    HelpView view = null;
    Presentation p;
    //dtd
    out.println("<!DOCTYPE helpset");
    out.println("  PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 1.0//EN\"");
    out.println("          \"http://java.sun.com/products/javahelp/helpset_1_0.dtd\">");
    out.println("");
    out.println("<helpset version=\"2.0\">");
    out.println("");
    //title
    out.println("   <!-- title -->");
    if (getTitle() != null) {
      out.println("   <title>" + GeneralUtils.escapeXml(getTitle()) + "</title>");
    }
    out.println("");
    //maps
    out.println("   <!-- maps -->");
    out.println("   <maps>");
    if (getHomeId() != null) {
      out.println("      <homeID>" + GeneralUtils.escapeXml(getHomeId()) + "</homeID>");
    }
    if (getMapLocation() != null) {
      out.println("      <mapref location=\"" + GeneralUtils.escapeXml(getMapLocation()) + "\" />");
    }
    out.println("   </maps>");
    out.println("");
    //views
    out.println("   <!-- views -->");
    // Each view writes its own element, in list order.
    if (views.size() > 0) {
      for (int i = 0; i < views.size(); i++) {
        view = (HelpView) views.elementAt(i);
        view.write(out);
      }
    }
    //presentations
    out.println("   <!-- presentations -->");
    // The default presentation is written before the others; it is no longer in the presentations
    // list after readFrom.
    if (getDefaultPresentation() != null) {
      getDefaultPresentation().write(out);
    }
    for (int i = 0; i < getPresentations().size(); i++) {
      p = (Presentation)getPresentations().elementAt(i);
      p.write(out);
    }
    //end
    out.println("</helpset>");
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getHomeId() {
    return homeId;
  }

  public void setHomeId(String homeId) {
    this.homeId = homeId;
  }

  public String getMapLocation() {
    return mapLocation;
  }

  public void setMapLocation(String mapLocation) {
    this.mapLocation = mapLocation;
  }

  public MapFile getMapFile() {
    return mapFile;
  }

  public void setMapFile(MapFile mapFile) {
    this.mapFile = mapFile;
  }

  /**
   * Returns the live vector, so changes made through it, or through the methods below, change what
   * writeTo emits.
   */
  public Vector getViews() {
    return views;
  }

  public void addView(HelpView view) {
    views.add(view);
  }
  
  /**
   * The index must lie between 0 and the current size, or Vector throws
   * ArrayIndexOutOfBoundsException.
   */
  public void insertView(HelpView view, int index) {
    views.insertElementAt(view, index);
  }
  
  public void removeView(int index) {
    views.remove(index);
  }
  
  public HelpView getView(int index) {
    return (HelpView)views.get(index);
  }

  public void clearViews() {
    views.removeAllElements();
  }

  public Presentation getDefaultPresentation() {
    return defaultPresentation;
  }

  public void setDefaultPresentation(Presentation defaultPresentation) {
    this.defaultPresentation = defaultPresentation;
  }

  /**
   * Live list of the non-default presentations; changes made through it show up in writeTo.
   */
  public Vector getPresentations() {
    return presentations;
  }
  
  public void clearPresentations() {
    presentations.removeAllElements();
  }

  public void addPresentation(Presentation presentation) {
    presentations.add(presentation);
  }

  public void removePresentation(int index) {
    presentations.remove(index);
  }
}
