/*
 * Lays the given images left to right into one ARGB image and sets that as this icon's image.
 */
package com.garrano.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * One icon drawing several images side by side.
 */
public class CombineImageIcon extends ImageIcon {

    public CombineImageIcon(Image[] images) {
        int width = 0;
        // Height starts at 1, and a width of -1 (not yet known) counts as 0, so the buffer is at
        // least 1x1; widths 16 and -1 give a strip 16 wide.
        int height = 1;
        for (int i = 0; i < images.length; i++) {
            width += Math.max(images[i].getWidth(null), 0);
            height = Math.max(height, images[i].getHeight(null));
        }
        BufferedImage combined = new BufferedImage(Math.max(width, 1), height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = combined.getGraphics();
        int x = 0;
        for (int i = 0; i < images.length; i++) {
            g.drawImage(images[i], x, 0, null);
            // x moves by the same clamped width summed above, so each image lands inside the
            // buffer.
            x += Math.max(images[i].getWidth(null), 0);
        }
        g.dispose();
        setImage(combined);
    }
}
