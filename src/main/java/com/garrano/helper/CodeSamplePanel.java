/*
 * Builds an SWT panel with two ways to reach Java code samples: a keyword combo whose search opens
 * a search URL, and a table of package names whose selection opens a local HTML page for that
 * package. Keywords and the show-numbers checkbox state are read from and written back to the
 * HelperSettings singleton. Table rows and the two static arrays share one index, so a selected
 * row index picks the package name directly. createComposite must run before search or the table
 * handlers, because it creates the widgets they use.
 */
package com.garrano.helper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;

/**
 * This panel will provide search feature for code samples; it will also provide
 * a table for browsing the examples by package.
 * 
 */
public class CodeSamplePanel extends CompositeWrapper {

	private Table browseTable;
	private Combo searchCombo;
	private Button numbersButton;

	/**
	 * Example counts per package, index-aligned with packageNames; both hold 65 entries, so entry
	 * 1 (77) belongs to java.awt. They are shown only while the numbers checkbox is on.
	 */
	private static int[] exampleCounts = { 8, 77, 3, 3, 8, 5, 4, 21, 6, 12, 35, 58, 3, 17, 6, 27, 27, 2, 6,
			30, 9, 73, 26, 49, 5, 20, 18, 26, 9, 7, 14, 6, 9, 12, 2, 4, 4, 6, 4, 3, 3, 3, 3, 1, 11, 18, 6, 1, 7, 9,
			136, 3, 10, 1, 19, 62, 49, 2, 15, 1, 8, 5, 1, 30, 3 };

	/**
	 * Package names in table-row order; each also names the example page file opened for that row.
	 */
	private static String[] packageNames = { "java.applet", "java.awt", "java.awt.datatransfer", "java.awt.dnd",
			"java.awt.event", "java.awt.font", "java.awt.geom", "java.awt.image", "java.awt.print", "java.beans",
			"java.io", "java.lang", "java.lang.ref", "java.lang.reflect", "java.math", "java.net", "java.nio",
			"java.nio.charset", "java.rmi", "java.security", "java.security.cert", "java.sql", "java.text",
			"java.util", "java.util.jar", "java.util.logging", "java.util.prefs", "java.util.regex", "java.util.zip",
			"javax.accessibility", "javax.crypto", "javax.imageio", "javax.naming", "javax.naming.directory",
			"javax.naming.event", "javax.naming.ldap", "javax.net.ssl", "javax.print", "javax.print.attribute",
			"javax.print.attribute.standard", "javax.print.event", "javax.rmi", "javax.security.auth.login",
			"javax.security.cert", "javax.servlet", "javax.servlet.jsp", "javax.servlet.jsp.jstl.core",
			"javax.servlet.jsp.tagext", "javax.sound.midi", "javax.sound.sampled", "javax.swing",
			"javax.swing.border", "javax.swing.colorchooser", "javax.swing.event", "javax.swing.filechooser",
			"javax.swing.table", "javax.swing.text", "javax.swing.text.html", "javax.swing.tree", "javax.swing.undo",
			"javax.xml.parsers", "javax.xml.transform", "javax.xml.transform.sax", "org.w3c.dom", "org.xml.sax" };

	public CodeSamplePanel(Composite parent) {
		super(parent);
	}

	/**
	 * Builds the widget tree under the wrapper's composite and returns the outer holder, whose
	 * one-column grid stacks the info label, the search row, the browse label, the package table
	 * and the checkbox row.
	 */
	public Composite createComposite() {
		// first, set as active composite
		this.setActive(true);
		HelperSettings settings = HelperSettings.getInstance();
		// Runs the search on mouse-down over the Search button; the other two mouse callbacks do
		// nothing.
		final MouseListener listener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				search();
			}

			public void mouseUp(MouseEvent e) {
			}
		};

		Composite holder = new Composite(this.getComposite(), SWT.NONE);
		GridLayout gridlayout3 = new GridLayout();
		gridlayout3.marginWidth = 5;
		gridlayout3.marginHeight = 5;
		gridlayout3.verticalSpacing = 3;
		holder.setLayout(gridlayout3);

		// info label
		Label info = new Label(holder, SWT.NONE);
		info.setText("Search for code samples:");

		// create search label and combo
		Composite createComposite = new Composite(holder, SWT.NONE);
		GridData gridd4 = new GridData(
				GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		createComposite.setLayoutData(gridd4);
		GridLayout gridlayout4 = new GridLayout();
		gridlayout4.numColumns = 2;
		gridlayout4.marginWidth = 0;
		gridlayout4.marginHeight = 0;
		gridlayout4.verticalSpacing = 0;
		gridlayout4.horizontalSpacing = 4;
		createComposite.setLayout(gridlayout4);

		// A drop-down combo, so the user can type a new keyword or pick an earlier one from its
		// items.
		this.searchCombo = new Combo(createComposite, SWT.DROP_DOWN);
		GridData gridd1 = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		this.searchCombo.setLayoutData(gridd1);

		// Pressing Enter in the combo arrives as character '\r' and triggers the same search as
		// the button.
		searchCombo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r')
					search();
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		// Restores the keyword history and the last keyword from settings, so the panel reopens
		// with the previous search text.
		String[] keywords = settings.getExampleKeywords();
		searchCombo.setItems(keywords);
		searchCombo.setText(settings.getCurrentExampleKeyword());

		final Button button = new Button(createComposite, SWT.NONE);
		GridData gridd2 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		button.setLayoutData(gridd2);
		button.setText(" Search ");
		button.setToolTipText("Search for code samples");
		button.addMouseListener(listener);

		Label browseInfo = new Label(holder, SWT.NONE);
		browseInfo.setText("Browser examples by Packages:");

		browseTable = new Table(holder, SWT.BORDER);
		GridData gridd3 = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
		browseTable.setLayoutData(gridd3);
		// Emptying the table first makes refreshPackageList create the rows, since it adds rows
		// only when the table has none.
		browseTable.removeAll();
		// initial the packageList
		refreshPackageList();
		// Both a mouse-down and a selection change open the page for whichever row is selected at
		// that moment.
		browseTable.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				openSelectedPackage();
			}

			public void mouseUp(MouseEvent e) {
			}
		});
		browseTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openSelectedPackage();
			}
		});
		Composite checkboxComp = new Composite(holder, SWT.NONE);
		checkboxComp.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		GridLayout checkboxlayout = new GridLayout();
		checkboxlayout.numColumns = 2;
		checkboxlayout.marginWidth = 0;
		checkboxlayout.marginHeight = 5;
		checkboxlayout.verticalSpacing = 3;
		checkboxlayout.makeColumnsEqualWidth = true;
		checkboxComp.setLayout(checkboxlayout);
		numbersButton = new Button(checkboxComp, SWT.CHECK);
		GridData gridd5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL);
		numbersButton.setLayoutData(gridd5);
		numbersButton.setText("Show Example Numbers");
		// The checkbox starts from the saved setting; toggling it goes through numbersListener.
		numbersButton.setSelection(settings.isShowExampleNumbers());
		numbersButton.addSelectionListener(numbersListener);

		return holder;
	}

	/**
	 * Saves the new checkbox state first, because refreshPackageList reads the flag back from
	 * settings rather than from the button.
	 */
	SelectionAdapter numbersListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			HelperSettings.getInstance().setShowExampleNumbers(numbersButton.getSelection());
			refreshPackageList();
		}
	};

	/**
	 * Takes the trimmed combo text; blank text shows an information box instead of searching,
	 * otherwise searchFor does the work.
	 */
	public void search() {
		String text = searchCombo.getText().trim();
		if (text == null || text.length() <= 0) {
			MessageBox mb = new MessageBox(BrowserPanel.shell, SWT.ICON_INFORMATION);
			mb.setMessage("Need to type in keyword for code sample search.");
			mb.setText("Search");
			mb.open();
		} else {
			searchFor(text);
		}
	}

	/**
	 * it will compose the URL to java almanac and then open it;
	 */
	public void searchFor(String keyword) {
		// Repeats the blank check so callers that skip search() also get the message and an early
		// return.
		if (keyword == null || keyword.trim().toString().length() <= 0) {
			MessageBox mb = new MessageBox(BrowserPanel.shell, SWT.ICON_INFORMATION);
			mb.setMessage("Need to type in keyword for code sample search.");
			mb.setText("Search");
			mb.open();
			return;
		}
		// save keyword
		HelperSettings settings = HelperSettings.getInstance();
		// Stores the combo's current text and item list in settings before the link is opened.
		settings.setCurrentExampleKeyword(HelpUtils.getComboText(searchCombo));
		settings.setExampleKeywords(HelpUtils.getComboItems(searchCombo));

		// Shows the wait cursor while the link is opened and clears it afterwards by setting null.
		Cursor cursor = this.getComposite().getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		this.getComposite().setCursor(cursor);
		// The keyword is URL-encoded as UTF-8, so "hash map" is sent as words=hash+map.
		HelpUtils.openLink("http://javaalmanac.com/cgi-bin/search/find.pl?words=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		HelpUtils.rememberComboText(searchCombo);
		this.getComposite().setCursor(null);
	}

	/**
	 * Maps the selected table row to a package name; no selection gives -1 and returns early, and
	 * the upper-bound check keeps the index inside the table.
	 */
	public void openSelectedPackage() {
		int index = browseTable.getSelectionIndex();
		if (index < 0 || index >= browseTable.getItemCount())
			return;
		openExample(packageNames[index]);
	}

	/**
	 * Builds homePath/examples/<name>.html from the platform separator, so "java.io" opens
	 * java.io.html in the examples folder.
	 */
	public void openExample(String exa) {
		HelpUtils.openLink(AppConstants.homePath + File.separator + "examples" + File.separator + exa + ".html");
	}

	/**
	 * Creates one row per package name only when the table is empty, so later calls from the
	 * checkbox just relabel the existing rows. With numbers on, row 1 reads "java.awt   -   [77
	 * examples]"; with them off it reads just "java.awt".
	 */
	private void refreshPackageList() {
		// populate package table
		if (browseTable.getItemCount() <= 0) {
			TableItem item = null;
			for (int i = 0; i < packageNames.length; i++) {
				item = new TableItem(browseTable, SWT.NONE);
				item.setImage(SearchConstants.packageIcon);
			}
		}
		TableItem[] items = browseTable.getItems();
		if (HelperSettings.getInstance().isShowExampleNumbers()) {
			for (int i = 0; i < items.length; i++)
				items[i].setText(packageNames[i] + "   " + "-" + "   " + "[" + exampleCounts[i] + " examples"
						+ "]");
		} else {
			for (int i = 0; i < items.length; i++)
				items[i].setText(packageNames[i]);
		}
		// Requests a repaint after the row texts change.
		browseTable.redraw();
	}

}
