package com.garrano.helpauthor.gui;

import com.garrano.helpauthor.internal.HelpSet2;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * This is a toggle button that can be configured to display
 * an icon loaded by name from the current help set.
 */
public class IconToggleButton extends JToggleButton {

	private Icon defaultIcon;
	private String iconName = null;

	public IconToggleButton() {
		this(null);
	}

	public IconToggleButton(Icon defaultIcon) {
		this(defaultIcon, null);
	}

	/**
	 * The default icon is set first because setIconName falls back to it when the name is null or
	 * the image fails to load.
	 */
	public IconToggleButton(Icon defaultIcon, String iconName) {
		setDefaultIcon(defaultIcon);
		setIconName(iconName);
	}

	public String getIconName() {
		return this.iconName;
	}

	public void setIconName(String name) {
		this.iconName = name;
		// A null name shows the default icon, which may itself be null, and clears the tooltip.
		if (iconName == null) {
			setIcon(getDefaultIcon());
			setToolTipText("");
		}
		else {
			HelpSet2 manager = HelpSet2.getInstance();
			try {
				setIcon(manager.loadImage(iconName));
			} catch (Exception e) {
				// With no default icon, a failed load leaves the previous icon in place. The
				// tooltip still shows the name.
				if (this.getDefaultIcon() != null) {
					this.setIcon(this.getDefaultIcon());
				}
			}
			setToolTipText(name);
		}
	}

	/**
	 * Get the image to display when the button isn't configured with
	 * a specific one.
	 */
	public Icon getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(Icon defaultIcon) {
		this.defaultIcon = defaultIcon;
	}
}
