package com.garrano.helpauthor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is a convenience class useful for packaging a component with a
 * fixed-width name label on its left.  The component has an internal empty
 * border to add some padding between components in a container.
 */
public class LabeledPanel extends JPanel {

	/** The label for display*/
	private JLabel label;
	/** The input component */
	private JComponent component;

	public LabeledPanel(String labelText,
			JComponent component) {
		// The default label width is 42 pixels.
		this(labelText, component, 42);
	}

	public LabeledPanel(final String labelText,
			JComponent component,
			final int labelWidth) {

		this.component = component;
		this.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		this.setLayout( new BorderLayout( 4, 0));

		label = new JLabel() {{
			this.setText(labelText);
			// Only the width is fixed. The height comes from the label text, so rows of different
			// heights still line up in one column.
			Dimension d = getPreferredSize();
			this.setPreferredSize(
				new Dimension(labelWidth, d.height));
		}};
		this.add(label, BorderLayout.WEST);

		JPanel panel = new JPanel();
		this.add(panel, BorderLayout.CENTER);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// The struts add 3 pixels above and 2 below the component, inside the 1-pixel empty
		// border.
		panel.add( Box.createVerticalStrut(3));
		panel.add(component);
		panel.add( Box.createVerticalStrut(2));
	}

	/**
	 * Override and set the enabled property of children.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// The label and component are enabled together with the panel, because JPanel's setEnabled
		// does not reach its children.
		label.setEnabled(enable);
		component.setEnabled(enable);
	}
}
