/*
 * Table-of-contents entry: an IndexItem that also carries an optional image id. loadFromElement
 * reads the base fields and then the image attribute, and createChild makes nested children
 * TocItems as well. getTagName and getExtraAttributes supply the tag and image attribute for
 * output, and validateAll adds an image check to the base validation.
 */
package com.garrano.helpauthor.internal;

import com.garrano.helpauthor.HelpFileUtils;
import com.garrano.util.GeneralUtils;

import java.io.File;

import org.w3c.dom.Element;

public class TocItem extends IndexItem {
  private String image = null;
  
  public TocItem() {    
  }

  /**
   * Creates an empty item and fills it through loadFromElement, so base and image fields are read
   * together.
   */
  public static TocItem fromElement2(Element e) {
    TocItem item = new TocItem();
    item.loadFromElement(e);
    return item;
  }

  public void loadFromElement(Element e) {
    super.loadFromElement(e);
    String tmp = null;
    //image
    tmp = GeneralUtils.getAttributeValue(e, "image");
    if (tmp != null) {
      setImage(tmp);
    }
  }
  
  /**
   * Nested elements become TocItems, so image attributes are kept at every depth.
   */
  public IndexItem createChild(Element e) {
    return fromElement2(e);
  }
  
  public String getTagName() {
    return "tocitem";
  }
  
  public String getExtraAttributes() {
    // Returns an empty string when there is no image; otherwise the escaped attribute with a
    // trailing space.
    return (getImage() == null) ? "" : "image=\"" + GeneralUtils.escapeXml(getImage()) + "\" ";
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void validateAll(HelpSet2 helpSet, boolean isDeep) throws ValidationException {
    super.validateAll(helpSet, isDeep);
    //image
    checkImage(helpSet);
  }
  
  /**
   * A null image passes. Otherwise the id must map to a URL in the helpset's map file, and the
   * file resolved from the helpset directory must exist; a failure throws ValidationException with
   * an HTML message. The helpset's map file must already be loaded.
   */
  public void checkImage(HelpSet2 helpSet) throws ValidationException {
    String id = getImage();
    if (id == null) {
      return;
    }
    String url = helpSet.getMapFile().lookupUrl(id);
    if (url == null) {
      throw new ValidationException("<html><body><font color='red'>Error: The corresponding image URL cannot be null.</font></body></html>");
    }
    File f = HelpFileUtils.resolveAnchorFile(helpSet.getDirectory(), url);
    if (!f.exists()) {
      throw new ValidationException("<html><body><font color='red'>Error: Image Target file \"" + f.toString() + "\" is" +
                                    "not exsited.</font></body></html>");      
    }
  }
}
