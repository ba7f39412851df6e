/*
 * A Swing panel with a titled border and a small triangle painted near its top-right corner that
 * collapses or expands the panel. The two mouse listeners test the pointer against the triangle
 * with isOverArrow. Hovering recolors the triangle and switches the cursor. A click flips the
 * expanded flag, calls the subclass hook onToggled, then refresh. refresh calls the subclass's
 * updateContent and resizes the panel to expandedHeight or to a 20-pixel strip, swapping the
 * border style to match.
 */
package com.garrano.helpauthor.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class CollapsiblePanel extends JPanel {
    /**
     * paint reads arrowColor, so the repaint after every move is what makes the color change
     * visible.
     */
    protected MouseMotionListener hoverListener = new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
            if (isOverArrow(e)) {
                arrowColor = hoverColor;
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            } else {
                arrowColor = normalColor;
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

            repaint();
        }
    };

    /**
     * The flag is flipped before onToggled runs, so the hook already sees the new state. refresh
     * then resizes for that state.
     */
    protected MouseAdapter clickListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (isOverArrow(e)) {
                expanded = !expanded;
                onToggled();
                refresh();
            }
        }
    };

    private String title = "";
    private Color normalColor = new Color(255, 112, 34);
    private Color hoverColor = Color.black;
    /**
     * Field initializers run in order, so normalColor is already set when this copies it.
     */
    private Color arrowColor = normalColor;
    private boolean expanded = true;
    /**
     * Stays -1 until setExpandedHeight is called; refresh uses the value unchanged as the expanded
     * height.
     */
    private int expandedHeight = -1;

    public CollapsiblePanel() {
        addMouseMotionListener(hoverListener);
        addMouseListener(clickListener);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public abstract void updateContent();

    public abstract void onToggled();

    /**
     * The width is kept and only the height changes. Setting both size and preferred size, then
     * validating the parent, lets the parent's layout pick up the new height.
     */
    public void refresh() {
        updateContent();

        Dimension size = null;
        if (expanded) {
            size = new Dimension(getSize().width, expandedHeight);
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        } else {
            size = new Dimension(getSize().width, 20);
            setBorder(BorderFactory.createTitledBorder(new SimpleBevelBorder(), title));
        }
        setSize(size);
        setPreferredSize(size);
        repaint();
        validate();
        Container parent = getParent();
        if (parent != null) {
            parent.validate();
        }
    }

    /**
     * Drawn after super.paint so the triangle sits on top of the border and children; it is filled
     * in arrowColor, then outlined in black.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Dimension size = getSize();
        int[] xpoints = getArrowXs();
        int[] ypoints = getArrowYs();
        g.setColor(arrowColor);
        g.fillPolygon(xpoints, ypoints, 3);
        g.setColor(Color.black);
        g.drawPolygon(xpoints, ypoints, 3);
    }

    /**
     * Both branches give the same x points: a 14-pixel-wide base with its apex midway, e.g. width
     * 200 gives 152, 166, 159.
     */
    public int[] getArrowXs() {
        Dimension size = getSize();
        if (expanded) {
            return new int[]{
                        size.width - 48, size.width - 34, size.width - 41
            };
        } else {
            return new int[]{
                        size.width - 48, size.width - 34, size.width - 41
            };
        }
    }

    /**
     * Expanded: base at y=12 and apex at y=5, so the triangle points up. Collapsed: base at y=6
     * and apex at y=13, so it points down.
     */
    public int[] getArrowYs() {
        if (expanded) {
            return new int[]{
                        12, 12, 5
            };
        } else {
            return new int[]{
                        6, 6, 13
            };
        }
    }

    /**
     * Tests the triangle's bounding box, not the triangle itself. With width 200 and the panel
     * expanded, any point with x in 152..166 and y in 5..12 counts; collapsed, the y range is
     * 6..13.
     */
    public boolean isOverArrow(MouseEvent e) {
        int[] xpoints = getArrowXs();
        int[] ypoints = getArrowYs();

        int mx = e.getX();
        int my = e.getY();
        if (expanded) {
            if (mx >= xpoints[0] && my <= ypoints[0] && mx <= xpoints[1] && my >= ypoints[2]) {
                return true;
            } else {
                return false;
            }
        } else {
            if (mx >= xpoints[0] && my >= ypoints[0] && mx <= xpoints[1] && my <= ypoints[2]) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Changes only the flag; size, border and arrow direction update when refresh runs.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }
}
