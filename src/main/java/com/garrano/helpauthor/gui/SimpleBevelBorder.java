/*
 * A border that paints only two horizontal lines along the top edge: for a lowered bevel, a shadow
 * line above a highlight line, and the reverse for a raised one. It still reports 2-pixel insets
 * on every side. A null color means the shade is derived from the component's background at paint
 * time.
 */
package com.garrano.helpauthor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class SimpleBevelBorder extends AbstractBorder {

    public static final int TYPE_RAISED = 0;
    public static final int TYPE_LOWERED = 1;

    protected int bevelType;
    protected Color highlightColor;
    protected Color shadowColor;

    public SimpleBevelBorder() {
        // Lowered, with both colors derived from the background.
        this(TYPE_LOWERED);
    }

    public SimpleBevelBorder(int bevelType) {
        this(bevelType, null, null);
    }

    public SimpleBevelBorder(Color highlight, Color shadow) {
        this(TYPE_LOWERED, highlight, shadow);
    }

    public SimpleBevelBorder(int bevelType, Color highlight, Color shadow) {
        this.bevelType = bevelType;
        this.highlightColor = highlight;
        this.shadowColor = shadow;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int w = width;
        int h = height;

        // Translating lets the lines use border-relative coordinates; the reverse translate
        // afterwards restores the Graphics origin for later painting.
        g.translate(x, y);

        g.setColor(bevelType == TYPE_LOWERED ? getShadowColor(c) : getHighlightColor(c));
        // For width 100 the outer line spans x 0..98 on row 0 and the inner line x 1..97 on row 1.
        g.drawLine(0, 0, w - 2, 0);
        g.setColor(bevelType == TYPE_LOWERED ? getHighlightColor(c) : getShadowColor(c));
        g.drawLine(1, 1, w - 3, 1);

        g.translate(-x, -y);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(2, 2, 2, 2);
    }

    /**
     * Fills the caller's Insets in place and returns that same object.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.bottom = 2;
        insets.right = 2;
        insets.top = 2;
        insets.left = 2;
        return insets;
    }

    public boolean isBorderOpaque() {
        return true;
    }

    public int getBevelType() {
        return bevelType;
    }

    /**
     * An explicit color wins; otherwise the shade is recomputed from the component's current
     * background on each call. getExplicitHighlight and getExplicitShadow return null in the
     * derived case.
     */
    public Color getHighlightColor(Component c) {
        return highlightColor != null ? highlightColor : c.getBackground().brighter();
    }

    public Color getExplicitHighlight() {
        return highlightColor;
    }

    public Color getShadowColor(Component c) {
        return shadowColor != null ? shadowColor : c.getBackground().darker();
    }

    public Color getExplicitShadow() {
        return shadowColor;
    }
}
