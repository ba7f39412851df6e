/*
 * Table-of-contents file built on TreeFile. readFrom reads the version and three optional image
 * attributes from the root, then builds a TocItem for each top-level tocitem child. writeTo emits
 * the toc DOCTYPE and root element with the image attributes that are set, then lets each item
 * write itself in list order.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;

import java.io.File;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TocFile extends TreeFile {
  //<toc version="2.0" categoryclosedimage="books.gif" categoryopenimage="simplefoldopen.gif" topicimage="page.gif">
  private String categoryClosedImage;
  private String categoryOpenImage;
  private String topicImage;

  public TocFile(File tocFile) {
    super(tocFile);
  }

  /**
   * Replaces TreeFile.readFrom without calling it, so indexitem children are not read from a toc
   * file; addItem drops an item the list already contains.
   */
  public void readFrom(Element e) throws Exception {
    String tmp = null;
    //version
    tmp = GeneralUtils.getAttributeValue(e, "version");
    if (tmp != null) {
      setVersion(tmp);
    }
    //categoryclosedimage
    tmp = GeneralUtils.getAttributeValue(e, "categoryclosedimage");
    if (tmp != null) {
      setCategoryClosedImage(tmp);
    }
    //categoryopenimage
    tmp = GeneralUtils.getAttributeValue(e, "categoryopenimage");
    if (tmp != null) {
      setCategoryOpenImage(tmp);
    }
    //topicimage
    tmp = GeneralUtils.getAttributeValue(e, "topicimage");
    if (tmp != null) {
      setTopicImage(tmp);
    }
    //tocitems
    NodeList nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node n = nl.item(i);
      if (n instanceof Element) {
        Element childElement = (Element) n;
        if (childElement.getTagName().equals("tocitem")) {
          TocItem item = TocItem.fromElement2(childElement);
          addItem(item);
        }
      }
    }
  }
  
  /**
   * The root is always written with version 2.0, whatever getVersion holds.
   */
  public void writeTo(PrintWriter out) {
    //dtd
    out.println("<!DOCTYPE toc");
    out.println("  PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp TOC Version 1.0//EN\"");
    out.println("           \"http://java.sun.com/products/javahelp/toc_1_0.dtd\">");
    out.println("");
    //toc
    out.print("<toc version=\"2.0\"");
    // Each image attribute is written only when set, XML-escaped.
    if (getCategoryClosedImage() != null) {
      out.print(" categoryclosedimage=\"" + GeneralUtils.escapeXml(getCategoryClosedImage()) + "\"");      
    }
    if (getCategoryOpenImage() != null) {
      out.print(" categoryopenimage=\"" + GeneralUtils.escapeXml(getCategoryOpenImage()) + "\"");      
    }
    if (getTopicImage() != null) {
      out.print(" topicimage=\"" + GeneralUtils.escapeXml(getTopicImage()) + "\"");      
    }
    out.println(">");
    
    // Items are written in list order; nested content is written by each item's own write.
    for (int i = 0; i < getItems().size(); i++) {
      IndexItem item = (IndexItem)getItems().elementAt(i);
      item.write(out);
    }
    out.println("</toc>");
  }

  public String getCategoryClosedImage() {
    return categoryClosedImage;
  }

  public void setCategoryClosedImage(String categoryClosedImage) {
    this.categoryClosedImage = categoryClosedImage;
  }

  public String getCategoryOpenImage() {
    return categoryOpenImage;
  }

  public void setCategoryOpenImage(String categoryOpenImage) {
    this.categoryOpenImage = categoryOpenImage;
  }

  public String getTopicImage() {
    return topicImage;
  }

  public void setTopicImage(String topicImage) {
    this.topicImage = topicImage;
  }
}
