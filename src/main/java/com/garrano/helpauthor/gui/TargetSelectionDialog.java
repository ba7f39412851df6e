/*
 * Modal dialog for choosing a help target from a file tree, with Target and URL fields above and
 * an HTML preview beside the tree. The static show methods reuse one FileTree across dialogs and
 * rebuild it only when the root directory changes; each dialog then installs its own filter,
 * selection model and listener on it. Selecting a file fills the fields and preview through
 * selectFile. OK validates the fields, checks the URL's file, asks the map file to confirm, then
 * adds the entry. close saves divider position and window size to EnvSettings and detaches the
 * listener from the shared tree.
 */
package com.garrano.helpauthor.gui;

import com.garrano.gui.AlignmentPane;
import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.EnvSettings;
import com.garrano.helpauthor.HelpFileUtils;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.MapEntry;
import com.garrano.helpauthor.internal.MapFile;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class TargetSelectionDialog extends JDialog {
	// 0 when confirmed with OK, 1 when cancelled
	private int result = 1;
	private String target = null;
	private String url = null;
	private File[] selectedFiles = null;
	public static final int SELECTION_SINGLE = 0;
	public static final int SELECTION_MULTIPLE = 1;
	private JTextField targetField, urlField;
	private JSplitPane splitPane;
	private HelpBrowser previewPane;

	// Global resource
	private static FileTree sharedTree = null;

	public static TargetSelectionDialog show(JFrame parent, File rootDir,
			String title, FileFilter fileFilter) {
		return TargetSelectionDialog.show(parent, rootDir, title, fileFilter,
				SELECTION_MULTIPLE);
	}

	public static TargetSelectionDialog show(JFrame parent, File rootDir,
			String title, FileFilter fileFilter, int selectionMode) {
		return TargetSelectionDialog.show(parent, rootDir, title, fileFilter,
				selectionMode, null);
	}

	public static TargetSelectionDialog show(JFrame parent, File rootDir,
			String title, FileFilter fileFilter, int selectionMode,
			String selectedTargetId) {
		// Rebuilt when there is none yet, when it has no root, or when a different root is asked
		// for; otherwise the previous tree is reused.
		if ((sharedTree == null) || (sharedTree.getRootDir() == null)
				|| (!sharedTree.getRootDir().equals(rootDir))) {
			sharedTree = new FileTree(rootDir);
		}

		TargetSelectionDialog dialog = new TargetSelectionDialog(parent, title,
				sharedTree, fileFilter, selectionMode, selectedTargetId);

		return dialog;
	}

	public static TargetSelectionDialog show(JDialog parent, File rootDir,
			String title, FileFilter fileFilter) {
		return TargetSelectionDialog.show(parent, rootDir, title, fileFilter,
				SELECTION_MULTIPLE);
	}

	public static TargetSelectionDialog show(JDialog parent, File rootDir,
			String title, FileFilter fileFilter, int selectionMode) {
		return TargetSelectionDialog.show(parent, rootDir, title, fileFilter,
				selectionMode, null);
	}

	public static TargetSelectionDialog show(JDialog parent, File rootDir,
			String title, FileFilter fileFilter, int selectionMode,
			String selectedTargetId) {
		if ((sharedTree == null) || (sharedTree.getRootDir() == null)
				|| (!sharedTree.getRootDir().equals(rootDir))) {
			sharedTree = new FileTree(rootDir);
		}

		TargetSelectionDialog dialog = new TargetSelectionDialog(parent, title,
				sharedTree, fileFilter, selectionMode, selectedTargetId);

		return dialog;
	}

	private TargetSelectionDialog(JFrame parent, String title,
			FileTree fileTree, FileFilter fileFilter, int selectionMode,
			String selectedTargetId) {
		// Invoke the parent class's constructor.
		super(parent, title, true);

		build(fileTree, fileFilter, selectionMode, selectedTargetId);
	}

	private TargetSelectionDialog(JDialog parent, String title,
			FileTree fileTree, FileFilter fileFilter, int selectionMode,
			String selectedTargetId) {
		// Invoke the parent class's constructor.
		super(parent, title, true);

		build(fileTree, fileFilter, selectionMode, selectedTargetId);
	}

	private void build(FileTree fileTree, FileFilter fileFilter,
			int selectionMode, String selectedTargetId) {
		// Set and create the content pane.
		JPanel contentPane = new JPanel();
		this.setContentPane(contentPane);
		contentPane.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
		contentPane.setLayout(new BorderLayout(0, 6));

		// Create target and Url panel
		JPanel input = new JPanel();
		contentPane.add(input, BorderLayout.NORTH);
		// Give it a titled border.
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Selected Result");
		input.setBorder(border);
		input.setLayout(new BoxLayout(input, BoxLayout.X_AXIS));
		JLabel lbl = new JLabel(" Target:");
		input.add(lbl);
		this.targetField = new JTextField();
		input.add(targetField);

		input.add(Box.createHorizontalStrut(24));
		lbl = new JLabel(" URL:");
		input.add(lbl);
		this.urlField = new JTextField();
		input.add(urlField);
		input.add(Box.createHorizontalStrut(12));

		JPanel left = new JPanel();
		left.setLayout(new BorderLayout());
		left.add(new AlignmentPane("All Targets:"), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(fileTree);
		left.add(sp, BorderLayout.CENTER);

		JPanel right = new JPanel();
		right.setLayout(new BorderLayout());
		previewPane = new HelpBrowser();
		right.add(new JScrollPane(previewPane), BorderLayout.CENTER);
		right.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Preview"));

		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left,
				right);
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(this.splitPane);

		contentPane.add(centerPanel, BorderLayout.CENTER);
		// Each dialog replaces the shared tree's filter and selection model, so settings from an
		// earlier dialog do not carry over.
		fileTree.setFileFilter(fileFilter);
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		if (selectionMode == SELECTION_SINGLE) {
			selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		} else if (selectionMode == SELECTION_MULTIPLE) {
			// SELECTION_MULTIPLE allows only one contiguous block of rows; any other mode value
			// keeps the model's default.
			selectionModel.setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
		}

		fileTree.setSelectionModel(selectionModel);
		// Paired with the removal in close; without it a disposed dialog would still react to
		// selections on the shared tree.
		fileTree.addTreeSelectionListener(selectionListener);

		JPanel commands = new JPanel();
		contentPane.add(commands, BorderLayout.SOUTH);
		commands.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton commandbutton = new JButton("  OK  ");
		commands.add(commandbutton);
		commandbutton.setMnemonic('O');
		commandbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onOk();
			}
		});

		JButton cancelButton = new JButton("Cancel");
		commands.add(cancelButton);
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onCancel();
			}
		});

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

		// Register listener to respond to an <ESCAPE>
		InputMap iMap = contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap aMap = contentPane.getActionMap();
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
		aMap.put("dialogExit", new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				onCancel();
			}
		});

		// Default button
		this.getRootPane().setDefaultButton(commandbutton);
		EnvSettings settings = EnvSettings.getInstance();
		this.splitPane.setDividerLocation(settings.getDividerLocation());
		// The Point is used as a width and height pair, x for width and y for height, matching how
		// close saves it.
		Point sz = settings.getFileChooserLocation();
		this.setSize(sz.x, sz.y);

		result = 1;
		WindowPlacement.centerWindow(this);

		// Preselection happens only when the id maps to a URL and that URL's anchor file exists;
		// otherwise the fields stay empty.
		if (selectedTargetId != null) {
			HelpSet2 helpset = HelpSet2.getInstance();
			MapFile map = helpset.getMapFile();
			String selectedUrl = map.lookupUrl(selectedTargetId);
			if (selectedUrl != null) {
				File selectedFile = HelpFileUtils.resolveAnchorFile(
						helpset.getDirectory(), selectedUrl);
				if (selectedFile.exists()) {
					final FileTree tree = fileTree;
					final File file = selectedFile;
					final String targetId = selectedTargetId;
					final String url = selectedUrl;
					// Deferred to the event queue, so the tree reveal and field updates run after
					// build has finished.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							tree.revealFile(file);
							TargetSelectionDialog.this.targetField
									.setText(targetId);
							TargetSelectionDialog.this.urlField.setText(url);
							try {
								// On IOException the preview is left as it was and the fields
								// still show the preselected values.
								TargetSelectionDialog.this.previewPane
										.navigate(file.toURL());
							} catch (IOException ex) {
							}
						}
					});

				}
			}
		}
	}

	public void onOk() {
		// Field values are taken as typed, not trimmed, and the tree's selected files are captured
		// even if validation then fails.
		this.target = this.targetField.getText();
		this.url = this.urlField.getText();
		this.selectedFiles = sharedTree.getSelectedFiles();

		if (this.target == null || this.target.length() <= 0) {
			JavaOptionPane.showMessageDialog(this,
					"<html><body><font color='red'>Error: Target cannot be null.</font></body></html>", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (this.url == null || this.url.length() <= 0) {
			JavaOptionPane.showMessageDialog(this,
					"<html><body><font color='red'>Error: URL cannot be null.</font></body></html>", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Resolved against the tree's root directory, whereas selectFile builds entries relative
		// to the help set directory.
		File anchor = HelpFileUtils.resolveAnchorFile(sharedTree.getRootDir(),
				this.url);
		if (!anchor.exists()) {
			JavaOptionPane.showMessageDialog(this,
					"<html><body><font color='red'>Error: File \"" + anchor.toString()
							+ "\" is" + "not exsited.</font></body></html>", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		HelpSet2 helpset = HelpSet2.getInstance();
		MapFile mapFile = helpset.getMapFile();
		MapEntry e = new MapEntry(this.target, this.url);
		// When the map file does not confirm the entry, the dialog stays open with its result
		// still 1.
		if (mapFile.confirmEntry(this.getContentPane(), e)) {
			mapFile.addEntry(e);
		} else {
			return;
		}

		// OK_OPTION is 0, the value the field's comment gives for a confirmed dialog.
		this.result = JOptionPane.OK_OPTION;
		this.close();
	}

	public void onCancel() {
		this.result = 1;
		this.close();
	}

	/**
	 * Reached from OK, Cancel, Escape and window closing, so size and divider are saved whenever
	 * the dialog ends.
	 */
	public void close() {
		EnvSettings settings = EnvSettings.getInstance();
		settings.setDividerLocation(this.splitPane.getDividerLocation());
		Dimension sz = this.getSize();
		settings.setFileChooserLocation(new Point(sz.width, sz.height));
		sharedTree.removeTreeSelectionListener(selectionListener);
		this.dispose();
	}

	public int getResult() {
		return this.result;
	}

	public String getTarget() {
		return this.target;
	}

	public String getUrl() {
		return this.url;
	}

	public File[] getSelectedFiles() {
		return this.selectedFiles;
	}

	private void selectFile(File anchor) {
		if (anchor == null) {
			this.clearSelection();
			return;
		}

		// Selecting the help set root itself does not map to an entry, so the fields are cleared
		// instead.
		File root = HelpSet2.getInstance().getDirectory();
		if (root.equals(anchor)) {
			this.clearSelection();
			return;
		}

		MapEntry entry = null;
		try {
			// Any failure while converting the file to a target and URL clears the fields and
			// preview rather than leaving stale values.
			entry = HelpFileUtils.toHelpEntry(root, anchor);
		} catch (Exception e) {
			this.clearSelection();
			return;
		}

		this.targetField.setText(entry.getTarget());
		this.urlField.setText(entry.getUrl());

		try {
			this.previewPane.navigate(anchor.toURL());
		} catch (IOException ex) {

		}

	}

	private void clearSelection() {
		this.targetField.setText("");
		this.urlField.setText("");
		this.previewPane.showBlankPage();
	}

	// Event handle when selection changed
	TreeSelectionListener selectionListener = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
			FileTree tree = (FileTree) e.getSource();
			int numberNodes = tree.getSelectionCount();
			if (numberNodes >= 0) {
				File[] selectedFiles = tree.getSelectedFiles();
				if (selectedFiles != null && selectedFiles.length > 0) {
					// Only the first selected file drives the fields and preview, even when
					// several rows are selected; an empty selection leaves them unchanged.
					TargetSelectionDialog.this.selectFile(selectedFiles[0]);
				}
			}
		}
	};

}
