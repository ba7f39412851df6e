/*
 * A modal dialog for choosing three table-of-contents images: closed category, open category and
 * topic. The pickers are preloaded from the TocFile, and a description read from a bundled text
 * resource is shown as HTML. The constructor makes the dialog visible and modal, so it returns
 * only after the dialog closes. The caller then checks getResult and, when it is 0, reads the
 * three paths. OK copies the picker paths; Cancel, the window close button and Escape all leave
 * the result at 1 and the paths null.
 */
package com.garrano.helpauthor.gui;

import com.garrano.helpauthor.HelpResources;
import com.garrano.helpauthor.internal.TocFile;
import com.garrano.util.GeneralUtils;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class TocConfigDialog extends JDialog {
    // 0 = confirmed with OK, 1 = cancelled
    private int result = 1;
    /**
     * Stay null unless OK is pressed.
     */
    private String closeImage = null;
    private String openImage = null;
    private String topicImage = null;

    private ImageChooserPanel closeImagePicker;
    private ImageChooserPanel openImagePicker;
    private ImageChooserPanel topicImagePicker;

    public TocConfigDialog(JFrame owner, TocFile toc) {
        super(owner, "Configure");

        JPanel contentPane = new JPanel();
        setContentPane(contentPane);
        // Images go NORTH, the help panel CENTER (the default when no constraint is given), and
        // the buttons SOUTH.
        contentPane.setLayout(new BorderLayout(0, 4));
        contentPane.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));

        JPanel imagesPanel = new JPanel();
        contentPane.add(imagesPanel, BorderLayout.NORTH);
        imagesPanel.setLayout(new BoxLayout(imagesPanel, BoxLayout.Y_AXIS));
        {
            JPanel pickerPanel = new JPanel();
            imagesPanel.add(pickerPanel);
            pickerPanel.setLayout(new BorderLayout());
            pickerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Catagory Close Image"));
            closeImagePicker = new ImageChooserPanel(HelpResources.folderIcon);
            pickerPanel.add(closeImagePicker, BorderLayout.CENTER);
        }

        // The only strut: it sits between the first two pickers, while the third follows the
        // second directly.
        imagesPanel.add(Box.createVerticalStrut(4));
        {
            JPanel pickerPanel = new JPanel();
            imagesPanel.add(pickerPanel);
            pickerPanel.setLayout(new BorderLayout());
            pickerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Catagory Open Image"));
            openImagePicker = new ImageChooserPanel(HelpResources.folderIcon);
            pickerPanel.add(openImagePicker, BorderLayout.CENTER);
        }

        {
            JPanel pickerPanel = new JPanel();
            imagesPanel.add(pickerPanel);
            pickerPanel.setLayout(new BorderLayout());
            pickerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Topic Image"));
            topicImagePicker = new ImageChooserPanel(HelpResources.leafIcon);
            pickerPanel.add(topicImagePicker, BorderLayout.CENTER);
        }


        JPanel helpPanel = new JPanel();
        contentPane.add(helpPanel);
        helpPanel.setLayout(new BorderLayout(0, 0));
        helpPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));

        JEditorPane helpPane = new JEditorPane();
        JScrollPane helpScrollPane = new JScrollPane(helpPane);
        helpPanel.add(helpScrollPane, BorderLayout.CENTER);
        helpPane.setBackground(HelpResources.borderColor);
        helpPane.setEditable(false);
        helpPane.setContentType("text/html");
        try {
            // Lines are rejoined with "\n" and shown as HTML. Any failure leaves the pane empty
            // but the dialog still opens.
            BufferedReader helpReader = new BufferedReader(new InputStreamReader(GeneralUtils.openResourceStream("/com/garrano/helpauthor/description/ConfigureTOCDes.txt")));
            StringBuffer helpBuffer = new StringBuffer();
            String lineString = null;
            while ((lineString = helpReader.readLine()) != null) {
                helpBuffer.append(lineString);
                helpBuffer.append("\n");
            }
            helpReader.close();
            helpPane.setText(helpBuffer.toString());
        } catch (Exception e) {

        }

        JPanel commands = new JPanel();
        contentPane.add(commands, BorderLayout.SOUTH);
        commands.setLayout(new FlowLayout(FlowLayout.CENTER));

        JButton okButton = new JButton("  OK  ");
        commands.add(okButton);
        okButton.setMnemonic('O');
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Paths are copied before dispose so the getters have values once the constructor
                // returns.
                readSelections();
                result = 0;
                close();
            }
        });

        JButton cancelButton = new JButton("Cancel");
        commands.add(cancelButton);
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 1;
                close();
            }
        });

        // With DO_NOTHING_ON_CLOSE set below, the close button does nothing beyond this handler,
        // which records a cancel and disposes.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                result = 1;
                close();
            }
        });

        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, Escape works only while focus is inside
        // imagesPanel, not in the help pane or the buttons.
        InputMap iMap = imagesPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = imagesPanel.getActionMap();

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");

        aMap.put("dialogExit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                result = 1;
                close();
            }
        });

        // Each picker starts from the value already stored in the TocFile.
        closeImagePicker.loadImage(toc.getCategoryClosedImage());
        openImagePicker.loadImage(toc.getCategoryOpenImage());
        topicImagePicker.loadImage(toc.getTopicImage());

        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setSize(430, 450);
        // Modal has to be set before setVisible, so that setVisible blocks until dispose is
        // called.
        setModal(true);

        WindowPlacement.centerOn(owner, this);
        setVisible(true);
    }

    /**
     * Only disposes; every caller sets result first.
     */
    private void close() {
        dispose();
    }

    private void readSelections() {
        closeImage = closeImagePicker.getImagePath();
        openImage = openImagePicker.getImagePath();
        topicImage = topicImagePicker.getImagePath();
    }

    public int getResult() {
        return result;
    }

    public String getCloseImage() {
        return closeImage;
    }

    public String getOpenImage() {
        return openImage;
    }

    public String getTopicImage() {
        return topicImage;
    }
}
