/*
 * Lets the user pick an image: a fixed 36-pixel preview, a Select Image button that opens a file
 * chooser in the help set's folder, and a Default button that clears the chosen path after a
 * confirmation. The path is stored in the preview as its icon name, and getImagePath reads it
 * back. Choices made with the buttons notify the ActionPanel listener unless suppressed, while
 * loadImage sets a path from code.
 */
package com.garrano.helpauthor.gui;

import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.HelpAuthorFrame;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.AppConstants;
import com.garrano.util.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This fires an ActionEvent when the image is changed with the Select or Default buttons.
 */

public class ImageChooserPanel extends ActionPanel
{
    protected IconToggleButton imagePreview;
    protected JButton selectButton;
    protected JButton defaultButton;

    public ImageChooserPanel() {
	this(null);
    }

    public ImageChooserPanel(Icon icon) {
	initButtons(icon);
	layoutComponents();
    }

    protected void initButtons(Icon icon) {
	imagePreview = new IconToggleButton(icon);
	selectButton = new JButton("Select Image");
	// browseListener is declared further down, but field initializers run before any constructor
	// body, so it is already set here.
	selectButton.addActionListener(browseListener);
	defaultButton = new JButton("Default");
	defaultButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
						    if (JavaOptionPane.showConfirmDialog(ImageChooserPanel.this,
											 "Are you sure you want to use " +
											 "the default image?",
											 "Brightleaf " + AppConstants.productName,
											 JOptionPane.YES_NO_OPTION) ==
							JOptionPane.YES_OPTION) {
							// The default choice is stored by clearing the icon name.
							imagePreview.setIconName(null);
							fireIfNotSuppressed();
						    }
						}
					});
    }

    protected void layoutComponents() {
	setLayout(new BorderLayout());
	JPanel westPanel = new JPanel();
	add(westPanel, BorderLayout.WEST);
	westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.X_AXIS));
	Dimension size = new Dimension(36, 36);
	imagePreview.setPreferredSize(size);
	imagePreview.setMaximumSize(size);
	imagePreview.setMinimumSize(size);
	imagePreview.setSize(size);
	westPanel.add(imagePreview);
	westPanel.add(Box.createHorizontalStrut(4));
	westPanel.add(selectButton);
	westPanel.add(Box.createHorizontalStrut(4));
	westPanel.add(defaultButton);
    }

    public String getImagePath() {
	return imagePreview.getIconName();
    }

    public void loadImage(String location) {
	// fireAction ignores the flag, so the listener still hears of the load once. The flag only
	// stops fireIfNotSuppressed calls made while the name is being set.
	setSuppressed(true);
	imagePreview.setIconName(location);
	fireAction();
	setSuppressed(false);
    }

    public Icon getIcon() {
	return imagePreview.getDefaultIcon();
    }

    public void setIcon(Icon icon) {
	imagePreview.setDefaultIcon(icon);
    }

    public void setEnabled(boolean e) {
	imagePreview.setEnabled(e);
	selectButton.setEnabled(e);
	defaultButton.setEnabled(e);
    }

    /**
     * Unlike setEnabled, this keeps the preview enabled and lets only the two buttons follow e.
     */
    public void setSelectEnabled(boolean e) {
	imagePreview.setEnabled(true);
	selectButton.setEnabled(e);
	defaultButton.setEnabled(e);
    }

    private ActionListener browseListener = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpSet2 helpSet = HelpSet2.getInstance();
		ExtensionFileFilter ff = 
		    new ExtensionFileFilter(
					    new String[] {"gif", "jpg", "jpeg", "jpe"});
		// The chooser starts in the help set file's folder, shows only the listed image
		// extensions, allows a single file and preselects the current icon name.
		TargetSelectionDialog fileChooser =
		    TargetSelectionDialog.show(HelpAuthorFrame.instance,
						       helpSet.getFile().getParentFile(),
						       "Select an image...",
						       ff, 
						       TargetSelectionDialog.SELECTION_SINGLE,
						       imagePreview.getIconName());
		fileChooser.setVisible(true);
		int result = fileChooser.getResult();
		// A result of 0 means a file was accepted. Any other result leaves the image unchanged.
		if (result == 0) {
		    File[] files = fileChooser.getSelectedFiles();
		    if (files[0] == null || files[0].isDirectory()) {
			JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
							 "Error: \"" +
							 files[0] +
							 "\" is not a file.");
			return;
		    }
		    // The stored name is the chooser's target string, not the File checked above.
		    imagePreview.setIconName(fileChooser.getTarget());
		    fireIfNotSuppressed();
		}
	    }
	};
}
