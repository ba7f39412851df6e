/*
 * Accepts folders and files whose names end in the given extension, ignoring case, and shows that
 * extension in its description.
 */
package com.garrano.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for folders and files with one extension.
 */
public class ChooseFileFilter extends FileFilter {
    private String extension;
    private String description;

    public ChooseFileFilter(String extension, String description) {
        // Stored lower-cased so it compares against the lower-cased name; extension "TXT" accepts
        // "a.Txt" and describes itself as "(*.txt)".
        this.extension = extension.toLowerCase();
        this.description = description;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription() {
        return description + " (*." + extension + ")";
    }
}
