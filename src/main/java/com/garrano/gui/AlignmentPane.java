package com.garrano.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row holding one left-aligned label.
 */
public class AlignmentPane extends JPanel {
    private JLabel label;

    public AlignmentPane(String text) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 2));
        label = new JLabel(text);
        add(label);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
    }
}
