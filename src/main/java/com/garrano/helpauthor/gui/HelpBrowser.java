/*
 * A read-only HTML viewer that keeps its own back/forward history as a Vector of URLs plus an
 * index to the current entry. navigate loads a page, or wraps an image URL in a generated page
 * showing its pixel size, and then records the URL. Activated links either let the HTML document
 * load a frame target or go through navigate. A right-click menu, built by
 * HelpBrowserMouseListener through getPopupMenu, offers Back and Forward, enabled from canGoBack
 * and canGoForward.
 */
package com.garrano.helpauthor.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import com.garrano.util.GeneralUtils;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpBrowser extends JComponent {
    private JEditorPane browser;

    /**
     * Index of the current history entry; -1 while history is empty.
     */
    private int historyIndex = -1;
    private Vector history = new Vector();

    /**
     * A menu item's action command defaults to its label, so this matches the "Back" and "Forward"
     * items.
     */
    ActionListener navListener = new ActionListener() {
        public void actionPerformed(ActionEvent action) {
            String command = action.getActionCommand();
            if (command == null) {
                return;
            }

            if (command.equals("Back")) {
                back();
            } else if (command.equals("Forward")) {
                forward();
            }
        }
    };

    public HelpBrowser() {
        browser = new JEditorPane();
        browser.setContentType("text/html");
        browser.setEditable(false);
        browser.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks are handled; pointer entered/exited events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    JEditorPane pane = (JEditorPane) e.getSource();
                    // For frame links the document loads the target frame itself, so only the
                    // history entry is added here. Other links go through navigate, which records
                    // history on its own; their failures are printed, not passed on.
                    if (e instanceof HTMLFrameHyperlinkEvent) {
                        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;
                        HTMLDocument doc = (HTMLDocument) pane.getDocument();
                        doc.processHTMLFrameHyperlinkEvent(evt);
                        addToHistory(e.getURL());
                    } else {
                        try {
                            navigate(e.getURL());
                        } catch (Throwable exp) {
                            exp.printStackTrace();
                        }

                    }
                }
            }
        });

        browser.addMouseListener(new HelpBrowserMouseListener(this));
        setLayout(new BorderLayout(0, 0));
        add(browser, BorderLayout.CENTER);
    }

    public void showBlankPage() {
        browser.setContentType("text/html");
        browser.setText("<html><body></body></html>");
    }

    public void navigate(URL url) throws IOException {
        // Matching uses the lowercased path, so "/help/Pic.JPG" is treated as an image. The image
        // is then opened as a local file from that path.
        String urlString = url.getFile().toLowerCase();
        if (urlString.endsWith(".gif") || urlString.endsWith(".jpg") || urlString.endsWith(".jpeg") || urlString.endsWith(".jpe")) {
            // These stay -1 when reading fails, so the page then reports "-1 px".
            int width = -1;
            int height = -1;
            try {
                Image helpImage = GeneralUtils.readImage(new FileInputStream(url.getFile()));
                GeneralUtils.releaseImage(helpImage);
                width = helpImage.getWidth(null);
                height = helpImage.getHeight(null);
            } catch (IOException e) {

            }
            browser.setContentType("text/html");
            browser.setText(new StringBuffer()
                    .append("<html><body>")
                    .append("<img src=\"")
                    .append(url.toString())
                    .append("\">")
                    .append("&nbsp;<br><br>")
                    .append("<hr>")
                    .append(" width: ").append(width).append(" px<br>")
                    .append("height: ").append(height).append(" px")
                    .append("</body></html>")
                    .toString()
            );

        } else {
            browser.setPage(url);
        }
        // Reached only if loading did not throw, so a failed page is never added to history.
        addToHistory(url);
    }

    /**
     * Drops every entry after the current one before appending. Example: history [A,B,C] at index
     * 0 after two backs; adding D removes C and B, giving [A,D] at index 1.
     */
    public void addToHistory(URL url) {
        if (historyIndex < history.size() - 1) {
            for (int i = history.size() - 1; i > historyIndex; i--) {
                history.remove(i);
            }
        }

        history.add(url);
        historyIndex++;
    }

    /**
     * Back is offered whenever there is an entry before the current one.
     */
    public boolean canGoBack() {
        if (historyIndex <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With empty history the index -1 equals size-1, so this returns false.
     */
    public boolean canGoForward() {
        if (historyIndex == history.size() - 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * No bounds check here; callers rely on canGoBack. Moving through history does not add
     * entries, and a failed load still leaves the index moved.
     */
    public void back() {
        historyIndex--;
        URL url = (URL) history.elementAt(historyIndex);
        try {
            browser.setPage(url);
        } catch (Exception e) {

        }
    }

    public void forward() {
        historyIndex++;
        URL url = (URL) history.elementAt(historyIndex);
        try {
            browser.setPage(url);
        } catch (Exception e) {

        }
    }

    /**
     * Built fresh on each request so the enabled states match the history at that moment.
     */
    private JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem backItem = new JMenuItem("Back");
        JMenuItem forwardItem = new JMenuItem("Forward");

        backItem.addActionListener(navListener);
        forwardItem.addActionListener(navListener);
        backItem.setEnabled(canGoBack());
        forwardItem.setEnabled(canGoForward());

        menu.add(backItem);
        menu.add(forwardItem);
        return menu;
    }

    // Used by HelpBrowserMouseListener to reach the private members.
    static JPopupMenu getPopupMenu(HelpBrowser helpBrowser) {
        return helpBrowser.createPopupMenu();
    }

    /**
     * Gives the listener the editor pane so the menu can be shown over it.
     */
    static JEditorPane getBrowser(HelpBrowser helpBrowser) {
        return helpBrowser.browser;
    }
}
