/*
 * Records one position in an outline: the outline tree node (frame), the IndexItem topic, and an
 * integer index. All three are set in the constructor and can be replaced through setters.
 */
package com.garrano.helpauthor.internal;

import com.garrano.helpauthor.gui.OutlineTreeNode;

public class ItemBase {
  private OutlineTreeNode frame;
  private IndexItem topic;
  private int index;

  public ItemBase(OutlineTreeNode frame, IndexItem topic, 
                  int index) {
    setFrame(frame);
    setTopic(topic);
    setIndex(index);
  }

  public OutlineTreeNode getFrame() {
    return frame;
  }

  public void setFrame(OutlineTreeNode frame) {
    this.frame = frame;
  }

  public IndexItem getTopic() {
    return topic;
  }

  public void setTopic(IndexItem topic) {
    this.topic = topic;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
