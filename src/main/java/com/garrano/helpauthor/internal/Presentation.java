/*
 * Holds one presentation element of a helpset: language, flags, window name, size, location,
 * title, image and toolbar actions. fromElement builds one from XML, and write serializes it,
 * leaving out attributes that hold their default value. createDefault builds the fallback HelpSet2
 * uses when a helpset has no presentations. HelpSet2 also sets and reads the default flag and the
 * toolbar action count when it picks the default presentation.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;

import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Presentation {
  private String language = null;
  /**
   * Set from the default attribute, or by HelpSet2.readFrom on the presentation it chooses as the
   * default.
   */
  private boolean defaultPresentation = false;
  /**
   * Both display flags default to true, and write emits them only when they are false.
   */
  private boolean displayViews = true;
  private boolean displayViewImages = true;
  private String name = "";
  private int locationX = 0;
  private int locationY = 0;
  /**
   * Used when the element has no size child; write always emits the size.
   */
  private int width = 800;
  private int height = 600;
  private String title = null;
  private String image = null;
  private Vector toolbarActions = new Vector();
  
  public Presentation() {    
  }

  public static Presentation fromElement(Element e) {
    Presentation p = new Presentation();
    NodeList nl = null;
    Node n = null;
    String tmp = null;

    //attributes
    //xml:lang
    tmp = GeneralUtils.getAttributeValue(e, "xml:lang");
    if (tmp != null) {
      p.setLanguage(tmp);
    }
    //default
    tmp = GeneralUtils.getAttributeValue(e, "default");
    if (tmp != null) {
      // Boolean.valueOf gives true only for "true" in any case, so values such as "yes" or "1"
      // read as false.
      p.setDefault(Boolean.valueOf(tmp).booleanValue());
    }
    //displayviews
    tmp = GeneralUtils.getAttributeValue(e, "displayviews");
    if (tmp != null) {
      p.setDisplayViews(Boolean.valueOf(tmp).booleanValue());
    }
    //displayviewimages
    tmp = GeneralUtils.getAttributeValue(e, "displayviewimages");
    if (tmp != null) {
      p.setDisplayViewImages(Boolean.valueOf(tmp).booleanValue());
    }
    //childnodes
    nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      n = nl.item(i);
      if (n instanceof Element) {
        Element childElement = (Element) n;        
        tmp = childElement.getTagName();
        if (tmp.equals("name")) {
          //name
          tmp = GeneralUtils.getNodeText(childElement);
          if (tmp != null) {
            // Text values of name, title and image are trimmed before being stored.
            p.setName(tmp.trim());
          }
        } else if (tmp.equals("size")) {
          //size
          tmp = GeneralUtils.getAttributeValue(childElement, "width");
          if (tmp != null) {
            // Integer.parseInt throws NumberFormatException for values such as 800px, and it
            // propagates out of fromElement.
            p.setWidth(Integer.parseInt(tmp));
          }
          tmp = GeneralUtils.getAttributeValue(childElement, "height");
          if (tmp != null) {
            p.setHeight(Integer.parseInt(tmp));
          }
        } else if (tmp.equals("location")) {
          //location
          tmp = GeneralUtils.getAttributeValue(childElement, "x");
          if (tmp != null) {
            p.setLocationX(Integer.parseInt(tmp));
          }
          tmp = GeneralUtils.getAttributeValue(childElement, "y");
          if (tmp != null) {
            p.setLocationY(Integer.parseInt(tmp));
          }
        } else if (tmp.equals("title")) {
          //title
          tmp = GeneralUtils.getNodeText(childElement);
          if (tmp != null) {
            p.setTitle(tmp.trim());
          }
        } else if (tmp.equals("image")) {
          //image
          tmp = GeneralUtils.getNodeText(childElement);
          if (tmp != null) {
            p.setImage(tmp.trim());
          }
        } else if (tmp.equals("toolbar")) {
          //toolbar
          NodeList cnl = childElement.getChildNodes();
          for (int j = 0; j < cnl.getLength(); j++) {
            n = cnl.item(j);
            if (n instanceof Element) {
              Element c = (Element)n;
              if (c.getTagName().endsWith("helpaction")) {
                p.getToolbarActions().add(HelpAction.fromElement(c));
              }
            }
          }
        }
      }
    }
    return p;
  }
  
  /**
   * Window named main window and marked default; every other field keeps its initial value, giving
   * an 800 by 600 window at 0,0 with views and view images shown.
   */
  public static Presentation createDefault() {
    Presentation p = new Presentation();
    p.setName("main window");
    p.setDefault(true);
    return p;
  }

  /**
   * Attributes are printed on the opening tag only when they differ from their initial values: a
   * non-empty language, a true default flag and false display flags.
   */
  public void write(PrintWriter out) {
    HelpAction action = null;
    out.print("   <presentation");
    //xml:lang
    if (getLanguage() != null && getLanguage().length() > 0) {
      out.print(" xml:lang=\"" + GeneralUtils.escapeXml(getLanguage()) + "\"");
    }
    //default
    if (isDefault()) {
      out.print(" default=\"" + isDefault() + "\"");
    }
    //displayviews
    if (!isDisplayViews()) {
      out.print(" displayviews=\"" + isDisplayViews() + "\"");
    }
    //displayviewimages
    if (!isDisplayViewImages()) {
      out.print(" displayviewimages=\"" + isDisplayViewImages() + "\"");
    }
    // Name, size and location are always written. Text values are XML-escaped, as in
    // HelpSet2.writeTo.
    out.println(">");
    //name
    out.println("      <name>" + GeneralUtils.escapeXml(getName()) + "</name>");
    //size
    out.println("      <size width=\"" + getWidth() + "\" height=\"" + getHeight() + "\" />");
    //location
    out.println("      <location x=\"" + getLocationX() + "\" y=\"" + getLocationY() + "\" />");
    //title
    if (getTitle() != null && getTitle().length() > 0) {
      out.println("      <title>" + GeneralUtils.escapeXml(getTitle()) + "</title>");
    }
    //image
    if (getImage() != null && getImage().length() > 0) {
      out.println("      <image>" + GeneralUtils.escapeXml(getImage()) + "</image>");
    }
    //toolbar
    if (getToolbarActions().size() > 0) {
      out.println("      <toolbar>"); 
      for (int i = 0; i < toolbarActions.size(); i++) {
        action = (HelpAction) toolbarActions.elementAt(i);
        action.write(out);        
      }
      out.println("      </toolbar>"); 
    }
    
    out.println("   </presentation>");  
    out.println("");
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public boolean isDefault() {
    return defaultPresentation;
  }

  public void setDefault(boolean defaultPresentation) {
    this.defaultPresentation = defaultPresentation;
  }

  public boolean isDisplayViews() {
    return displayViews;
  }

  public void setDisplayViews(boolean displayViews) {
    this.displayViews = displayViews;
  }

  public boolean isDisplayViewImages() {
    return displayViewImages;
  }

  public void setDisplayViewImages(boolean displayViewImages) {
    this.displayViewImages = displayViewImages;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getLocationX() {
    return locationX;
  }

  public void setLocationX(int locationX) {
    this.locationX = locationX;
  }

  public int getLocationY() {
    return locationY;
  }

  public void setLocationY(int locationY) {
    this.locationY = locationY;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  /**
   * Returns the live vector: fromElement appends parsed actions to it, and HelpSet2 checks its
   * size when choosing a default.
   */
  public Vector getToolbarActions() {
    return toolbarActions;
  }

  /**
   * A null vector would make write and the size checks in HelpSet2 throw NullPointerException.
   */
  public void setToolbarActions(Vector toolbarActions) {
    this.toolbarActions = toolbarActions;
  }

}
