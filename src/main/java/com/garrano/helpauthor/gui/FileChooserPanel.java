/*
 * Shows a chosen file path in a read-only text field next to Select and Clear buttons, without
 * acting on either button itself. Callers attach their own listeners through the add methods,
 * write the chosen path back with setText, and can react to text changes through the field's
 * document.
 */
package com.garrano.helpauthor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class FileChooserPanel extends JPanel {
	private JTextField textField;
	private JButton selectButton;
	private JButton clearButton;

	public FileChooserPanel() {
		this.buildUi();
	}

	protected void buildUi() {
		this.setLayout(new BorderLayout(2, 0));
		textField = new JTextField();
		// Read-only, so setText is the only way the path changes, and document listeners fire only
		// for programmatic updates.
		textField.setEditable(false);
		this.add(textField, BorderLayout.CENTER);

		JPanel commands = new JPanel();
		this.add(commands, BorderLayout.EAST);
		commands.setLayout(new GridLayout(1, 2, 2, 0));
		selectButton = new JButton("Select");
		commands.add(selectButton);
		clearButton = new JButton("Clear");
		commands.add(clearButton);
	}

	public void addDocumentListener(DocumentListener dl) {
		textField.getDocument().addDocumentListener(dl);
	}

	public void addSelectListener(ActionListener al) {
		selectButton.addActionListener(al);
	}

	public void addClearListener(ActionListener al) {
		clearButton.addActionListener(al);
	}
	
	public String getText() {
		return textField.getText();
	}
	
	public void setText(String s) {
		textField.setText(s);
	}

	/**
	 * Passes the state on to the field and both buttons, since disabling a container alone does
	 * not disable the components inside it.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		textField.setEnabled(b);
		selectButton.setEnabled(b);
		clearButton.setEnabled(b);
	}
}
