/*
 * Tests the right-click menu of HelpBrowser. Each test puts the browser in a fresh frame,
 * optionally navigates to pages written in the temporary folder, then sends a button-3 press to
 * its editor pane and finds the popup among the showing windows. Back must be enabled after two
 * navigations and return to the first page; an empty browser has Back and Forward both disabled.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.gui.HelpBrowser;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpBrowserPopupJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One frame and browser per test instance; close() disposes the frame after each test.
     */
    private final JFrame frame = new JFrame();
    private final HelpBrowser browser = new HelpBrowser();

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void rightClickOffersBackToThePreviousPage() throws Exception {
        URL first = page("a.html");
        // Showing and both navigations happen on the event thread in one step, so the history
        // holds a.html then b.html before the popup opens.
        SwingUtilities.invokeAndWait(() -> {
            show();
            try {
                browser.navigate(first);
                browser.navigate(page("b.html"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JMenuItem back = item(rightClick(), "Back");
        assertTrue(back.isEnabled());
        SwingUtilities.invokeAndWait(back::doClick);
        // Pages load in the background.
        JEditorPane pane = JobGui.find(browser, JEditorPane.class, null);
        // Polls up to 50 times at 100 ms, about 5 seconds, for the pane to report the first page.
        for (int i = 0; i < 50 && !first.equals(pane.getPage()); i++) Thread.sleep(100);
        assertEquals(first, pane.getPage());
    }

    @Test
    public void anEmptyBrowserOffersNeitherBackNorForward() throws Exception {
        SwingUtilities.invokeAndWait(this::show);
        JPopupMenu menu = rightClick();
        assertFalse(item(menu, "Back").isEnabled());
        assertFalse(item(menu, "Forward").isEnabled());
    }

    private void show() {
        frame.add(browser);
        frame.setSize(300, 200);
        frame.setVisible(true);
    }

    private URL page(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.writeString(f.toPath(), "<html><body>" + name + "</body></html>");
        return f.toURI().toURL();
    }

    private JPopupMenu rightClick() throws Exception {
        JEditorPane pane = JobGui.find(browser, JEditorPane.class, null);
        // The press is built with popupTrigger set to true, so a listener that checks
        // isPopupTrigger opens the menu from this event alone.
        SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3)));
        // The popup may sit in a window of its own or inside the frame, so every showing window is
        // searched.
        for (Window w : Window.getWindows()) {
            JPopupMenu menu = w.isShowing() ? JobGui.find(w, JPopupMenu.class, null) : null;
            if (menu != null && menu.isShowing()) return menu;
        }
        throw new AssertionError("no popup");
    }

    private static JMenuItem item(JPopupMenu menu, String text) {
        return JobGui.find(menu, JMenuItem.class, text);
    }
}
