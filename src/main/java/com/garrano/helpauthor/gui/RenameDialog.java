/*
 * Modal dialog that asks for a new XML file name and records the outcome for the caller. buildUi
 * ends with setVisible(true) on a modal dialog, so the constructor does not return until the
 * dialog is disposed; after that the caller reads getResult and getNewName. OK rejects null,
 * blank, or invalid-character names and keeps the dialog open. Unchanged text closes it with
 * result 1, as Cancel, Escape and the close box do. A name that already exists in the help set
 * directory needs a Yes before it is accepted.
 */
package com.garrano.helpauthor.gui;

import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class RenameDialog extends JDialog {
	// 0 when confirmed with OK, 1 when cancelled
	private int result = 1;
	/**
	 * Set from the constructor argument in buildUi; the OK handler compares the typed text against
	 * the final parameter captured there.
	 */
	private String originalName = "";
	/**
	 * Stays null unless OK completes a rename, so a cancelled dialog returns null from getNewName.
	 */
	private String newName = null;
	private JTextField nameField;

	public RenameDialog(JFrame parent, String originalName) {
		// Invoke the parent class's constructor.
		super(parent, "Rename XML File Name.", true);

		buildUi(parent, originalName);
	}

	public RenameDialog(JDialog parent, String originalName) {
		// Invoke the parent class's constructor.
		super(parent, "Rename XML File Name.", true);

		buildUi(parent, originalName);
	}

	private void buildUi(Window parent, final String originalName) {
		this.originalName = originalName;

		// Set and create the content pane.
		JPanel contentPane = new JPanel();
		this.setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 4));
		contentPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 4, 6));

		JPanel inputPanel = new JPanel();
		contentPane.add(inputPanel, BorderLayout.CENTER);
		inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
		inputPanel
				.add(new JLabel("Rename \"" + originalName + "\" to: "));
		inputPanel.add(Box.createVerticalStrut(8));
		nameField = new JTextField(originalName);
		inputPanel.add(nameField);

		JPanel commands = new JPanel();
		contentPane.add(commands, BorderLayout.SOUTH);
		commands.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton commandbutton = new JButton("  OK  ");
		commands.add(commandbutton);
		commandbutton.setMnemonic('O');
		commandbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String txt = nameField.getText();
				if (txt == null) {
					JavaOptionPane.showMessageDialog(RenameDialog.this,
							"XML file name cannot be null!");
					return;
				} else if (txt.trim().length() <= 0) {
					JavaOptionPane.showMessageDialog(RenameDialog.this,
							"XML file name length cannot be zero!");
					return;
				} else if (!GeneralUtils.isValidFileName(txt.trim())) {
					JavaOptionPane.showMessageDialog(RenameDialog.this, 
							"XML file name contains invalid charactor '"
							+ GeneralUtils.getInvalidFileNameChars() + "'!");
					return;
				}

				// Compared as typed, before trimming, so "a.xml " against an original "a.xml"
				// takes the rename branch below.
				if (originalName.equals(txt)) {
					result = 1;
					close();
				} else {
					File root = HelpSet2.getInstance().getDirectory();
					// The new name is resolved inside the help set's directory, so the existence
					// check only looks there.
					File target = new File(root, txt.trim());
					if (target.exists()) {
						// This local variable shadows the result field. Only Yes continues with the
						// rename; No or closing the prompt keeps the dialog open.
						int result = JavaOptionPane
								.showConfirmDialog(
										RenameDialog.this,
										"File '"
												+ target.getAbsolutePath()
												+ "' had been exsited.\n"
												+ "Do you want to override it?",
										"Sampleware "
												+ AppConstants.productName,
										JOptionPane.YES_NO_OPTION);
						if (result != JOptionPane.YES_OPTION)
							return;
					}
					// Must run before close so getNewName has the trimmed value once the
					// constructor returns to the caller.
					readName();
					// OK_OPTION is 0, the value the field's comment gives for a confirmed dialog.
					result = JOptionPane.OK_OPTION;
					close();
				}

			}
		});

		JButton cancelButton = new JButton("Cancel");
		commands.add(cancelButton);
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				result = 1;
				close();
			}
		});

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result = 1;
				close();
			}
		});

		// Register listener to respond to an <ESCAPE>
		InputMap iMap = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap aMap = contentPane.getActionMap();
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
		aMap.put("dialogExit", new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				result = 1;
				close();
			}
		});

		this.getRootPane().setDefaultButton(commandbutton);

		// The close box therefore does nothing by itself; the window listener above sets result to
		// 1 and disposes the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// Size the window, place it relative to the parent and show it
		this.setSize(360, 125);
		// Sized before placement so that centring is computed from the final 360 by 125 size.
		WindowPlacement.centerOn(parent, this);
		// Blocks here because the dialog is modal; every control that ends the dialog calls close,
		// which disposes it and releases this call.
		this.setVisible(true);
	}

	private void close() {
		this.dispose();
	}

	private void readName() {
		// Stored trimmed, matching the name that was validated and checked for existence.
		this.newName = nameField.getText().trim();
	}

	public String getNewName() {
		return this.newName;
	}

	public int getResult() {
		return this.result;
	}
}
