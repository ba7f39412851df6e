/*
 * Non-modal progress window shown while the search indexer runs, with a status line naming the
 * output folder and a Cancel button. Cancel and the close box both call stopIndexing. That method
 * reaches into the owning SearchIndexPanel through its static accessors to destroy the running
 * process, hide this dialog and re-enable the create button and the main frame content. The
 * panel's worker thread does its own cleanup only while this dialog is still visible, so hiding it
 * here keeps the two cleanup paths from both running.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.helpauthor.HelpAuthorFrame;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.GeneralUtils;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class IndexProgressDialog extends JDialog {
  ActionListener cancelListener;
  private JLabel statusLabel;
  private final SearchIndexPanel searchIndexPanel;

  public IndexProgressDialog(final SearchIndexPanel searchIndexPanel) {
    super(HelpAuthorFrame.instance, "Creating...");
    this.searchIndexPanel = searchIndexPanel;
    cancelListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleCancel();
      }
    };

    JPanel contentPanel = new JPanel();
    setContentPane(contentPanel);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    contentPanel.setLayout(new BorderLayout(0 , 4));
    statusLabel = new JLabel();
    contentPanel.add(statusLabel, BorderLayout.NORTH);
    JLabel label = new JLabel(new ImageIcon(GeneralUtils.loadImage(
        "/com/garrano/helpauthor/images/Gear.gif")));
    contentPanel.add(label, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    JButton button = new JButton("Cancel");
    buttonPanel.add(button);
    button.setMnemonic('C');
    button.addActionListener(cancelListener);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        handleCancel();
      }
    });

    setSize(360, 360);
    setModal(false);
    WindowPlacement.centerWindow(this);
  }

  /**
   * Shows targetPath resolved against the help set directory, then lays the dialog out again for
   * the new label text.
   */
  public void setTargetPath(String targetPath) {
    HelpSet2 helpSet = HelpSet2.getInstance();
    statusLabel.setText("<html></body>Creating index database and save it to directory:<br>\""+
        new File(helpSet.getDirectory(), targetPath)+"\"</body></html>");
    doLayout();
    validate();
  }

  private void stopIndexing() {
    // The process stays null until the worker thread has started it, so an early cancel only hides
    // the dialog and re-enables the controls.
    if (SearchIndexPanel.getIndexProcess(searchIndexPanel) != null) {
      SearchIndexPanel.getIndexProcess(searchIndexPanel).destroy();
    }
    
    // Hiding rather than disposing lets SearchIndexPanel reuse this same dialog for the next run
    // and lets its worker see the cancel through isVisible.
    this.setVisible(false);
    SearchIndexPanel.getCreateButton(searchIndexPanel).setEnabled(true);
    HelpAuthorFrame.instance.getContentPane().setEnabled(true);
  }

  private void handleCancel() {
    stopIndexing();
  }
}
