/*
 * Modal picker over the help set directory tree that reports whether the user confirmed a choice
 * and, if so, the chosen entries as paths relative to that directory. The constructor builds the
 * tree and buttons and ends with setVisible(true), which blocks until the dialog is disposed. The
 * caller therefore reads getResult and then getSelectedPaths on the object it just constructed.
 * OK, Cancel, Escape and the close box all end in closeDialog, differing only in the result they
 * leave behind.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.HelpAuthorFrame;
import com.garrano.helpauthor.gui.SiblingSelectionModel;
import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.WindowPlacement;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

class FileChooserDialog extends JDialog {
  private int result;
  private FileTree fileTree;

  public FileChooserDialog(final SearchIndexPanel searchIndexPanel) {
    super(HelpAuthorFrame.instance, "File | Folder Chooser", true);
    // Starts as 1 (cancelled), so every way out except an accepted OK reports no selection.
    result = 1;
    JPanel contentPanel = new JPanel();
    setContentPane(contentPanel);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    contentPanel.setLayout(new BorderLayout(0 , 4));

    HelpSet2 helpSet = HelpSet2.getInstance();
    fileTree = new FileTree(helpSet.getDirectory());
    contentPanel.add(new JScrollPane(fileTree), BorderLayout.CENTER);
    SiblingSelectionModel model = new SiblingSelectionModel();
    fileTree.setSelectionModel(model);

    JPanel buttonPanel = new JPanel();
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    JButton button = new JButton("  OK  ");
    buttonPanel.add(button);
    button.setMnemonic('O');
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File[] selecteds = fileTree.getSelectedFiles();
        if (selecteds != null && selecteds.length > 0) {
          File f = selecteds[0];
          // Only the first selected entry is compared with the help set directory; picking the
          // root itself is refused and the dialog stays open.
          if (f.equals(helpSet.getDirectory())) {
            JavaOptionPane.showMessageDialog(FileChooserDialog.this,
                "Please select the sub file of \""+ f +"\".");
            return;
          }
          
          // 0 tells the caller that getSelectedPaths may now be read.
          result = 0;
          closeDialog();
        } else {
          JavaOptionPane.showMessageDialog(FileChooserDialog.this,
              "You need to select one file or folder first.");
          return;
        }
      }
    });
    JButton cancelButton = new JButton("Cancel"); 
    buttonPanel.add(cancelButton);
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result = 1;
        closeDialog();
      }
    });
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        result = 1;
        closeDialog();
      }
    });

    // add key bindings
    InputMap keyMap = contentPanel.getInputMap(JComponent.
        WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actMap = contentPanel.getActionMap();
    // Escape is bound for the whole focused hierarchy under the content panel, so it works while
    // the tree has focus.
    keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
    actMap.put("dialogExit", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        result = 1;
        closeDialog();
      }
    });

    // Enter triggers OK through the root pane's default button.
    getRootPane().setDefaultButton(button);
    // The close box is routed to the windowClosing handler above instead of disposing directly, so
    // result is set before the window goes away.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setSize(500, 500);
    WindowPlacement.centerWindow(this);
    // Because the dialog is modal, this call returns only after closeDialog disposes the window,
    // so the constructor finishes after the user has chosen.
    setVisible(true);
  }

  private void closeDialog() {
    dispose();
  }

  public int getResult() {
    return this.result;
  }

  public String[] getSelectedPaths() {
    HelpSet2 helpSet = HelpSet2.getInstance();
    // Length of the directory prefix; idx+1 also drops the separator after it. Example: directory
    // "C:\help" (7 characters) and file "C:\help\topics\a.html" give substring(8) "topics\a.html",
    // rewritten to "topics/a.html".
    int idx = helpSet.getDirectory().toString().length();    
    File[] files = fileTree.getSelectedFiles();
    String[] selectedPaths = new String[files.length];
    for (int i=0; i<files.length; i++) {
      selectedPaths[i] = GeneralUtils.replaceAll(
          files[i].toString().substring(idx+1), "\\", "/");
    }

    return selectedPaths;
  }
}
