/*
 * On a mouse press that WindowPlacement treats as a popup trigger, builds the browser's
 * Back/Forward menu and shows it over the editor pane, one pixel right and below the pointer.
 */
package com.garrano.helpauthor.gui;

import java.awt.event.MouseEvent;

import com.garrano.util.WindowPlacement;

import javax.swing.event.MouseInputAdapter;

class HelpBrowserMouseListener extends MouseInputAdapter {
    private final HelpBrowser helpBrowser;

    HelpBrowserMouseListener(HelpBrowser helpBrowser) {
        this.helpBrowser = helpBrowser;
    }

    public void mousePressed(MouseEvent me) {
        if (WindowPlacement.isPopupTrigger(me)) {
            WindowPlacement.showPopup(HelpBrowser.getPopupMenu(helpBrowser), HelpBrowser.getBrowser(helpBrowser), me.getX() + 1, me.getY() + 1);
        }

    }
}
