/*
 * Edits a target as an editable combo box of localized string keys, with a label beside it
 * previewing the translation of the current text. Choosing an item or releasing a key updates the
 * preview and calls fireIfNotSuppressed. setTargetText instead turns suppression on, sets the
 * text, refreshes the preview and calls fireAction itself.
 */
package com.garrano.helpauthor.gui;

import com.garrano.helpauthor.internal.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TargetSelectorPanel extends ActionPanel {
	private JComboBox comboBox;
	private JLabel previewLabel;

	public TargetSelectorPanel() {
		this.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		this.add(panel, BorderLayout.WEST);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		LocalizedStrings strings = LocalizedStrings.getInstance();
		comboBox = new JComboBox(strings.getKeys());
		comboBox.setEditable(true);
		panel.add(comboBox);
		// JComboBox reports both the deselected and the selected item; only the selected one
		// updates the preview and informs the controller.
		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if (evt.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				String prefix = (String)evt.getItem();
				previewLabel.setText(strings.translate(prefix));
				fireIfNotSuppressed();
			}
		});
		comboBox.getEditor().getEditorComponent().addKeyListener(
			new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					// Typed text is read from the editor on each key release, so the preview
					// follows text that is not yet a selected item.
					previewLabel.setText(strings.translate(
						(String)comboBox.getEditor().getItem()));
					fireIfNotSuppressed();
				}
			}
		);

		panel.add(Box.createHorizontalStrut(4));
		// The blank text gives the label a starting width before any translation is shown.
		previewLabel = new JLabel("              ");
		panel.add(previewLabel);
	}

	public String getTargetText() {
		// Typed text counts, not only list items; surrounding spaces are dropped.
		return ((String)comboBox.getEditor().getItem()).trim();
	}

	public void setTargetText(String value) {
		this.setSuppressed(true);
		// A null value shows as an empty editor.
		if (value == null) {
			comboBox.getEditor().setItem("");
		}
		else {
			comboBox.getEditor().setItem(value);
		}

		LocalizedStrings strings = LocalizedStrings.getInstance();
		previewLabel.setText(strings.translate((String)comboBox.getEditor().getItem()));
		// Inform controller
		fireAction();
		this.setSuppressed(false);
	}

	public void setEnabled(boolean value) {
		// super.setEnabled is not called, so the panel's own enabled state stays as it was.
		comboBox.setEnabled(value);
		previewLabel.setEnabled(value);
	}

	public void setComboEnabled(boolean value) {
		comboBox.setEnabled(value);
	}
}
