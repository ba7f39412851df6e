/*
 * Wraps one label in a left-aligned flow row with no horizontal gap and 2-pixel vertical gaps.
 */
package com.garrano.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row holding one left-aligned label.
 */
public class AlignmentPane extends JPanel {
    public AlignmentPane(String text) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 2));
        add(new JLabel(text));
    }
}
