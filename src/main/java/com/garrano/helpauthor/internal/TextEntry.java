/*
 * Adds a text string to the frame, topic and index that ItemBase holds; the text is set in the
 * constructor and can be replaced with setText.
 */
package com.garrano.helpauthor.internal;

import com.garrano.helpauthor.gui.OutlineTreeNode;

public class TextEntry extends ItemBase {
  private String text = "";

  public TextEntry(OutlineTreeNode frame, IndexItem topic, int index, 
                   String text) {
    super(frame, topic, index);
    setText(text);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
