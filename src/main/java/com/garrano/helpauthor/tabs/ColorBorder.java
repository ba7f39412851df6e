/*
 * A Swing border that paints a flat line of one color and a set pixel thickness around a
 * component. It reports that thickness as the inset on every side, so layout leaves room for the
 * line.
 */
package com.garrano.helpauthor.tabs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

class ColorBorder extends AbstractBorder {
    protected int thickness;
    protected Color color;
    protected boolean showEdge;
    private final ItemsPanel owner;

    /**
     * Construct a 1 pixel flat line border in the given color.
     */
    public ColorBorder(ItemsPanel owner, Color color) {
        this(owner, color, 1);
    }

    /**
     * Construct a border with a uniform line size in a color.
     */
    public ColorBorder(ItemsPanel owner, Color color, int thickness) {
        this.owner = owner;
        this.color = color;
        this.thickness = thickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        g.setColor(color);

        // Each pass draws one rectangle a pixel further in on every side. drawRect covers width +
        // 1 pixels, hence the -1: with width 10 and thickness 2 the rings are 10 and 8 pixels
        // wide.
        for (int i = 0; i < thickness; i++) {
            g.drawRect(x + i, y + i, width - (i * 2) - 1, height - (i * 2) - 1);
        }

        // The caller's color is put back so later painting on this Graphics is unaffected.
        g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    /**
     * Fills the Insets passed in rather than allocating a new one.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.bottom = insets.right = insets.top = insets.left = thickness;
        return insets;
    }

    public Color getColor() {
        return color;
    }

    public int getThickness() {
        return thickness;
    }
}
