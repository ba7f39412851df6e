/*
 * A path field with a Browse button that opens a folders-only chooser. The chosen folder and an
 * appended suffix are kept apart and shown joined, and setFileText and setAppendText each rebuild
 * the field text. getFilePath reads the field while it is editable, and otherwise joins the stored
 * parts.
 */
package com.garrano.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A folder path field with a Browse button; the appended text follows the folder.
 */
public class SelectFilePane extends JPanel {
    private JTextField field = new JTextField(30);
    /**
     * A java.io.FileFilter; browse wraps it in the Swing filter type that the chooser takes.
     */
    private FileFilter fileFilter;
    private String folder = "";
    private String appendText = "";

    public SelectFilePane(FileFilter fileFilter) {
        super(new BorderLayout(4, 0));
        this.fileFilter = fileFilter;
        add(field, BorderLayout.CENTER);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browse();
            }
        });
        add(browse, BorderLayout.EAST);
    }

    private void browse() {
        // Opens at the folder last set through setFileText.
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File file) {
                // Folders always pass, so the user can navigate whatever fileFilter accepts.
                return file.isDirectory() || fileFilter.accept(file);
            }

            public String getDescription() {
                return "Folders";
            }
        });
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setFileText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    public void setFieldEditable(boolean editable) {
        field.setEditable(editable);
    }

    /**
     * Only the folder part is replaced; the suffix set earlier is kept and re-appended.
     */
    public void setFileText(String text) {
        folder = text;
        field.setText(folder + appendText);
    }

    public void setAppendText(String text) {
        appendText = text;
        field.setText(folder + appendText);
    }

    /** The folder plus the appended text. */
    public String getFilePath() {
        // When editable, the typed text is returned as is and may no longer equal folder plus
        // suffix. When not editable, folder "/docs" and suffix "/out" give "/docs/out".
        if (field.isEditable()) {
            return field.getText();
        }
        return folder + appendText;
    }
}
