/*
 * XML file holding a version and an ordered, duplicate-free list of IndexItem objects. readFrom
 * reads the version and builds an item for each top-level indexitem child. writeTo emits an index
 * document with each item writing itself in order; TocFile reuses the item list and overrides both
 * methods.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;
import com.garrano.util.XmlFileDocument;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeFile extends XmlFileDocument {
  private String version = "2.0";
  private Vector items = new Vector();

  /**
   * Only records the file; nothing is read until readFrom runs.
   */
  public TreeFile(File tocFile) {
    setFile(tocFile);
  }

  public void readFrom(Element e) throws Exception {
    String tmp = null;
    //version
    tmp = GeneralUtils.getAttributeValue(e, "version");
    if (tmp != null) {
      setVersion(tmp);
    }
    //indexitems
    NodeList nl = e.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node n = nl.item(i);
      if (n instanceof Element) {
        Element childElement = (Element) n;
        if (childElement.getTagName().equals("indexitem")) {
          IndexItem item = IndexItem.fromElement(childElement);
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
    out.println("  PUBLIC \"-//Sun Microsystems Inc.//DTD JavaHelp Index Version 1.0//EN\"");
    out.println("          \"http://java.sun.com/products/javahelp/index_1_0.dtd\">");
    out.println("");
    //index
    out.println("<index version=\"2.0\">");
    
    for (int i = 0; i < getItems().size(); i++) {
      IndexItem item = (IndexItem)getItems().elementAt(i);
      item.write(out);
    }

    out.println("</index>");            
  }
  
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Returns the live vector; callers that change it change what writeTo emits.
   */
  public Vector getItems() {
    return items;
  }
  
  public void setItems(Vector items) {
    this.items = items;
  }
  
  public void clearItems() {
    items.clear();
  }

  /**
   * An item already in the list, as judged by Vector.contains (equals), is ignored, so adding the
   * same item twice keeps a single entry.
   */
  public void addItem(IndexItem item) {
    if (items.contains(item)) {
      return;
    }
    items.add(item);
  }
}
