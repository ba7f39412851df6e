/*
 * Builds a collapsible form that edits the name, label and icon of one HelpView, plus a read-only
 * data row with a Rename button for TOC, index and glossary views. load must run first, because it
 * stores the view that every listener writes into and decides whether the data row is shown. Edits
 * go into that view as they are typed. Label and icon edits also ask the owning HelpTabsPanel to
 * refresh its selected tab, and collapsing or expanding the panel records that state on the view.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.helpauthor.HelpAuthorFrame;
import com.garrano.helpauthor.HelpTabsPanel;
import com.garrano.helpauthor.gui.CollapsiblePanel;
import com.garrano.helpauthor.gui.ImageChooserPanel;
import com.garrano.helpauthor.gui.LabeledPanel;
import com.garrano.helpauthor.gui.RenameDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.TreeFile;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AttributesPanel extends CollapsiblePanel {
  private HelpTabsPanel app;
  private JPanel fieldsPanel;
  /**
   * Built once in the constructor but added to fieldsPanel only by load, for the view types that
   * carry a map file name.
   */
  private LabeledPanel dataRow;

  private JTextField dataField;
  private JTextField nameField;
  private JTextField labelField;
  private ImageChooserPanel iconChooser;
  /**
   * Null until load is called; the listeners, updateContent and onToggled all dereference it.
   */
  private HelpView settings;

  /**
   * Passed to each LabeledPanel so every row is built with the same width value.
   */
  private static final int rowWidth = 72;

  public AttributesPanel(HelpTabsPanel owner) {
    app = owner;
    setLayout(new BorderLayout());

    // Populates attributes panel
    fieldsPanel = new JPanel();
    add(fieldsPanel, BorderLayout.CENTER);
    fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

    // Adds input field for Name
    nameField = new JTextField("");
    fieldsPanel.add(new LabeledPanel("Name:", nameField, rowWidth));
    // Every keystroke, paste or deletion copies the whole text into the view's name; nothing else
    // is refreshed for a name change.
    nameField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        syncName();
      }

      public void removeUpdate(DocumentEvent e) {
        syncName();
      }

      public void changedUpdate(DocumentEvent e) {
        syncName();
      }

      private void syncName() {
        getSettings().setName(getNameField().getText());
      }
    });

    // Adds input field for Label
    labelField = new JTextField("");
    fieldsPanel.add(new LabeledPanel("Label:", labelField, rowWidth));
    labelField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        syncLabel();
      }

      public void removeUpdate(DocumentEvent e) {
        syncLabel();
      }

      public void changedUpdate(DocumentEvent e) {
        syncLabel();
      }

      private void syncLabel() {
        getSettings().setLabel(getLabelField().getText());
        // Unlike syncName, this also refreshes the owner's selected tab after every label change.
        app.refreshSelectedTab();
      }
    });

    // Adds input field for ImageIcon
    iconChooser = new ImageChooserPanel();
    fieldsPanel.add(new LabeledPanel("ImageIcon:", iconChooser, rowWidth));

    iconChooser.setActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Stores the chooser's current image path on the view whenever the chooser reports an
        // action, then refreshes the selected tab.
        getSettings().setImage(getIconChooser().getImagePath());
        app.refreshSelectedTab();
      }
    });

    // Adds input field for Data
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout(4, 0));
    dataField = new JTextField();
    // Read-only: the data value changes only through the Rename button, which keeps this field,
    // the view's data and the map file path in step.
    dataField.setEditable(false);
    p.add(dataField, BorderLayout.CENTER);

    JButton renameButton = new JButton("Rename");
    renameButton.setMnemonic('R');
    p.add(renameButton, BorderLayout.EAST);

    renameButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        RenameDialog rd = new RenameDialog(HelpAuthorFrame.instance, getDataField().getText());
        // Nothing changes unless the dialog returns 0 with a name other than the current one.
        if (rd.getResult() == 0 && !rd.getNewName().equals(getDataField().getText())) {
          HelpSet2 helpSet = HelpSet2.getInstance();

          // Creates a new file object with the new name under helpset directory
          File newFile = new File(helpSet.getDirectory(), rd.getNewName());
          // Any existing file or directory with the new name is removed first so the rename below
          // does not collide with it; this happens before the old file is checked.
          if (newFile != null && newFile.exists())
            GeneralUtils.deleteRecursively(newFile);

          // Renames the map file to the new name
          TreeFile mf = getSettings().getController();
          File oldFile = mf.getFile();
          // When the old map file does not exist, only the stored reference and the data are
          // updated, and no file is created. When the rename fails, nothing is updated.
          if (oldFile != null && oldFile.exists() && !oldFile.renameTo(newFile)) {
            return;
          }
          // Reached when there was no old file on disk or renameTo succeeded; either way the tree
          // file now points at the new path.
          mf.setFile(newFile);

          // Updates the view's data
          getSettings().setData(rd.getNewName());

          // Updates data field
          getDataField().setText(rd.getNewName());
        }
      }
    });

    dataRow = new LabeledPanel("Data:", p, rowWidth);
  }

  public void load(HelpView settings) {
    // Assigned before the setText calls below because those calls fire the document listeners,
    // which write the values back into this view.
    this.settings = settings;

    nameField.setText(settings.getName());
    labelField.setText(settings.getLabel());

    iconChooser.setIcon(settings.getIcon());
    iconChooser.loadImage(settings.getImage());

    String type = settings.getType();
    // For example, a TOC view shows Data with its map file name, while any other type hides the
    // row and clears the field so no earlier name remains.
    if (type.equals(HelpView.tocViewType) || type.equals(HelpView.indexViewType) || type.equals(HelpView.glossaryViewType)) {
      // Adds data row which contains included map file name under helpset folder
      fieldsPanel.add(dataRow);
      dataField.setText(this.settings.getData());
    } else {
      fieldsPanel.remove(dataRow);
      dataField.setText("");
    }

    // Sets the initialize state of the collapsible panel
    setExpanded(settings.isMaximize());

    setTitle("Base Attributes - " + settings.getViewName());
  }

  public void updateContent() {
    String type = settings.getType();
    if (type.equals(HelpView.tocViewType) || type.equals(HelpView.indexViewType) || type.equals(HelpView.glossaryViewType)) {
      // The three types that get the data row in load get an expanded height of 162, which is 30
      // more than the 132 used for the rest.
      setExpandedHeight(162);
    } else {
      setExpandedHeight(132);
    }
  }

  public void onToggled() {
    // Records the new state so the next load of this view opens the panel the same way through
    // setExpanded.
    settings.setMaximize(isExpanded());
  }

  //*******************************************************************************
  // Getters
  JTextField getNameField() {
    return nameField;
  }

  /**
   * Returns whatever view load stored last, or null before load; the anonymous listeners reach the
   * view only through this getter.
   */
  HelpView getSettings() {
    return settings;
  }

  JTextField getLabelField() {
    return labelField;
  }

  HelpTabsPanel getApp() {
    return app;
  }

  ImageChooserPanel getIconChooser() {
    return iconChooser;
  }

  JTextField getDataField() {
    return dataField;
  }
}
