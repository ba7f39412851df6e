/*
 * Holds the editor's per-user environment: recent help set paths, the file chooser's directory,
 * preview, divider and location settings, and the main frame's bounds and attribute-strip state.
 * One shared instance is made on the first getInstance call, and its constructor points the
 * XmlFileDocument base at a file in the config directory and loads it at once. readFrom fills the
 * fields from an Env element and writeTo prints the same tags and attribute names back, so the two
 * must change together. The getters for frame bounds and chooser location create defaults when
 * nothing was loaded, so writeTo always has values to print.
 */
package com.garrano.helpauthor;

import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;
import com.garrano.util.XmlFileDocument;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EnvSettings extends XmlFileDocument {

  /**
   * Made on the first getInstance call and returned from then on.
   */
  private static EnvSettings instance = null;

  public static EnvSettings getInstance(){
    if(instance == null){
      instance = new EnvSettings();
    }
    return instance;
  }
  
  //Fields
  private String sampleHelpSetPath = AppConstants.homePath + File.separator + "samples" + File.separator + "HelloJavaHelp" + File.separator + "hello.hs";
  /**
   * A first run therefore lists exactly one recent path, the bundled sample help set.
   */
  private String[] recentPaths = new String[]{sampleHelpSetPath};
  private String defaultPath = ".";

  private Rectangle frameBounds;
  private Point  fileChooserLocation;
  private boolean showPreviewPane = true;
  private int     dividerLocation = 320;
  private boolean tabAttributeMaximized = true;

  //
  // Constructor
  //
  public EnvSettings () {
    // The file name is the product name plus "_EnvManager.xml" inside the config path. An
    // exception from loadFile is printed and not rethrown, so construction always finishes, and
    // any field not loaded keeps its default.
    setFile(
      new File(new StringBuffer().append(AppConstants.getConfigPath()).append(File.separator)
      .append(AppConstants.productName).append("_EnvManager.xml").toString()
    ));
    try{
      this.loadFile();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  //
  // Implementaion
  //
  public void readFrom(Element element){
    // Only element children are read; text nodes and unknown tags are skipped. An absent attribute
    // leaves its field unchanged, while a non-numeric divider location makes Integer.parseInt
    // throw out of this method. When several point or rectangle children exist, the last one read
    // wins.
    Object tmp_object = null;
    String tagName = null;
    Element subNode = null;
    NodeList list = element.getChildNodes();
    for(int i=0; i<list.getLength(); i++){
      Node node = list.item(i);
      if(node instanceof Element){
        subNode = (Element)node;
        tagName = subNode.getTagName();
        // The path list is a single attribute split on ",,.,,", the same separator writeTo joins
        // with, so both sides must keep it identical.
        if(tagName.equals("RecentHS")){
          tmp_object = GeneralUtils.getAttributeValue(subNode, "pathArray");
          if(tmp_object != null)
            setRecentPaths(GeneralUtils.split((String) tmp_object, ",,.,,"));
        }else if(tagName.equals("HSFileChooser")){
          tmp_object = GeneralUtils.getAttributeValue(subNode, "defaultPath");
          if(tmp_object != null)
            setDefaultPath((String)tmp_object);
          tmp_object = GeneralUtils.getAttributeValue(subNode, "isShowHSFileChooserPreviewPane");
          if(tmp_object != null)
            setShowPreviewPane(Boolean.valueOf((String)tmp_object).booleanValue());
          tmp_object = GeneralUtils.getAttributeValue(subNode, "hsFileChooserDividerLocation");
          if(tmp_object != null)
            setDividerLocation(Integer.parseInt((String)tmp_object));
          NodeList  list2 = subNode.getChildNodes();
          for(int j=0; j<list2.getLength(); j++){
            Node node2 = list2.item(j);
            if(node2 instanceof Element){
              Element element2 = (Element)node2;
              if(element2.getTagName().equals("point")){
                setFileChooserLocation(readPoint(element2));
              }
            }
          }
        }else if(tagName.equals("MainEditFrame")){
          // The attribute name is spelled "isTabAttributeMaxmize" here and in writeTo, and saved
          // files carry that spelling, so it has to stay the same in both places.
          tmp_object = GeneralUtils.getAttributeValue(subNode, "isTabAttributeMaxmize");
          if(tmp_object != null)
            setTabAttributeMaximized(Boolean.valueOf((String)tmp_object).booleanValue());
          NodeList  list2 = subNode.getChildNodes();
          for(int j=0; j<list2.getLength(); j++){
            Node node2 = list2.item(j);
            if(node2 instanceof Element){
              Element element2 = (Element)node2;
              if(element2.getTagName().equals("rectangle")){
                setFrameBounds(parseRectangle(GeneralUtils.getAttributeValue(element2, "bounds")));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Writes the Env element with three children in a fixed order. The path list and default path
   * are escaped for XML because they are free text, while the booleans and the integer are printed
   * as they are.
   */
  public void writeTo(PrintWriter pw){
    pw.println("<Env>");
    pw.println(new StringBuffer().append("<RecentHS")
    .append(" pathArray=\"").append(GeneralUtils.escapeXml(GeneralUtils.join(getRecentPaths(), ",,.,,"))).append("\"")
    .append(" />").toString());
    pw.println(new StringBuffer().append("<HSFileChooser")
    .append(" defaultPath=\"").append(GeneralUtils.escapeXml(getDefaultPath())).append("\"")
    .append(" isShowHSFileChooserPreviewPane=\"").append(isShowPreviewPane()).append("\"")
    .append(" hsFileChooserDividerLocation=\"").append(getDividerLocation()).append("\"")
    .append(">").toString());
    writePoint (pw, getFileChooserLocation());
    pw.println("</HSFileChooser>");
    pw.println(new StringBuffer().append("<MainEditFrame")
    .append(" isTabAttributeMaxmize=\"").append(isTabAttributeMaximized()).append("\"")
    .append(">").toString());
    // getFrameBounds never returns null, so this line always has bounds to format.
    pw.println("<rectangle bounds=\"" + formatRectangle(getFrameBounds()) + "\" />");
    pw.println("</MainEditFrame>");
    pw.println("</Env>");
    }

  //
  // Access methods
  //
  public void addRecentPath(String newname){
    // Apart from a duplicate of newname, no entry is dropped and the list is never trimmed, so it
    // grows by one for each new path. Example: [a,b] plus c gives [c,a,b].
    Vector v = new Vector();
    // newname always goes first. Copying skips an existing copy of it, so it is never listed
    // twice. Example: [a,b,c] plus b gives [b,a,c].
    v.add(newname);//insert at 0 index;
    EnvSettings em = instance;
    String[] tmppaths = em.getRecentPaths();
    for(int i=0; i<tmppaths.length; i++){
      if(tmppaths[i].equals(newname))
        continue;
      v.add(tmppaths[i]);
    }
    tmppaths = new String[v.size()];
    v.copyInto(tmppaths);
    setRecentPaths(tmppaths);
  }

  public String[] getRecentPaths(){
    return this.recentPaths;
  }

  public void setRecentPaths(String[] recentPaths){
    this.recentPaths = recentPaths;
  }

  public String getDefaultPath(){
    return this.defaultPath;
  }

  public void setDefaultPath(String defaultPath){
    this.defaultPath = defaultPath;
  }

  public Rectangle getFrameBounds(){
    // A frame never saved gets 800 by 600 at (-500,-500). The default object is stored, so later
    // calls return the same Rectangle.
    if(frameBounds == null)
      frameBounds = new Rectangle(-500, -500, 800, 600);
    return this.frameBounds;
  }

  public void setFrameBounds(Rectangle frameBounds){
    this.frameBounds = frameBounds;
  }

  public Point getFileChooserLocation(){
    // Defaults to (640,480) when no point was loaded; the default is kept for later calls and for
    // writeTo.
    if(fileChooserLocation == null)
      fileChooserLocation = new Point(640, 480);
     return fileChooserLocation;
  }
  
  public void setFileChooserLocation(Point location){
    this.fileChooserLocation = location;
  }

  public boolean isShowPreviewPane(){
    return this.showPreviewPane;
  }
  public void setShowPreviewPane(boolean b){
    this.showPreviewPane = b;
  }

  public int getDividerLocation(){
    return this.dividerLocation;
  }
  public void setDividerLocation(int i){
    this.dividerLocation = i;
  }
  public boolean isTabAttributeMaximized(){
    return this.tabAttributeMaximized;
  }

  public void setTabAttributeMaximized(boolean newval){
    this.tabAttributeMaximized = newval;
  }

}
