/*
 * Shows a modal dialog that collects a name, label and view type for a new help tab, plus an XML
 * file name for the TOC, index and glossary types, and builds a HelpView from them. The
 * constructor lays out the form, wires the listeners and then calls setVisible, which blocks until
 * the dialog is disposed, so a caller reads getResult and getNewTab right after construction
 * returns. OK checks the fields, may ask before reusing an existing file, and then calls
 * createTab. Cancel, Escape and the close box all set result to 1 and dispose.
 */
package com.garrano.helpauthor;

import com.garrano.gui.AlignmentPane;
import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Create helpset new tab dialog.
 */
public class AddTabDialog extends JDialog {

    /**
     * Keeps the description text and the XML file controls in step with the chosen type. Only TOC,
     * index and glossary views take an XML file, so the field is enabled and editable just for
     * those. The event is ignored, which lets the constructor call this with null to set the first
     * state. A change fires both a deselect and a select event, so this runs twice, which does no
     * harm because it reads only the current selection.
     */
    ItemListener typeListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                String type = (String) typeCombo.getSelectedItem();
                showDescription(type);
                if (type.equals(HelpView.tocViewType) ||
                    type.equals(HelpView.indexViewType) ||
                    type.equals(HelpView.glossaryViewType)) {
                    xmlFilePane.setEnabled(true);
                    xmlFileField.setEnabled(true);
                    xmlFileField.setEditable(true);
                } else {
                    xmlFilePane.setEnabled(false);
                    xmlFileField.setEnabled(false);
                    xmlFileField.setEditable(false);
                }
            }
        };

    /**
     * Draws each view type as its text with the matching HelpView icon. The renderer is reused for
     * every row, and the superclass call resets colors, border and icon for the row's state, so a
     * type with no branch below shows no icon instead of the previous row's.
     */
    private DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                String type = (String) value;
                setText(type);
                if (type.equals(HelpView.tocViewType)) {
                    setIcon(HelpView.tocIcon);
                } else if (type.equals(HelpView.indexViewType)) {
                    setIcon(HelpView.indexIcon);
                } else if (type.equals(HelpView.searchViewType)) {
                    setIcon(HelpView.searchIcon);
                } else if (type.equals(HelpView.glossaryViewType)) {
                    setIcon(HelpView.glossaryIcon);
                } else if (type.equals(HelpView.favoritesViewType)) {
                    setIcon(HelpView.favoritesIcon);
                }
                return this;
            }
        };

    // 0 = OK, 1 = cancelled
    private int result = 1;
    private JTextField nameField;
    private JTextField labelField;
    private JComboBox typeCombo;
    private AlignmentPane xmlFilePane;
    private JTextField xmlFileField;
    private JTextArea descriptionArea;
    /**
     * Assigned only at the end of a createTab call that completes, so it stays null when the
     * dialog is cancelled or creation throws.
     */
    private HelpView newTab = null;


    public AddTabDialog() {
        super(HelpAuthorFrame.instance, "Add New Tab.", true);
        //-----------init gui----------------------------------------------------
        JPanel main = new JPanel();
        setContentPane(main);
        main.setLayout(new BorderLayout(0, 4));
        main.setBorder(BorderFactory.createEmptyBorder(6, 6, 4, 6));

        JPanel content = new JPanel();
        main.add(content, BorderLayout.CENTER);
        content.setLayout(new BorderLayout(0, 4));

        JPanel contentTop = new JPanel();
        content.add(contentTop, BorderLayout.NORTH);
        contentTop.setLayout(new BoxLayout(contentTop, BoxLayout.Y_AXIS));
        contentTop.add(Box.createVerticalStrut(2));
        contentTop.add(new AlignmentPane("Name:"));
        nameField = new JTextField();
        contentTop.add(nameField);
        contentTop.add(Box.createVerticalStrut(12));
        contentTop.add(new AlignmentPane("Label:"));
        labelField = new JTextField();
        contentTop.add(labelField);
        contentTop.add(Box.createVerticalStrut(12));
        contentTop.add(new AlignmentPane("Type:"));
        // The items come straight from HelpView.viewTypes, and the combo starts on the first
        // entry, which the typeListener call near the end of the constructor then reflects.
        typeCombo = new JComboBox(HelpView.viewTypes);
        contentTop.add(typeCombo);
        typeCombo.addItemListener(typeListener);
        typeCombo.setRenderer(cellRenderer);
        contentTop.add(Box.createVerticalStrut(12));
        xmlFilePane = new AlignmentPane("XML File Name:");
        contentTop.add(xmlFilePane);
        xmlFileField = new JTextField();
        contentTop.add(xmlFileField);
        contentTop.add(Box.createVerticalStrut(4));
        // The description area uses the border color and is read-only with wrapping, so it reads
        // as help text filling the remaining height.
        descriptionArea = new JTextArea();
        content.add(descriptionArea, BorderLayout.CENTER);
        descriptionArea.setBackground(HelpResources.borderColor);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);

        JPanel bottom = new JPanel();
        main.add(bottom, BorderLayout.SOUTH);
        bottom.setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton okButton = new JButton("  OK  ");
        bottom.add(okButton);
        okButton.setMnemonic('O');
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String name = nameField.getText();
                    // The name and label must be non-blank; on failure the dialog stays open with
                    // result unchanged.
                    if ((name == null) || (name.trim().length() <= 0)) {
                        JavaOptionPane.showMessageDialog(AddTabDialog.this,
                                                         "New tab name cannot be null!");
                        return;
                    }
                    String label = labelField.getText();
                    if ((label == null) || (label.trim().length() <= 0)) {
                        JavaOptionPane.showMessageDialog(AddTabDialog.this,
                                                         "New tab label cannot be null!");
                        return;
                    }
                    // Only the XML-backed types are checked for a file name. For search and
                    // favorites the field is disabled and its text goes unchecked.
                    String type = (String) typeCombo.getSelectedItem();
                    if (type.equals(HelpView.tocViewType) ||
                        type.equals(HelpView.indexViewType) ||
                        type.equals(HelpView.glossaryViewType)) {
                        String xmlFile = xmlFileField.getText();
                        if (xmlFile == null) {
                            JavaOptionPane.showMessageDialog(AddTabDialog.this,
                                                             "XML file name cannot be null!");
                            return;
                        }
                        if (xmlFile.trim().length() <= 0) {
                            JavaOptionPane.showMessageDialog(AddTabDialog.this,
                                                             "XML file name length cannot be zero!");
                            return;
                        }
                        // The trimmed name is tested, and the message lists every character that
                        // GeneralUtils treats as invalid.
                        if (!GeneralUtils.isValidFileName(xmlFile.trim())) {
                            JavaOptionPane.showMessageDialog(AddTabDialog.this,
                                                             "XML file name contains invalid " +
                                                             "charactor '" +
                                                             GeneralUtils.getInvalidFileNameChars() +
                                                             "'!");
                            return;
                        }
                        // The name is resolved against the help set's directory, the same
                        // directory createTab hands to the view. For example, directory D and the
                        // entry " toc.xml " check D/toc.xml.
                        File directory = HelpSet2.getInstance().getDirectory();
                        File file = new File(directory, xmlFile.trim());
                        if (file.exists()) {
                            int r = JavaOptionPane.showConfirmDialog(AddTabDialog.this,
                                                                     "File '" +
                                                                     file.getAbsolutePath() +
                                                                     "' had been exsited.\n" +
                                                                     "Do you want to override it?",
                                                                     "Brightleaf " +
                                                                     AppConstants.productName,
                                                                     JOptionPane.YES_NO_OPTION);
                            // Only NO_OPTION aborts. Any other return value, including
                            // closing the prompt, proceeds to create the tab.
                            if (r == JOptionPane.NO_OPTION) {
                                return;
                            }
                        }
                    }
                    //add now-------------------------------------------------------
                    try {
                        // The XML field's trimmed text is passed for every type, and createTab
                        // replaces it only for the search type. Any exception from building the
                        // view is shown as a message and leaves the dialog open with result still
                        // 1.
                        createTab(name.trim(), label.trim(), type,
                                  xmlFileField.getText().trim());
                    } catch (Exception ex) {
                        JavaOptionPane.showMessageDialog(AddTabDialog.this,
                                                         ex.getMessage());
                        return;
                    }
                    // Result is set before dispose so that it holds its final value when the
                    // blocked setVisible call in the constructor returns.
                    result = 0;
                    closeDialog();
                }
            });
        JButton cancelButton = new JButton("Cancel");
        bottom.add(cancelButton);
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    result = 1;
                    closeDialog();
                }
            });
        // Needed because the close operation is DO_NOTHING_ON_CLOSE. This listener is what records
        // the cancel and disposes the window.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    result = 1;
                    closeDialog();
                }
            });
        //Install Escape Key
        InputMap inputMap = main.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = main.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        actionMap.put("dialogExit",
                      new AbstractAction() {
                          public void actionPerformed(ActionEvent e) {
                              result = 1;
                              closeDialog();
                          }
                      });
        // Enter in a text field triggers OK, which runs the same checks as a click.
        getRootPane().setDefaultButton(okButton);
        // Applies the first type's description and XML field state, because filling the combo
        // fired no item event to the listener.
        typeListener.itemStateChanged(null);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setSize(400, 410);
        WindowPlacement.centerOn(HelpAuthorFrame.instance, AddTabDialog.this);
        setVisible(true); //Modal and blocked all events to HelpAuthorFrame
    }

    /**
     * Only disposes. Each caller sets result first to mark OK or cancel.
     */
    private void closeDialog() {
        dispose();
    }

    /**
     * Loads the help text for a type from a classpath resource. If no resource matches the type,
     * or the read yields null, the area keeps its previous text.
     */
    private void showDescription(String type) {
        StringBuffer text = null;
        if (type.equals(HelpView.tocViewType)) {
            text = HelpFileUtils.readResourceText("/com/garrano/helpauthor/description/AddTab_TOC.txt");
        } else if (type.equals(HelpView.indexViewType)) {
            text = HelpFileUtils.readResourceText("/com/garrano/helpauthor/description/AddTab_Index.txt");
        } else if (type.equals(HelpView.searchViewType)) {
            text = HelpFileUtils.readResourceText("/com/garrano/helpauthor/description/AddTab_Search.txt");
        } else if (type.equals(HelpView.glossaryViewType)) {
            text = HelpFileUtils.readResourceText("/com/garrano/helpauthor/description/AddTab_Glossary.txt");
        } else if (type.equals(HelpView.favoritesViewType)) {
            text = HelpFileUtils.readResourceText("/com/garrano/helpauthor/description/AddTab_Favorites.txt");
        }
        if (text != null) {
            descriptionArea.setText(text.toString());
        }
    }

    /**
     * Builds the new view from the entered values and stores it as the new tab.
     */
    private void createTab(String name, String label, String type, String data) throws
            Exception {
        //Create the new tab
        HelpView newView = new HelpView(name);
        // The OK handler passes trimmed strings, so label and data are non-null there and both
        // setters run.
        if (label != null) {
            newView.setLabel(label);
        }
        newView.setType(type);
        if (data != null) {
            newView.setData(data);
        }
        HelpSet2 hs = HelpSet2.getInstance();
        // Search views take a fixed data name and gather their folders from the help set directory
        // instead of starting a controller. Every other type starts its controller from that
        // directory. An exception from either step leaves newTab unassigned.
        if (type.equals(HelpView.searchViewType)) {
            newView.setData(HelpView.searchDbDirName);
            newView.collectSearchFolders(hs.getDirectory());
        } else {
            newView.initController(hs.getDirectory());
        }
        // Published last so that a view whose setup threw is never returned by getNewTab.
        newTab = newView;
    }

    /**
     * Get the new created tab
     * @return a <code>HelpView</code> object
     * Return Created tab, Null if error was occured.
     */
    public HelpView getNewTab() {
        return newTab;
    }

    /**
     * Returns 0 only after OK created a tab. Cancel, Escape and the close box leave 1.
     */
    public int getResult() {
        return result;
    }

}
