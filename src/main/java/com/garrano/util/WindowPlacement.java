/*
 * Static helpers that size and place windows and popup menus against the screen or a given area,
 * and that find a component's enclosing window. The ancestor lookups walk parents upward, jumping
 * from a popup menu to its invoker so that a menu item resolves to the window the menu was opened
 * from. The placement methods convert the requested point to screen coordinates and check whether
 * the far edge of the popup or window would pass a limit. When it would, they move the point back
 * so the popup or window stays inside. Screen limits come from the default Toolkit's reported
 * screen size.
 */
package com.garrano.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class WindowPlacement {
    public static final int ANCHOR_CENTER = 0;
    public static final int ANCHOR_EDGE = 1;

    public WindowPlacement() {
    }

    public static int getScreenWidth() {
        return Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    public static void centerWindow(Window window) {
        // A window larger than the screen is positioned as if it were screen-sized. Example:
        // screen 1920x1080 and window 800x600 give (560, 220), which is 20 pixels above true
        // center.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = window.getSize();
        if (windowSize.height > screenSize.height) {
            windowSize.height = screenSize.height;
        }
        if (windowSize.width > screenSize.width) {
            windowSize.width = screenSize.width;
        }
        window.setLocation((screenSize.width - windowSize.width) / 2,
                           (screenSize.height - windowSize.height) / 2 - 20);
    }

    /**
     * Moves the second window, not the first, centering it over the first. Example: window at
     * (100,100) sized 800x600 and a 200x100 dialog place the dialog at (400, 350).
     */
    public static void centerOn(Window window, Window centerWindow) {
        Point location = window.getLocation();
        Dimension windowSize = window.getSize();
        Dimension centerWindowSize = centerWindow.getSize();
        centerWindow.setLocation((windowSize.width - centerWindowSize.width) /
                                 2 + location.x,
                                 (windowSize.height - centerWindowSize.height) /
                                 2 + location.y);
    }

    public static void fillScreen(Window window) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // On macOS the window goes to the top-left corner and is 28 pixels shorter than the
        // screen. Elsewhere it starts at (5, 23) and is 56 pixels shorter.
        if (OsUtil.isMacOs()) {
            window.setLocation(0, 0);
            window.setSize(screenSize.width, screenSize.height - 28);
        }
        else {
            window.setLocation(5, 23);
            window.setSize(screenSize.width, screenSize.height - 56);
        }
    }


    public static Window getWindowAncestor(Component component) {
        // The starting component is tested too, so a Window passed in is returned itself. The
        // result is null when the walk runs out of parents.
        Component ancestor = component;
        while (ancestor != null) {
            // a popup menu is followed through its invoker
            if (ancestor instanceof JPopupMenu) {
                ancestor = ( (JPopupMenu) ancestor).getInvoker();
            }
            if (ancestor instanceof Window) {
                return (Window) ancestor;
            }
            ancestor = ancestor.getParent();
        }
        return null;
    }

    public static JFrame getJFrameAncestor(Component component) {
        // Same walk as getWindowAncestor, but only a JFrame ends it; other windows on the way are
        // passed over.
        Component ancestor = component;
        while (ancestor != null) {
            // a popup menu is followed through its invoker
            if (ancestor instanceof JPopupMenu) {
                ancestor = ( (JPopupMenu) ancestor).getInvoker();
            }
            if (ancestor instanceof JFrame) {
                return (JFrame) ancestor;
            }
            ancestor = ancestor.getParent();
        }
        return null;
    }

    public static Frame getAwtFrameAncestor(Component component) {
        // Same walk, stopping at any AWT Frame, which includes a JFrame.
        Component ancestor = component;
        while (ancestor != null) {
            // a popup menu is followed through its invoker
            if (ancestor instanceof JPopupMenu) {
                ancestor = ( (JPopupMenu) ancestor).getInvoker();
            }
            if (ancestor instanceof Frame) {
                return (Frame) ancestor;
            }
            ancestor = ancestor.getParent();
        }
        return null;
    }


    public static JDialog getJDialogAncestor(Component component) {
        // Same walk, stopping only at a JDialog.
        Component ancestor = component;
        while (ancestor != null) {
            // a popup menu is followed through its invoker
            if (ancestor instanceof JPopupMenu) {
                ancestor = ( (JPopupMenu) ancestor).getInvoker();
            }
            if (ancestor instanceof JDialog) {
                return (JDialog) ancestor;
            }
            ancestor = ancestor.getParent();
        }
        return null;
    }

    public static void showPopupFitted(JPopupMenu popup, Component component) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int offset = 0;
        // The component must have a JFrame ancestor, because frame is used without a null check.
        JFrame frame = WindowPlacement.getJFrameAncestor(component);
        // Estimates the popup's right screen edge from the component's location within its parent
        // plus the frame's location. Example: 300 + 1500 + a 200-wide popup gives 2000, so on a
        // 1920 screen the offset is -80.
        int rightX = component.getLocation().x + frame.getLocation().x +
            popup.getPreferredSize().width;
        if (rightX > screenSize.width) {
            offset = screenSize.width - rightX;
        }
        popup.show(component, offset, component.getSize().height);
    }

    public static boolean isPopupTrigger(MouseEvent i_oEvent) {
        // Where OsUtil reports control-click popups, holding control is enough. Otherwise the
        // right mouse button, BUTTON3_MASK, is required.
        if (OsUtil.usesCtrlClickPopup()) {
            return i_oEvent.isControlDown();
        }
        return ( ( (i_oEvent.getModifiers()) & InputEvent.BUTTON3_MASK) != 0);
    }

    /**
     * Same as showPopupFlippable with showBelow true, so the popup's top-left lands at the adjusted
     * point.
     */
    public static void showPopup(JPopupMenu popup, Component component,
                                 int x, int y) {
        WindowPlacement.showPopupFlippable(popup, component, x, y, true);
    }

    public static void showPopupFlippable(JPopupMenu popup,
                                          Component invoker, int x, int y,
                                          boolean showBelow) {
        // x and y are relative to the invoker. The screen copy in on is used only for the edge
        // tests, and shifts are applied to the relative x and y.
        Point on = new Point(x, y);
        SwingUtilities.convertPointToScreen(on, invoker);
        Dimension windowSize = popup.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        boolean yFlipped = false;
        boolean xFlipped = false;
        int saveX = x;
        // The popup is shifted back by exactly its overflow, but only when it is narrower than the
        // screen. Example: screen 1920, on.x 1850, width 200 gives an overflow of 130, so x drops
        // by 130.
        if (on.x + windowSize.width > screenSize.width &&
            windowSize.width < screenSize.width) {
            x += screenSize.width - on.x - windowSize.width;
            xFlipped = true;
        }
        if (on.y + windowSize.height > screenSize.height &&
            windowSize.height < screenSize.height) {
            y += screenSize.height - on.y - windowSize.height;
            yFlipped = true;
        }
        // When both edges overflow, the horizontal shift is replaced: the popup's right edge is
        // placed 2 pixels left of the original x, so it opens leftward from the pointer.
        if (xFlipped && yFlipped) {
            x = saveX - windowSize.width - 2;
        }
        if (showBelow) {
            popup.show(invoker, x, y);
        }
        else {
            // Raises the popup by its height so that its bottom edge sits at y.
            popup.show(invoker, x, y - popup.getPreferredSize().height);
        }
    }

    public static void showPopupInBounds(JPopupMenu popup,
                                         Component invoker, int x, int y,
                                         Dimension bounds) {
        Point on = new Point(x, y);
        SwingUtilities.convertPointToScreen(on, invoker);
        Dimension windowSize = popup.getPreferredSize();
        // Shrinks the height of the caller's Dimension by 10 in place, so the same object passed
        // again keeps getting shorter. Its width and height are compared with screen coordinates,
        // as if the area began at the screen origin.
        bounds.setSize(bounds.width, bounds.height - 10);
        boolean yFlipped = false;
        boolean xFlipped = false;
        int saveX = x;
        if (on.x + windowSize.width > bounds.width &&
            windowSize.width < bounds.width) {
            x += bounds.width - on.x - windowSize.width;
            xFlipped = true;
        }
        if (on.y + windowSize.height > bounds.height &&
            windowSize.height < bounds.height) {
            y += bounds.height - on.y - windowSize.height;
            yFlipped = true;
        }
        if (xFlipped && yFlipped) {
            x = saveX - windowSize.width - 2;
        }
        // A popup that is already showing is moved instead of being shown again.
        if (popup.isVisible()) {
            popup.setLocation(x, y);
        }
        else {
            popup.show(invoker, x, y);
        }
    }

    public static void showPopupInRect(JPopupMenu popup, Component invoker,
                                       int x, int y, int padding,
                                       Rectangle bounds) {
        Point on = new Point(x, y);
        SwingUtilities.convertPointToScreen(on, invoker);
        Dimension windowSize = popup.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        boolean yFlipped = false;
        boolean xFlipped = false;
        // Here placement is computed in screen coordinates, starting from the converted point.
        int saveX = on.x;
        int saveY = on.y;
        // The limit is the rectangle's right edge, and the size check is against the screen, not
        // the rectangle. Example: a rectangle at x 0 with width 1000, on.x 900 and popup width 200
        // gives saveX 795, pinning the right edge 5 pixels inside.
        if (on.x + windowSize.width > bounds.x + bounds.width &&
            windowSize.width < screenSize.width) {
            saveX = bounds.x + bounds.width - windowSize.width - 5;
            xFlipped = true;
        }
        if (on.y + windowSize.height > bounds.y + bounds.height &&
            windowSize.height < screenSize.height) {
            // On bottom overflow the popup moves above the point by its height plus padding.
            saveY = saveY - (windowSize.height + padding);
            yFlipped = true;
        }
        if (popup.isVisible()) {
            popup.setLocation(saveX, saveY);
        }
        else {
            // show takes invoker-relative coordinates, so the screen-space shift (saveX - on.x,
            // saveY - on.y) is added back to the original x and y.
            popup.show(invoker, saveX - on.x + x, saveY - on.y + y);
        }
    }

    /**
     * Same rule as showPopupInRect for a JWindow, except the upward move uses only the window
     * height with no padding. The window is positioned directly in screen coordinates.
     */
    public static void showWindowInRect(JWindow window, Component invoker,
                                        int x, int y, Rectangle bounds) {
        Point on = new Point(x, y);
        SwingUtilities.convertPointToScreen(on, invoker);
        Dimension windowSize = window.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        boolean yFlipped = false;
        boolean xFlipped = false;
        int saveX = on.x;
        int saveY = on.y;
        if (on.x + windowSize.width > bounds.x + bounds.width &&
            windowSize.width < screenSize.width) {
            saveX = bounds.x + bounds.width - windowSize.width - 5;
            xFlipped = true;
        }
        if (on.y + windowSize.height > bounds.y + bounds.height &&
            windowSize.height < screenSize.height) {
            saveY = saveY - (windowSize.height);
            yFlipped = true;
        }

        window.setLocation(saveX, saveY);
        // show is called only for a hidden window; a visible one is just moved.
        if (!window.isVisible()) {
            window.show();
        }
    }

    public static void showWindowSizedInRect(JWindow window, Component invoker,
                                             int x, int y, int padding,
                                             Rectangle bounds) {
        Point on = new Point(x, y);
        SwingUtilities.convertPointToScreen(on, invoker);
        Dimension windowSize = window.getSize();
        // A window not yet sized reports 0x0, so its preferred size is used for the edge tests
        // instead.
        if (windowSize == null ||
            windowSize.width == 0 && windowSize.height == 0) {
            windowSize = window.getPreferredSize();
        }

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        boolean yFlipped = false;
        boolean xFlipped = false;
        int saveX = on.x;
        int saveY = on.y;
        if (on.x + windowSize.width > bounds.x + bounds.width &&
            windowSize.width < screenSize.width) {
            saveX = bounds.x + bounds.width - windowSize.width - 5;
            xFlipped = true;
        }
        if (on.y + windowSize.height > bounds.y + bounds.height &&
            windowSize.height < screenSize.height) {
            // As in showPopupInRect, bottom overflow moves the window above the point by its
            // height plus padding.
            saveY = saveY - (windowSize.height + padding);
            yFlipped = true;
        }
        window.setLocation(saveX, saveY);
        if (!window.isVisible()) {
            window.show();
        }
    }

    public static JPanel wrapWithSpacers(JTextField field) {
        // Stacks the field between two 1-pixel vertical struts in a vertical BoxLayout, leaving
        // one pixel of space above and below it.
        JPanel wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.Y_AXIS));
        wrapperPanel.add(Box.createVerticalStrut(1));
        wrapperPanel.add(field);
        wrapperPanel.add(Box.createVerticalStrut(1));
        return wrapperPanel;
    }

}
