/*
 * Builds the contents of an about box: a banner image on top, then a two-row grid pairing license
 * captions with the registered user name and license key, and below it an HTML pane with product,
 * version and contact lines whose links open in the system browser. The stored user and key fall
 * back to "Unregistered" when missing. Both are replaced by it when AppConstants.isValid rejects
 * the pair, so a partial or rejected registration is never shown.
 */
package com.garrano.helpauthor.gui;

import com.garrano.util.AppConstants;
import com.garrano.util.BrowserLauncher;
import com.garrano.util.EnvProperties;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AboutPanel extends JPanel {
    public AboutPanel() {
        super();
        setLayout(new BorderLayout(0, 6));
        add(new JLabel(new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/about.gif"))), BorderLayout.NORTH);
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout(0, 0));
        add(content, BorderLayout.CENTER);
        StringBuffer buffer = new StringBuffer();
        String user = EnvProperties.getStringOrDefault("user", "Unregistered");
        String key = EnvProperties.getStringOrDefault("key", "Unregistered");
        if (!AppConstants.isValid(user, key)) {
            user = "Unregistered";
            key = "Unregistered";
        }
        JPanel top = new JPanel();
        content.add(top, BorderLayout.NORTH);
        top.setLayout(new BorderLayout(2, 0));
        JPanel topLeft = new JPanel();
        top.add(topLeft, BorderLayout.WEST);
        // The left and right grids both have two rows and are filled in the same order below,
        // which keeps each caption on the same row as its value.
        topLeft.setLayout(new GridLayout(2, 1, 0, 3));
        JLabel userLabel = new JLabel("This software licensed to:", JLabel.RIGHT);
        userLabel.setFont(new Font("Courier New", Font.BOLD, 12));
        JLabel keyLabel = new JLabel("License number:", JLabel.RIGHT);
        keyLabel.setFont(new Font("Courier New", Font.BOLD, 12));
        JPanel topRight = new JPanel();
        top.add(topRight, BorderLayout.CENTER);
        topRight.setLayout(new GridLayout(2, 1, 0, 3));
        // A final copy is needed because user may be reassigned above, and the anonymous label's
        // initializer must capture the value.
        final String displayedUser = user;
        // The full name is returned as the tooltip and placed at the label's own origin, so it
        // overlays a name the layout may have clipped.
        JLabel userNameLabel = new JLabel(user) {
            public String getToolTipText(MouseEvent event) {
                return getText();
            }

            public Point getToolTipLocation(MouseEvent event) {  
                return new Point(0, 0);
            }

            {
                // Runs as the label is constructed. The tooltip is registered only for names
                // longer than 30 characters, so shorter names get none.
                if ((displayedUser != null) && (displayedUser.length() > 30)) {
                    ToolTipManager.sharedInstance().registerComponent(this);
                }
            }
        };
        userNameLabel.setFont(new Font("Courier New", Font.BOLD, 12));
        userNameLabel.setForeground(Color.red);
        JLabel keyNumLabel = new JLabel(key);
        keyNumLabel.setFont(new Font("Courier New", Font.BOLD, 12));
        keyNumLabel.setForeground(Color.red);
        topLeft.add(userLabel);
        topLeft.add(keyLabel);
        topRight.add(userNameLabel);
        topRight.add(keyNumLabel);
        // Matching the body color to the top panel's background makes the HTML pane blend into the
        // panel. Each color is written as hex text after a '#'.
        buffer.append("<html><body leftMargin=\"0\" rightMargin=\"0\" topMargin=\"0\" bottomMargin=\"0\" bgcolor=\"#" +
                      GeneralUtils.toHexString(top.getBackground()) + "\">");
        // A two-pixel table filled with the menu selection color acts as a horizontal rule. A
        // second one below closes the product block.
        buffer.append("<table width=\"100%\" height=\"2px\" border=\"0\" bgcolor=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getMenuSelectedBackground()) +
                      "\" cellpadding=\"0\" cellspacing=\"0\">");
        buffer.append("<tr><td></td></tr></table>");
        buffer.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        buffer.append("<tr><td align=\"center\" nowrap><font face=\"Courier New\" size=\"3\" color=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getBlack()) + "\"><b>Brightleaf " +
                      AppConstants.productName + " Version " + AppConstants.buildVersion +
                      "-build" + AppConstants.buildVersion + ".0.232");
        buffer.append("</b></font></td></tr>");
        buffer.append("<tr><td align=\"center\" nowrap><font face=\"Courier New\" size=\"3\" color=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getBlack()) +
                      "\"><b>CopyRight 2002-2003 Brightleaf, Inc.</b></font></td></tr>");
        buffer.append("<tr><td align=\"center\" nowrap><font face=\"Courier New\" size=\"3\" color=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getBlack()) +
                      "\"><b>All Right Reserved</b></font></td></tr></table>");
        buffer.append("<table width=\"100%\" height=\"2px\" border=\"0\" bgcolor=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getMenuSelectedBackground()) +
                      "\" cellpadding=\"0\" cellspacing=\"0\">");
        buffer.append("<tr><td></td></tr></table>");
        buffer.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        buffer.append("<tr><td width=\"10%\" nowrap><font face=\"Courier New\" size=\"3\" color=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getBlack()) +
                      "\"><B>Contact Points: </B></font></td>");
        buffer.append("<td width=\"73%\" nowrap>" +
		      		"<font face=\"Courier New\" size=\"3\" color=\"" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getBlack()) +
		      		"\">" +
                      "HomePage: " + 
                      "</font>" +
                      "<font face=\"Courier New\" size=\"3\">" +
                      "<a href=\"http://www.brightleaf.example\">" +
                      "http://www.brightleaf.example</a></font>" +
                      "</td></tr>");
        buffer.append("<tr><td width=\"10%\" height=\"4\" nowrap>&nbsp;</td>");
        buffer.append("<td width=\"73%\" nowrap><font face=\"Courier New\" size=\"3\" color=\"#" +
                      GeneralUtils.toHexString(MetalLookAndFeel.getBlack()) + "\">" +
                      "&nbsp;&nbsp;&nbsp;Email: " +
                      "</font><font face=\"Courier New\" size=\"3\">" +
                      "<a href=\"mailto:support@brightleaf.example\">" +
                      "support@brightleaf.example</a></font></td></tr></table>");
        buffer.append("</body></html>");
        // The pane is read-only, which the HTML kit requires before it delivers hyperlink events
        // to the listener below.
        JEditorPane editorPane = new JEditorPane("text/html", buffer.toString());
        editorPane.setBackground(top.getBackground());
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Only activation, that is a click, opens the link. Enter and exit events are
                    // ignored.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        BrowserLauncher.openUrl(e.getURL().toString());
                    }
                }
            });
        content.add(editorPane, BorderLayout.CENTER);
    }

}
