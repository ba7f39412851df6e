/*
 * Builds and runs the main editing window for a help set, whose current state lives in the
 * HelpSet2 singleton. The constructor assembles a menu bar, a side column of toggle buttons that
 * switch a CardLayout between the Info, Toolbar and Tabs panels, and a Preview button. It then
 * restores the saved window bounds and shows the frame. refreshTitle copies the current HelpSet2
 * into the three panels, and saveAll copies panel state back into it. saveHelpSet counts the save,
 * runs saveAll and then prepareSave. openHelpSet swaps in a newly loaded HelpSet2 and refreshes,
 * and previewHelpSet saves before launching a separate Previewer JVM.
 */
package com.garrano.helpauthor;

import com.garrano.gui.AboutDialog;
import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.gui.AboutPanel;
import com.garrano.helpauthor.gui.HelpFileChooserFactory;
import com.garrano.helpauthor.gui.LabeledPanel;
import com.garrano.helpauthor.gui.RenameDialog;
import com.garrano.helpauthor.gui.TargetSelectionDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.MapFile;
import com.garrano.util.AppConstants;
import com.garrano.util.BrowserLauncher;
import com.garrano.util.EnvProperties;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;
import com.garrano.util.OsUtil;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class is responsible for initializing and handling the Help Author Main Window
 */

@SuppressWarnings("ALL")
public class HelpAuthorFrame extends JFrame
{
	/**
	 * Builds the whole window, restores its saved bounds, fills the panels from the current
	 * helpset and makes the frame visible, so constructing it is enough to show it.
	 */
	public HelpAuthorFrame()
	{
		// Set first, because dialogs opened from the listeners use this static field as their
		// parent window.
		instance = this;

		HelpResources.checkLicense();

		// Set the UI fonts
		UIManager.put("Button.font", AppConstants.monoFont);
		UIManager.put("Label.font", AppConstants.monoFont);
		UIManager.put("List.font", AppConstants.monoFont);
		UIManager.put("ToolTip.font", AppConstants.monoFont);
		UIManager.put("Table.font", AppConstants.monoFont);
		UIManager.put("TableHeader.font", AppConstants.monoFont);

		// The font defaults above reach only components created after them, which is why they are
		// set before any panel or menu is built.
		JPanel mainPanel = new JPanel();
		setContentPane(mainPanel);

		mainPanel.setLayout(new BorderLayout());

		// Setup Menu Bar
		JMenuBar menuBar = new JMenuBar();
		mainPanel.add(menuBar, BorderLayout.NORTH);

		// Setup File Menu
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		fileMenu.setMnemonic(KeyEvent.VK_F);

		JMenuItem openItem = new JMenuItem("Open...");
		fileMenu.add(openItem);
		openItem.setMnemonic(KeyEvent.VK_O);
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		// openListener is a field initializer, and those run before the constructor body, so the
		// listener already exists here.
		openItem.addActionListener(openListener);

		recentMenu = new JMenu("Open Recent");
		fileMenu.add(recentMenu);
		// The recent list is rebuilt each time the menu opens. Paths added by openListener
		// therefore show up without any other update.
		recentMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				rebuildRecentMenu(HelpAuthorFrame.this);
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
					
		});

		fileMenu.addSeparator();

		JMenuItem saveItem = new JMenuItem("Save");
		fileMenu.add(saveItem);
		saveItem.setMnemonic(KeyEvent.VK_S);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				try {
					saveHelpSet();
				} catch (Exception ex) {
					ex.printStackTrace();
					JavaOptionPane.showMessageDialog(
						HelpAuthorFrame.this,
						ex.getMessage()
					);
				}
			}
		});

		fileMenu.addSeparator();

		JMenuItem exitItem = new JMenuItem("Exit");
		fileMenu.add(exitItem);
		exitItem.setMnemonic(KeyEvent.VK_X);
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				try {
					// Both this item and the window-close handler go through exitApplication. It
					// may return without exiting when the user cancels or a save fails.
					exitApplication();
				} catch (Exception ex) {
				}
			}
		});

		// Setup the Help Menu
		JMenu helpMenu = new JMenu("Help");
		menuBar.add(helpMenu);
		helpMenu.setMnemonic(KeyEvent.VK_H);

		// Help Broker
		helpMenuItem = new JMenuItem(AppConstants.productName + " Help");
		helpMenu.add(helpMenuItem);
		helpMenuItem.setMnemonic(KeyEvent.VK_H);
		// No action is attached here; installHelpBroker adds one later. If the help set fails to
		// load, this item stays without an action.
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

		// The same debugMode flag also turns off the save counter in saveHelpSet and the title
		// suffix in refreshTitle.
		if (AppConstants.debugMode == false)
		{
			helpMenu.addSeparator();
			JMenuItem registerItem = new JMenuItem("Enter Registration Code");
			helpMenu.add(registerItem);
			registerItem.setMnemonic(KeyEvent.VK_E);
			registerItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// The user field starts with the stored user name, or empty when none is
					// stored.
					JTextField userField = new JTextField(EnvProperties.getStringOrDefault("user", ""));
					JTextField keyField = new JTextField();
					int val = JavaOptionPane.showConfirmDialog(
						HelpAuthorFrame.this, new Object[] { "User:", userField, "Code:", keyField },
						"Enter Registration Code", JOptionPane.OK_CANCEL_OPTION);
					// Only OK stores the trimmed values and reruns the license check. Cancel
					// leaves the stored values as they were.
					if (val == JOptionPane.OK_OPTION) {
						EnvProperties.setString("user", userField.getText().trim());
						EnvProperties.setString("key", keyField.getText().trim());
						HelpResources.checkLicense();
					}
				}
			});


			JMenuItem purchaseItem = new JMenuItem("Purchase a license to support us.");
			helpMenu.add(purchaseItem);
			purchaseItem.setMnemonic(KeyEvent.VK_P);
			purchaseItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					BrowserLauncher.launch("http://www.acmesoft.example/helpauthor/purchase.html");
				}
			});
		}

		helpMenu.addSeparator();

		// Homepage
		JMenuItem homepageItem = new JMenuItem("View Homepage");
		helpMenu.add(homepageItem);
		homepageItem.setMnemonic(KeyEvent.VK_M);
		homepageItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				BrowserLauncher.launch("http://www.acmesoft.example");
			}
		});

		JMenuItem aboutItem = new JMenuItem("About " + AppConstants.productName);
		helpMenu.add(aboutItem);
		aboutItem.setMnemonic(KeyEvent.VK_A);
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				AboutDialog dlg = new AboutDialog(HelpAuthorFrame.this, new AboutPanel());
				dlg.setVisible(true);
			}
		});

		JPanel contentPanel = new JPanel();
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		contentPanel.setLayout(new BorderLayout());

		JPanel sidePanel = new JPanel();
		contentPanel.add(sidePanel, BorderLayout.WEST);
		sidePanel.setLayout(new BorderLayout(0, 0));

		JPanel togglePanel = new JPanel();
		sidePanel.add(togglePanel, BorderLayout.NORTH);
		// There are five rows for four components. A blank label fills the first row and the last
		// row stays empty, so each toggle takes one fifth of the panel height.
		togglePanel.setLayout(new GridLayout(5, 1, 0, 1));

		infoToggle = new JToggleButton("Info") {
			{
				setHorizontalAlignment(JButton.LEFT);
				setIcon(new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/runToggle.gif")));
				// The button text doubles as the CardLayout card name. viewSwitchListener, also a
				// field initializer, is already set when this anonymous initializer runs.
				addActionListener(viewSwitchListener);
			}
		};
		infoToggle.setMnemonic(KeyEvent.VK_I);
		// This matches the card shown at start: CardLayout displays the first card added, which is
		// infoPanel.
		infoToggle.setSelected(true);

		toolbarToggle = new JToggleButton("Toolbar") {
			{
				setHorizontalAlignment(JButton.LEFT);
				setIcon(new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/runToggle.gif")));
				addActionListener(viewSwitchListener);
			}
		};
		toolbarToggle.setMnemonic(KeyEvent.VK_T);

		tabsToggle = new JToggleButton("Tabs") {
			{
				setHorizontalAlignment(JButton.LEFT);
				setIcon(new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/runToggle.gif")));
				addActionListener(viewSwitchListener);
			}
		};
		tabsToggle.setMnemonic(KeyEvent.VK_B);

		// The group keeps at most one toggle selected, so the highlighted button follows the
		// visible card.
		ButtonGroup toggleGroup = new ButtonGroup();
		toggleGroup.add(infoToggle);
		toggleGroup.add(toolbarToggle);
		toggleGroup.add(tabsToggle);

		togglePanel.add(new JLabel(""));
		togglePanel.add(infoToggle);
		togglePanel.add(toolbarToggle);
		togglePanel.add(tabsToggle);

		JPanel bottomPanel = new JPanel();
		sidePanel.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setLayout(new GridLayout(2, 1));

		JButton previewBtn = new JButton("Preview");
		// GridLayout ignores the SOUTH constraint. The button takes the top cell and the blank
		// label the bottom one.
		bottomPanel.add(previewBtn, BorderLayout.SOUTH);
		bottomPanel.add(new JLabel(""));

		previewBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				previewHelpSet();
			}
		});

		// General settings
		cardPanel = new JPanel();
		contentPanel.add(cardPanel, BorderLayout.CENTER);
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);

		infoPanel = new InfoPanel();

		toolbarPanel = new HelpButtonPanel();
		tabsPanel = new HelpTabsPanel();
		// Card names must equal the toggle texts "Info", "Toolbar" and "Tabs", because
		// viewSwitchListener shows the card named by the clicked button's text.
		cardPanel.add(infoPanel, INFO_CARD);
		cardPanel.add(toolbarPanel, "Toolbar");
		cardPanel.add(tabsPanel, "Tabs");

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				exitApplication();
			}
		});

		// Set the window icon
		setIconImage(GeneralUtils.loadImage("/com/garrano/helpauthor/images/helpAuthorLogo.gif"));
		// With this setting, closing the window only calls windowClosing, so exitApplication alone
		// decides whether the program ends.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Reload the sizes from the previous settings
		EnvSettings settings = EnvSettings.getInstance();
		Rectangle frameSize = settings.getFrameBounds();
		setSize(frameSize.width, frameSize.height);

		// See if bad parameters
		if (frameSize.y <= -500) {
			WindowPlacement.centerWindow(this);
		} else {
			setLocation(frameSize.x, frameSize.y);
		}

		// This must run after the three panels exist, because it calls refresh and reload on each
		// of them.
		refreshTitle();

		// Preload the help broker
		installHelpBroker();

		// Show now
		setVisible(true);
	}

	/**
	 * The panel holding the helpset title, the maps and the presentation settings
	 */
	private class InfoPanel extends JPanel
	{
		private JTextField titleField;
		private JTextField homeIdField;
		private JTextField mapFileField;
		private WindowAttributesPanel presentationPanel;
		private WindowListPanel windowListPanel;

		{
			// Stacks, top to bottom, the title row, the Maps box with HomeID and MapFile rows, the
			// main presentation settings and the window list.
			setBorder(BorderFactory.createEtchedBorder());
			setLayout(new BorderLayout());

			JPanel activePanel = new JPanel();
			add(activePanel, BorderLayout.NORTH);
			activePanel.setLayout(new BoxLayout(activePanel, BoxLayout.Y_AXIS));

			JPanel nameJPanel = new JPanel();
			activePanel.add(nameJPanel);
			nameJPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 4, 6));
			nameJPanel.setLayout(new BorderLayout(6, 4));

			nameJPanel.add(new JLabel("Helpset Title:"), BorderLayout.WEST);

			titleField = new JTextField();
			nameJPanel.add(titleField, BorderLayout.CENTER);

			JPanel mapsPanel = new JPanel();
			activePanel.add(mapsPanel);
			mapsPanel.setBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Maps"));

			mapsPanel.setLayout(new BoxLayout(mapsPanel, BoxLayout.Y_AXIS));

			JPanel homeIDPanel = new JPanel();
			mapsPanel.add(new LabeledPanel(
				"HomeID:",
				homeIDPanel,
				64));

			homeIDPanel.setLayout(new BorderLayout(4, 0));
			homeIdField = new JTextField();
			// The field is read-only, so its text changes only through Select, Clear and refresh.
			// Every change goes straight into HelpSet2 through the listener below, including the
			// value refresh has just read.
			homeIdField.setEditable(false);
			homeIdField.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent ev) {
					// Insertions and removals both delegate to changedUpdate. setText fires a
					// removal and then an insertion, so the home id is briefly empty before it
					// takes the new text.
					changedUpdate(ev);
				}
				public void removeUpdate(DocumentEvent ev) {
					changedUpdate(ev);
				}
				public void changedUpdate(DocumentEvent ev) {
					HelpSet2 helpSet = HelpSet2.getInstance();
					helpSet.setHomeId(homeIdField.getText());
				}
			});
			homeIDPanel.add(WindowPlacement.wrapWithSpacers(homeIdField), BorderLayout.CENTER);
			JPanel flowPanel = new JPanel();
			homeIDPanel.add(flowPanel, BorderLayout.EAST);

			flowPanel.setLayout(new GridLayout(1, 2, 2, 0));
			JButton targetBtn = new JButton("Select");
			flowPanel.add(targetBtn);
			targetBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					HelpSet2 helpSet = HelpSet2.getInstance();
					// Needs the current helpset to have a file. Targets are offered relative to
					// its directory, and the current home id is passed as the initial selection.
					File basedir = helpSet.getFile().getParentFile();

					TargetSelectionDialog dlg = TargetSelectionDialog.show(
						HelpAuthorFrame.instance,
						basedir,
						"Select Target...",
						new ExtensionFileFilter(),
						TargetSelectionDialog.SELECTION_SINGLE,
						homeIdField.getText()
					);

					dlg.setVisible(true);
					if (dlg.getResult() == JOptionPane.OK_OPTION) {
						// Only OK replaces the text, and through the document listener that also
						// updates HelpSet2.
						homeIdField.setText(dlg.getTarget());
					} // if
				}
			});
			JButton clearBtn = new JButton("Clear");
			flowPanel.add(clearBtn);
			clearBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					HelpSet2 helpset = HelpSet2.getInstance();
					// Clearing the text is enough: the document listener then sets an empty home
					// id on the helpset.
					homeIdField.setText("");
				}
			});

			JPanel mapFilePanel = new JPanel();
			mapsPanel.add(new LabeledPanel(
				"MapFile:",
				mapFilePanel,
				64));

			mapFilePanel.setLayout(new BorderLayout(4, 0));
			mapFileField = new JTextField();
			mapFilePanel.add(WindowPlacement.wrapWithSpacers(mapFileField), BorderLayout.CENTER);
			mapFileField.setEditable(false);

			JButton renameBtn = new JButton("Rename");
			renameBtn.setMnemonic(KeyEvent.VK_R);
			mapFilePanel.add(renameBtn, BorderLayout.EAST);
			renameBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					RenameDialog dlg = new RenameDialog(HelpAuthorFrame.instance, mapFileField.getText());
					// A name that is empty or the current one would delete the map file itself.
					if (dlg.getResult() == JOptionPane.OK_OPTION && dlg.getNewName().length() > 0
							&& !dlg.getNewName().equals(mapFileField.getText())) {
						HelpSet2 helpset = HelpSet2.getInstance();
						// The new name is resolved against the helpset directory, the same place
						// the new map location points to.
						File buildLoc = new File(helpset.getDirectory(), dlg.getNewName());

						// Remove a file already at the new location before renaming onto it
						if (buildLoc != null && buildLoc.exists()) {
							GeneralUtils.deleteRecursively(buildLoc);
						} // if
						MapFile target = helpset.getMapFile();
						File existing = target.getFile();
						// When the old map file is not on disk, nothing is renamed, but the
						// MapFile and the map location below still switch to the new name.
						if (existing != null && existing.exists()) {
							boolean success = existing.renameTo(buildLoc);
						} // if
						target.setFile(buildLoc);
						helpset.setMapLocation(dlg.getNewName());

						// Update the label
						mapFileField.setText(dlg.getNewName());
					} // if
				}
			});

			JPanel windowPanel = new JPanel();
			activePanel.add(windowPanel);
			windowPanel.setLayout(new BorderLayout());
			windowPanel.setBorder(
				BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					"Main Window (Presentation)"));

			presentationPanel = new WindowAttributesPanel();
			windowPanel.add(presentationPanel);

			JPanel windowListPanel = new JPanel();
			activePanel.add(windowListPanel);
			windowListPanel.setLayout(new BorderLayout());
			this.windowListPanel = new WindowListPanel();
			windowListPanel.add(this.windowListPanel);
		}

		/**
		 * Copies the current helpset into the widgets. A null home id or map location is shown as
		 * an empty field, and the title passes through translateTitle.
		 */
		public void refresh()
		{
			HelpSet2 helpset = HelpSet2.getInstance();
			String titleName = helpset.getTitle();

			titleField.setText(HelpResources.translateTitle(titleName));
			if (helpset.getHomeId() != null) homeIdField.setText(helpset.getHomeId());
			else homeIdField.setText("");
			if (helpset.getMapLocation() != null) {
				mapFileField.setText(helpset.getMapLocation());
			} else {
				mapFileField.setText("");
			}

			presentationPanel.setView(helpset.getDefaultPresentation());
			Vector wins = helpset.getPresentations();
			windowListPanel.setWindows(wins);
		}

		public void save() throws Exception
		{
			HelpSet2 helpset = HelpSet2.getInstance();
			// Only the title is written back here. The home id reaches HelpSet2 through the
			// document listener, and the map location through the Rename action.
			helpset.setTitle(HelpResources.translateText(titleField.getText()));
		}
	}

	/**
	 * Creates the help broker context instance.
	 */
	private void installHelpBroker()
	{
		HelpBroker hb = null;
		HelpSet hs = null;

		try {
			// Looks for help.hs through a class loader rooted at the help folder under the
			// application home.
			File helpDir = new File(AppConstants.homePath + File.separator + "help");
			URLClassLoader cl = new URLClassLoader(new URL[] { helpDir.toURL() });
			URL url = HelpSet.findHelpSet(cl, "help.hs");
			hs = new HelpSet(cl, url);
		} catch(Exception e) {
			// On any load failure, this reports and returns, so the F1 item is left with no
			// action.
			System.err.println("Error loading");
			return;
		}

		hb = hs.createHelpBroker();
		CSH.DisplayHelpFromSource displayHelp = new CSH.DisplayHelpFromSource(hb);
		// On success, activating the help item opens the help viewer through the broker.
		helpMenuItem.addActionListener(displayHelp);
	}

	static void rebuildRecentMenu(HelpAuthorFrame frame) {
		frame.populateRecentMenu();
	}

	private void populateRecentMenu()
	{
		// Clearing first stops repeated menu openings from piling up duplicate entries.
		recentMenu.removeAll();
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				if (command != null) {
					openHelpSet(new File(command));
				} // if
			}
		};

		EnvSettings sets = EnvSettings.getInstance();
		String[] paths = sets.getRecentPaths();
		for (int i=0; i<paths.length; i++) {
			// Labels are numbered from zero, and the action command holds the bare path for the
			// shared listener. For example, paths {a.hs, b.hs} give "0. a.hs" and "1. b.hs".
			JMenuItem menuItem = new JMenuItem(i + ". " + paths[i]);
			menuItem.setActionCommand(paths[i]);
			menuItem.addActionListener(listener);
			recentMenu.add(menuItem);
		} // for
	}

	public void exitApplication()
	{
		int val = 0;
		EnvSettings sets = EnvSettings.getInstance();
		// Bounds and settings are stored before the prompt, so they are kept even when the user
		// cancels and the window stays open.
		sets.setFrameBounds(new Rectangle(
			getLocation().x,
			getLocation().y,
			getWidth(),
			getHeight()));

		tabsPanel.refreshTabs();
		sets.save();
		EnvProperties.saveProperties();
		val = JavaOptionPane.showConfirmDialog(
			this, "Would you like to save it before exit?",
			"Acmesoft " + AppConstants.productName,
			JOptionPane.YES_NO_CANCEL_OPTION);

		// Yes saves and then exits, but a failed save, such as one refused by the save limit,
		// shows the message and keeps the window open. No exits without saving. Cancel or closing
		// the dialog does nothing.
		if (val == JOptionPane.YES_OPTION) {
			try {
				saveHelpSet();
			} catch (Exception e) {
				JavaOptionPane.showMessageDialog(this, e.getMessage());
				return;
			} // try
			// Stores the save counter again, so this save is counted too.
			EnvProperties.saveProperties();
			System.exit(0);
		} else if (val == JOptionPane.NO_OPTION) {
			// Just exit
			System.exit(0);
		} else {
			// Do nothing
		}
	}

	public void openHelpSet(File helpFile)
	{
		int val = 0;

		// A null or missing file only produces a message and leaves the current helpset in place.
		if (helpFile == null || helpFile.exists() == false) {
			JavaOptionPane.showMessageDialog(
				this, "File \"" + helpFile + "\" is"
						+ "not exsited.");
			return;
		}

		HelpSet2 helpset = HelpSet2.getInstance();
		// Choosing the file that is already open does nothing, with no save prompt.
		if (helpFile.equals(helpset.getFile())) return;

		val = JavaOptionPane.showConfirmDialog(
			this, "Would you like to save current helpset file?",
			"Acmesoft " + AppConstants.productName,
			JOptionPane.YES_NO_CANCEL_OPTION);

		// Yes saves the current helpset first, and a failed save stops the open. No skips saving,
		// and any other answer cancels the open.
		if (val == JOptionPane.YES_OPTION) {
			try {
				saveHelpSet();
			} catch (Exception e) {
				JavaOptionPane.showMessageDialog(this, e.getMessage());
				return;
			}
		} else if (val != JOptionPane.NO_OPTION) return;

		try {
			// The instance is replaced only after a successful load, so on failure the previous
			// helpset stays current and the panels are not refreshed.
			helpset = HelpSet2.load(helpFile);
			HelpSet2.setInstance(helpset);
		} catch (Exception ex) {
			JavaOptionPane.showMessageDialog(this, ex.getMessage());
			return;
		}

		// update gui panel
		refreshTitle();
	}

	public void saveHelpSet() throws Exception
	{
		// Count the usage
		if (AppConstants.debugMode == false)
		{
			// The counter is raised and stored before the check, so a refused attempt is counted
			// too. Starting from 0, saves 1 through 35 go through, and the 36th raises the count
			// to 36 and throws before saveAll.
			int countSave = EnvProperties.getIntegerOrDefault("ssstimes", new Integer(0));
			EnvProperties.setString("ssstimes", "" + (++countSave));
			if (countSave >= 36) {
				throw new Exception(
					"<html><body>The copy of " + AppConstants.productName + " is not registered.<br>"
						+ "You only can save your work for <font color='red'>36</font> times."
						+ "</body></html>.");
			} // if
		}

		// Panel state is pushed into HelpSet2 first, so prepareSave works on the user's latest
		// edits.
		saveAll();
		HelpSet2 helpset = HelpSet2.getInstance();
		helpset.prepareSave();
	}

	public void refreshTitle()
	{
		HelpSet2 helpset = HelpSet2.getInstance();

		// The empty-string prefix turns a null file into the text "null" instead of failing.
		String title = ("" + helpset.getFile() + " - Acmesoft " + AppConstants.productName);
		if (!AppConstants.debugMode) {
			title += "(Unregistered only save your work 80 times)";
		}
		setTitle(title);

		infoPanel.refresh();

		// Reload the toolbar panel
		toolbarPanel.loadSelectedButtons();

		// Reload the tabs panel
		tabsPanel.reloadTabs();
	}

	public void saveAll() throws Exception
	{
		// The order is title first, then toolbar buttons, then tabs. An exception from any step
		// stops the rest and reaches the caller of saveHelpSet.
		infoPanel.save();

		toolbarPanel.saveSelectedButtons();
		tabsPanel.commitTabs();
	}

	public void previewHelpSet()
	{
		try {
			// The preview reads the helpset from disk, so it saves first; if saving fails, there
			// is no preview.
			saveHelpSet();
		} catch (Exception e) {
			JavaOptionPane.showMessageDialog(this, e.getMessage());
			return;
		}

		Vector<String> cmd = new Vector<String>();
		// Starts a second JVM from the running Java home, with the same class path. For example:
		// java, -cp, the class path, the Previewer class, the helpset path, and the icon path when
		// present.
		if (OsUtil.isWindows()) {
			cmd.add(System.getProperty("java.home") + File.separator
					+ "bin" + File.separator + "java.exe");
		} else {
			cmd.add(System.getProperty("java.home") + File.separator
					+ "bin" + File.separator + "java");
		}
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("com.garrano.helpauthor.view.Previewer");

		HelpSet2 helpset = HelpSet2.getInstance();
		cmd.add(helpset.getFile().toString());

		String iconPath = helpset.resolvePath(helpset.getDefaultPresentation().getImage());
		// The icon argument is optional and is added only when the main window's image resolves to
		// a file.
		if (iconPath != null) cmd.add(iconPath);

		String pargs[] = new String[cmd.size()];
		// exec takes an argument array, so each entry reaches the child as a single argument even
		// when it contains spaces.
		cmd.copyInto(pargs);

		try {
			// The child process keeps this working directory, so a relative class path resolves.
			Runtime.getRuntime().exec(pargs);
		} catch (Exception e) {
			JavaOptionPane.showMessageDialog(this, e.getMessage());
		}
	}

	static JPanel getCardPanel(HelpAuthorFrame frame) {
		// Static accessors let the anonymous listeners reach the card container and its layout.
		return frame.cardPanel;
	}

	static CardLayout getCardLayout(HelpAuthorFrame frame) {
		return frame.cardLayout;
	}

	// Listeners
	ActionListener openListener = new ActionListener() {
		public void actionPerformed(ActionEvent ev)
		{
			// inject tooltip font
			UIManager.put("ToolTip.font", AppConstants.dialogFont);
			JFileChooser chooser = HelpFileChooserFactory.getChooser();
			int val = chooser.showOpenDialog(HelpAuthorFrame.instance);
			File selectedFile = chooser.getSelectedFile();
			if (val == JFileChooser.APPROVE_OPTION && selectedFile != null) {
				// Update the last accessed directory
				EnvSettings settings = EnvSettings.getInstance();
				// The directory and the recent-path entry are recorded before openHelpSet, so the
				// file joins the recent list even if the open is then cancelled at the save
				// prompt.
				settings.setDefaultPath(chooser.getSelectedFile().getParent());
				settings.addRecentPath(selectedFile.toString());

				openHelpSet(selectedFile);
			}
			// set tooltip font back
			UIManager.put("ToolTip.font", AppConstants.monoFont);
		}
	};

	ActionListener viewSwitchListener = new ActionListener() {
		public void actionPerformed(ActionEvent ev)
		{
			Object o = ev.getSource();
			if (o instanceof JToggleButton) {
				// The toggle text is the card name, so a toggle whose text matches no added card
				// shows nothing new.
				String card = ((JToggleButton)o).getText();
				getCardLayout(HelpAuthorFrame.this).show(getCardPanel(HelpAuthorFrame.this), card);
			}
		}
	};

	/**
	 * The single, running instance of the HelpAuthorFrame
	 */
	public static HelpAuthorFrame instance = null;

	/**
	 * The reference to the recent menu item on the File menu
	 */
	private JMenu recentMenu;

	/**
	 * The reference to the helpMenuItem on Help menu
	 */
	private JMenuItem helpMenuItem;

	/**
	 * The toggle button for setting the "Info" panel visibility
	 */
	private JToggleButton infoToggle;

	/**
	 * The toggle button for setting the "Toolbar" panel visibility
	 */
	private JToggleButton toolbarToggle;

	/**
	 * The toggle button for setting the "Tabs" panel visibility
	 */
	private JToggleButton tabsToggle;

	/**
	 * The card panel holding the info, toolbar, and tabs panels
	 */
	private JPanel cardPanel;

	/**
	 * The card layout holding the the info, toolbar, and tabs panels
	 */
	private CardLayout cardLayout;

	/**
	 * The info panel
	 */
	private InfoPanel infoPanel;

	/**
	 * The toolbar panel
	 */
	private HelpButtonPanel toolbarPanel;

	/**
	 * The tabs panel
	 */
	private HelpTabsPanel tabsPanel;

	/**
	 * The card for the info panel
	 */
	public static final String INFO_CARD = "Info";
}
