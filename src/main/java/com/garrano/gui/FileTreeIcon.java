package com.garrano.gui;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The icons of the file tree, taken from the look and feel.
 */
public class FileTreeIcon {
    public static Icon folderImageIcon = UIManager.getIcon("FileView.directoryIcon");

    public static Icon getImageIcon(String fileName, boolean isFolder) {
        return isFolder ? folderImageIcon : UIManager.getIcon("FileView.fileIcon");
    }
}
