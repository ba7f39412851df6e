package com.garrano.helpauthor.gui;

import com.garrano.helpauthor.HelpResources;
import com.garrano.helpauthor.internal.ItemBase;
import com.garrano.helpauthor.internal.TextEntry;
import com.garrano.helpauthor.tabs.ItemsPanel;
import com.garrano.util.GeneralUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

/**
 * This class implements a marker bar showing error and warning
 * markers for the items of its owning ItemsPanel.
 */
public class MarkerBar extends JComponent {

	MouseInputAdapter mouseHandler = new MouseInputAdapter() {
		public void mouseMoved(MouseEvent event) {
			if (primaryMarkers != null && primaryMarkers.length > 0) {
				for (int i = 0; i < primaryMarkers.length; i++) {
					TextEntry textEntry = primaryMarkers[i];
					int y = markerY(textEntry);
					// Must expand the area since they can't easily click on a single pixel
					if (event.getY() == y || event.getY() == y + 1) {
						// Within 1 pixel of a hit
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						return;
					}
				}
			}

			if (secondaryMarkers != null && secondaryMarkers.length > 0) {
				for (int i = 0; i < secondaryMarkers.length; i++) {
					ItemBase idxItem = secondaryMarkers[i];
					int y = markerY(idxItem);
					if (event.getY() == y || event.getY() == y + 1) {
						// Within 1 pixel of a hit
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						return;
					}
				}
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		public void mousePressed(MouseEvent event) {
			if (primaryMarkers != null && primaryMarkers.length > 0) {
				for (int i = 0; i < primaryMarkers.length; i++) {
					TextEntry textEntry = primaryMarkers[i];
					int y = markerY(textEntry);
					// Must expand the area since they can't easily click on a single pixel
					if (event.getY() == y || event.getY() == y + 1) {
						// Within 1 pixel of a hit
						if (event.getClickCount() >= 2) {
							owner.editProblem(textEntry);
						}
						else {
							owner.selectProblemNode(textEntry);
						}
						return;
					}
				}
			}

			if (secondaryMarkers != null && secondaryMarkers.length > 0) {
				for (int i = 0; i < secondaryMarkers.length; i++) {
					ItemBase idxItem = secondaryMarkers[i];
					int y = markerY(idxItem);
					if (event.getY() == y || event.getY() == y + 1) {
						// Within 1 pixel of a hit
						if (event.getClickCount() >= 2) {
							owner.editProblem(idxItem);
						}
						else {
							owner.selectProblemNode(idxItem);
						}
						return;
					}
				}
			}
		}

		public void mouseExited(MouseEvent event) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	};

	/** The owner of this marker bar */
	private ItemsPanel owner;

	/** Marker mode */
	private boolean highlightMode = false;
	/** Index items containing problems */
	private TextEntry[] primaryMarkers = null;
	/** Index items containing a warning */
	private ItemBase[] secondaryMarkers = null;
	/** Maximum value - used to calculate marker placement */
	private int maxValue = 0;

	/** For potential tool tips */
	private static JToolTip toolTip = new JToolTip();

	/**
	 * Construct a MarkerBar instance.
	 */
	public MarkerBar(ItemsPanel owner) {
		this.owner = owner;
		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Return the mode indicating items with problems (true), or the
	 * regular item mode (false).
	 */
	public boolean getHighlightMode() {
		return highlightMode;
	}

	/**
	 * Set the mode indicating items with problems (true), or the regular
	 * item mode (false).
	 */
	public void setHighlightMode(boolean highlight) {
		this.highlightMode = highlight;
	}

	/**
	 * Set error level items to be highlighted.
	 *
	 * @param textNodes
	 */
	public void setPrimaryMarkers(TextEntry[] textNodes) {
		this.primaryMarkers = textNodes;
	}

	/**
	 * Set warning level items to be highlighted.
	 *
	 * @param itemNodes
	 */
	public void setSecondaryMarkers(ItemBase[] itemNodes) {
		this.secondaryMarkers = itemNodes;
	}

	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * This must be positive before markers are placed or hit-tested, because markerY divides by
	 * it.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * The paintComponent() implementation.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		Dimension d = getSize();
		Rectangle clip = g2.getClipBounds();

		// Set background color
		g2.setColor(this.getBackground());
		g2.fillRect(clip.x, clip.y, clip.width, clip.height);

		// In highlight mode the wait banner always shows, instead of the error or ok banner that
		// depends on whether primary markers exist.
		if (getHighlightMode()) {
			// Paint the wait banner image
			g2.drawImage(HelpResources.errorWaitImage, 1, 2, this);

			// Paint the problem markers
			if (primaryMarkers != null && primaryMarkers.length > 0) {
				g2.setColor(HelpResources.errorColor);
				for (int i = 0; i < primaryMarkers.length; i++) {
					int y = markerY(primaryMarkers[i]);
					g2.drawLine(1, y, d.width - 2, y);
					g2.drawLine(1, y + 1, d.width - 2, y + 1);
				}
			}

			// Paint warning markers
			if (secondaryMarkers != null && secondaryMarkers.length > 0) {
				// Warning lines are drawn after error lines, so a warning covers an error at the
				// same y.
				g2.setColor(HelpResources.okColor);
				for (int i = 0; i < secondaryMarkers.length; i++) {
					int y = markerY(secondaryMarkers[i]);
					g2.drawLine(1, y, d.width - 2, y);
					g2.drawLine(1, y + 1, d.width - 2, y + 1);
				}
			}
		}
		else {
			// Paint the problem markers
			if (primaryMarkers != null && primaryMarkers.length > 0) {
				// Paint the error banner image
				g2.drawImage(HelpResources.errorImage, 2, 2, this);

				g2.setColor(HelpResources.errorColor);
				for (int i = 0; i < primaryMarkers.length; i++) {
					int y = markerY(primaryMarkers[i]);
					g2.drawLine(1, y, d.width - 2, y);
					g2.drawLine(1, y + 1, d.width - 2, y + 1);
				}
			}
			else {
				// Paint the ok banner image
				g2.drawImage(HelpResources.rightImage, 1, 2, this);
			}

			// Paint warning markers
			if (secondaryMarkers != null && secondaryMarkers.length > 0) {
				g2.setColor(HelpResources.okColor);
				for (int i = 0; i < secondaryMarkers.length; i++) {
					int y = markerY(secondaryMarkers[i]);
					g2.drawLine(1, y, d.width - 2, y);
					g2.drawLine(1, y + 1, d.width - 2, y + 1);
				}
			}
		}
	}

	/**
	 * Calculate the y ordinate for a given index item.
	 */
	private int markerY(ItemBase markerNode) {
		Dimension d = getSize();
		// Multiplying before dividing keeps the scale in integer math. For example, with height
		// 64, maxValue 100 and index 7, 7*50/100 = 3 gives y = 16. Dividing first would give
		// 50/100 = 0.
		return 13 + markerNode.getIndex()*(d.height - 14)/maxValue;
	}

	/**
	 * Build and return a tool tip message for a given mouse event location.
	 * Overrides the default method in JComponent.
	 */
	public String getToolTipText(MouseEvent event) {
		if (primaryMarkers != null && primaryMarkers.length > 0) {
			for (int i = 0; i < primaryMarkers.length; i++) {
				TextEntry textEntry = primaryMarkers[i];
				int y = markerY(textEntry);
				// Must expand the area since they can't easily click on a single pixel
				if (event.getY() == y || event.getY() == y + 1) {
					// Within 1 pixel of a hit
					StringBuffer buf = new StringBuffer();
					buf.append("<html><body><font color='#").
						append(GeneralUtils.toHexString(HelpResources.errorColor)).
						append("'>").
						append(textEntry.getText()).
						append(" - \"").
						append(textEntry.getTopic().getText()).
						append("\" ").
						append("</font></body></html>");
					return buf.toString();
				}
			}
		}
		// When nothing is hit the method returns null, so no tooltip is shown.
		if (secondaryMarkers != null && secondaryMarkers.length > 0) {
			for (int i = 0; i < secondaryMarkers.length; i++) {
				ItemBase idxItem = secondaryMarkers[i];
				int y = markerY(idxItem);
				if (event.getY() == y || event.getY() == y + 1) {
					// Within 1 pixel of a hit
					StringBuffer buf = new StringBuffer();
					buf.append("<html><body><font color='#").
						append(GeneralUtils.toHexString(HelpResources.okColor)).
						append("'>").
						append("Warning: No Target - \"").
						append(idxItem.getTopic().getText()).
						append("\" ").
						append("</font></body></html>");
					return buf.toString();
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Return the tool tip location given the current mouse event location.
	 */
	public Point getToolTipLocation(MouseEvent event) {
		Dimension d = getSize();
		// Until refreshProblems has run there are no markers, and with no items there is no scale;
		// no tip shows then, so the default place serves
		if (primaryMarkers == null || secondaryMarkers == null || getMaxValue() == 0) {
			return null;
		}

		// Locate the pixel where the leading triangle should be placed
		int y = 0;
		for (int i = 0; i < primaryMarkers.length; i++) {
			TextEntry textEntry = primaryMarkers[i];
			int testY = markerY(textEntry);
			// Must expand the area since they can't easily click on a single pixel
			if (event.getY() == testY || event.getY() == testY + 1) {
				// Within 1 pixel of a hit
				y = textEntry.getIndex();
				break;
			}
		}
		for (int i = 0; i < secondaryMarkers.length; i++) {
			ItemBase idxItem = secondaryMarkers[i];
			int testY = markerY(idxItem);
			// Must expand the area since they can't easily click on a single pixel
			if (event.getY() == testY || event.getY() == testY + 1) {
				// Within 1 pixel of a hit
				y = idxItem.getIndex();
				break;
			}
		}
		// Size the shared tool tip to the text so its extent can be used below
		toolTip.setTipText(getToolTipText(event));
		// The tip is placed to the left of the bar, by its full width, and 3 pixels above the
		// marker row. Its y uses 12 rather than the 13/14 that markerY uses.
		y = 12 + y*(d.height - 12)/getMaxValue();
		Point hotspot = new Point(0 - toolTip.getPreferredSize().width,
			y - toolTip.getPreferredSize().height - 3);
		return hotspot;
	}

	/**
	 * Return the preferred size of this component.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(16, 100);
	}
}
