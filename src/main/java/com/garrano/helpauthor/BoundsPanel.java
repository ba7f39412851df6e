/*
 * Builds one horizontal row of four caption-and-field pairs, pinned to the west edge of a
 * BorderLayout so the row keeps its preferred width instead of stretching. The caller creates and
 * owns the four text fields, and this panel only places them after their captions. Its setEnabled
 * override dims the captions alone.
 */
package com.garrano.helpauthor;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class BoundsPanel extends JPanel{

  /**
   * The captions are kept as fields only so setEnabled can reach them after construction.
   */
  private JLabel xLabel, yLabel, widthLabel, heightLabel;
  private WindowAttributesPanel parent;

  public BoundsPanel(WindowAttributesPanel parent, String label1, JTextField field1,
      String label2, JTextField field2,
      String label3, JTextField field3,
      String label4, JTextField field4){
    super();
    this.parent = parent;
    this.setLayout(new BorderLayout());
    JPanel panel0 = new JPanel();
    this.add(panel0, BorderLayout.WEST);
    panel0.setLayout(new BoxLayout(panel0, BoxLayout.X_AXIS));
    // Pixel width of the strut between neighbouring pairs: three struts separate the four pairs,
    // and none follows the last field.
    int gsize = 12;

    xLabel = new JLabel(label1);
    panel0.add(xLabel);
    panel0.add(field1);
    panel0.add(Box.createHorizontalStrut(gsize));
    yLabel = new JLabel(label2);
    panel0.add(yLabel);
    panel0.add(field2);
    panel0.add(Box.createHorizontalStrut(gsize));
    widthLabel = new JLabel(label3);
    panel0.add(widthLabel);
    panel0.add(field3);
    panel0.add(Box.createHorizontalStrut(gsize));
    heightLabel = new JLabel(label4);
    panel0.add(heightLabel);
    panel0.add(field4);
  }

  /**
   * Only the four labels change here. The fields and this panel's own enabled flag are left to
   * WindowAttributesPanel.
   */
  public void setEnabled(boolean isEnabled){
    this.xLabel.setEnabled(isEnabled);
    this.yLabel.setEnabled(isEnabled);
    this.widthLabel.setEnabled(isEnabled);
    this.heightLabel.setEnabled(isEnabled);
  }
}
