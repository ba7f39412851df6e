/*
 * Keeps a list of favorite pages in an SWT list, paired with a Vector of Favorite objects taken
 * from HelperSettings; every add, remove and rename changes both at the same index, so a list
 * selection index also picks the Favorite. setPage records the title and URL of the page currently
 * shown, and Add pairs the title field's text with that URL. The Remove and Display buttons track
 * whether the list has entries, and the right-click menu copies their enabled states each time it
 * opens. Double-click, Enter, the Display button and the menu all open the selected favorite's
 * URL.
 */
package com.garrano.helper;

import com.garrano.util.GeneralUtils;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.garrano.helper.util.HelpUtils;

public class FavoritesPanel extends CompositeWrapper {

	/**
	 * Title of the current page as set by setPage; it seeds the title field and decides whether
	 * Add starts enabled.
	 */
	private String currentTitle = "";

	/**
	 * URL of the current page; addFavorite stores it with whatever title is in the title field at
	 * that moment.
	 */
	private String currentUrl = "";

	/**
	 * Favorite objects kept in the same order as topicList's items.
	 */
	private Vector favorites;

	private Button displayButton;

	private Button addButton;

	private Button removeButton;

	private List topicList;

	private Text titleText;

	public FavoritesPanel(Composite parent) {
		super(parent);
	}

	/**
	 * Builds the widgets; setPage may have run before this, so the title field and Add button are
	 * seeded from currentTitle here.
	 */
	public Composite createComposite() {
		// first, set as active composite
		this.setActive(true);

		Composite localComp = new Composite(this.getComposite(), SWT.NONE);
		GridLayout gridlayout3 = new GridLayout();
		gridlayout3.marginWidth = 5;
		gridlayout3.marginHeight = 5;
		gridlayout3.verticalSpacing = 4;
		localComp.setLayout(gridlayout3);
		new Label(localComp, SWT.NONE).setText("Topics:");

		topicList = new List(localComp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		GridData gridd3 = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
		topicList.setLayoutData(gridd3);
		// add right click menu
		topicList.setMenu(createContextMenu());
		// Double-clicking a topic opens it.
		topicList.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				displayFavorite();
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
			}
		});

		// Enter (SWT.CR) on the list also opens the selected topic.
		topicList.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR) {
					displayFavorite();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		Composite createComposite = new Composite(localComp, SWT.NONE);
		createComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL));
		GridLayout gridlayout4 = new GridLayout();
		gridlayout4.marginWidth = 0;
		gridlayout4.marginHeight = 0;
		gridlayout4.numColumns = 2;
		gridlayout4.verticalSpacing = 0;
		createComposite.setLayout(gridlayout4);
		removeButton = new Button(createComposite, SWT.PUSH);
		GridData gridd1 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
		removeButton.setLayoutData(gridd1);
		removeButton.setText(" Remove ");
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeFavorite();
			}
		});
		displayButton = new Button(createComposite, SWT.PUSH);
		GridData gridd2 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
		displayButton.setLayoutData(gridd2);
		displayButton.setText(" Display ");
		displayButton.setEnabled(false);
		displayButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				displayFavorite();
			}
		});

		Label info = new Label(localComp, SWT.NONE);
		info.setText("Current Topic:");

		titleText = new Text(localComp, SWT.BORDER | SWT.SINGLE);
		GridData gridddd3 = new GridData(
				GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		titleText.setLayoutData(gridddd3);
		titleText.setText(currentTitle);

		Composite createComposite2 = new Composite(localComp, SWT.NONE);
		createComposite2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL));
		GridLayout gridlayout5 = new GridLayout();
		gridlayout5.marginWidth = 0;
		gridlayout5.marginHeight = 0;
		gridlayout5.numColumns = 1;
		gridlayout5.verticalSpacing = 0;
		createComposite2.setLayout(gridlayout5);
		addButton = new Button(createComposite2, SWT.PUSH);
		GridData gridd4 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
		addButton.setLayoutData(gridd4);
		addButton.setText("  Add  ");
		// Add starts enabled only when a page title has already been recorded.
		if (currentTitle != null && currentTitle.length() > 0) {
			addButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
		}
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addFavorite();
			}
		});

		Label tab = new Label(localComp, SWT.SHADOW_OUT);
		tab.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
		tab.setText(" ");

		// Fills the list from the stored favorites in order, so list index i names favorites
		// element i.
		favorites = HelperSettings.getInstance().getFavorites();
		for (int i = 0; i < favorites.size(); i++) {
			Favorite fav = (Favorite) favorites.elementAt(i);
			topicList.add(fav.getTitle());
		}

		// Preselects the first topic so Remove and Display have a target once they are enabled.
		if (topicList.getItemCount() > 0) {
			topicList.setSelection(0);
			removeButton.setEnabled(true);
			displayButton.setEnabled(true);
		}

		return localComp;
	}

	// create menu for context menu
	public Menu createContextMenu() {
		// Pop-up menu parented to the main shell; its items are created in the order Display, Add,
		// Remove, Rename, which the listener below relies on when indexing mis.
		Menu menu = new Menu(BrowserPanel.shell, SWT.POP_UP);
		menu.addMenuListener(new MenuAdapter() {
			// Refreshes item states each time the menu opens, copying the three button states and
			// enabling Rename only while a topic is selected.
			public void menuShown(MenuEvent e) {
				Menu m = (Menu) e.widget;
				MenuItem[] mis = m.getItems();
				// the first MenuItem
				mis[0].setEnabled(displayButton.isEnabled());
				mis[1].setEnabled(addButton.isEnabled());
				mis[2].setEnabled(removeButton.isEnabled());
				// rename needs a selected topic
				if (topicList.getSelectionIndex() < 0) {
					mis[3].setEnabled(false);
				} else {
					mis[3].setEnabled(true);
				}
			}
		});
		MenuItem mi = new MenuItem(menu, SWT.CASCADE);
		mi.setText("Display");
		mi.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				displayFavorite();
			}
		});
		MenuItem mi2 = new MenuItem(menu, SWT.CASCADE);
		mi2.setText("Add");
		mi2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addFavorite();
			}
		});
		MenuItem mi3 = new MenuItem(menu, SWT.CASCADE);
		mi3.setText("Remove");
		mi3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeFavorite();
			}
		});
		MenuItem mi4 = new MenuItem(menu, SWT.CASCADE);
		mi4.setText("Rename");
		mi4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				renameFavorite();
			}
		});
		return menu;
	}

	/**
	 * Removes the selected topic from both the list and the Vector at the same index. The item
	 * count is read before removal to choose the next selection: with three topics, removing index
	 * 2 selects index 1, while removing index 0 selects index 0, the former second entry. Removing
	 * the only topic leaves nothing selected and disables Remove and Display.
	 */
	public void removeFavorite() {
		if (favorites.size() < 0)
			return;
		int index = topicList.getSelectionIndex();
		if (index < 0)
			return;
		int total = topicList.getItemCount();
		favorites.remove(index);
		topicList.remove(index);
		if (total == 1) {
			// if we have remove the only favorite from the list
			removeButton.setEnabled(false);
			displayButton.setEnabled(false);
		} else if (index == total - 1) {
			topicList.setSelection(index - 1);
		} else {
			topicList.setSelection(index);
		}
	}

	public void displayFavorite() {
		if (favorites.size() < 0)
			return;
		// Without a selection nothing is opened; otherwise the Favorite at the same index supplies
		// the URL.
		int index = topicList.getSelectionIndex();
		if (index < 0)
			return;
		HelpUtils.openLink(((Favorite) favorites.elementAt(index)).getUrl());
	}

	/**
	 * Uses the editable title field rather than currentTitle, paired with currentUrl; empty text
	 * adds nothing, and duplicate titles are accepted.
	 */
	public void addFavorite() {
		String text = titleText.getText();
		if (text != null && text.length() > 0) {
			Favorite favorite = new Favorite(text, currentUrl);
			int index = topicList.getSelectionIndex();
			// Appends when nothing is selected or the last item is; otherwise inserts right after
			// the selection, so with A, B, C and A selected the new entry lands at index 1 between
			// A and B. The new entry becomes the selection in both cases.
			if (index < 0 || index == topicList.getItemCount() - 1) {
				topicList.add(text);
				topicList.setSelection(topicList.getItemCount() - 1);
				favorites.add(favorite);
			} else {
				// insert the new favorite underneath the selected item
				topicList.add(text, index + 1);
				topicList.setSelection(index + 1);
				favorites.insertElementAt(favorite, index + 1);
			}
			// in case remove/open buttons are disabled;
			removeButton.setEnabled(true);
			displayButton.setEnabled(true);
		}
	}

	/**
	 * Opens a modal rename dialog for the selected topic; SWT's Shell.open returns at once, so the
	 * change is applied later by the OK handler using the index captured here.
	 */
	public void renameFavorite() {
		final int selectionIndex = topicList.getSelectionIndex();
		if (selectionIndex < 0)
			return;
		final String currentText = topicList.getItem(selectionIndex);

		// Create Message Dialog
		final Shell shell = new Shell(BrowserPanel.shell,
				SWT.APPLICATION_MODAL | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.BORDER);
		shell.setText("Rename");
		GridLayout gl = new GridLayout();
		gl.marginWidth = 8;
		gl.marginHeight = 6;
		gl.horizontalSpacing = 4;
		gl.verticalSpacing = 6;
		shell.setLayout(gl);
		shell.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label significant = new Label(shell, SWT.WRAP);
		significant.setText("Rename favorite topic to:");

		final Text text = new Text(shell, SWT.BORDER);
		GridData gridd1 = new GridData();
		gridd1.widthHint = 360;
		text.setLayoutData(gridd1);
		text.setText(currentText);
		// The whole current title is preselected, so typing replaces it.
		text.setSelection(0, currentText.length());

		Composite c1 = new Composite(shell, SWT.NONE);
		c1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		GridLayout buttonsgl = new GridLayout();
		buttonsgl.numColumns = 2;
		buttonsgl.makeColumnsEqualWidth = true;
		c1.setLayout(buttonsgl);

		// Create OK Button
		Button ok = new Button(c1, SWT.PUSH);
		ok.setText("  OK  ");
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// OK writes the new text to both the list item and the Favorite at the captured
				// index, then closes the dialog.
				Favorite f = (Favorite) favorites.get(selectionIndex);
				topicList.setItem(selectionIndex, text.getText());
				f.setTitle(text.getText());
				shell.dispose();
			}
		});

		Button cancel = new Button(c1, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.dispose();
			}
		});

		// Set Default Button
		shell.setDefaultButton(ok);

		// Sizes the dialog from its contents, where the text field asks for 360 pixels of width,
		// before centring it on the main shell and opening it.
		shell.pack();
		HelpUtils.centerOn(BrowserPanel.shell, shell);
		shell.open();
	}

	/**
	 * Records the page being displayed; a title or URL of about:blank leaves the stored values
	 * unchanged.
	 */
	public void setPage(String currentPageTitle, String currentPageUrl) {
		// ignore blank pages
		if (currentPageTitle.equals("about:blank"))
			return;
		if (currentPageUrl.equals("about:blank"))
			return;
		// "file:///C:/a.html" keeps "C:/a.html", "file:///tmp/a.html" keeps "/tmp/a.html".
		if (currentPageUrl.startsWith("file:///"))
			currentPageUrl = currentPageUrl.substring(File.separatorChar == '\\' ? 8 : 7);
		// A title starting with three underscores marks an encoded name: the prefix is dropped and
		// %20 becomes a space, so "___My%20Page" yields "My Page", and "___" is also stripped from
		// the URL.
		if (currentPageTitle.startsWith("___")) {
			// decode url str
			currentPageTitle = GeneralUtils.replaceAll(currentPageTitle.substring(3), "%20", " ");
			currentPageUrl = GeneralUtils.replaceAll(GeneralUtils.replaceAll(currentPageUrl, "___", ""), "%20", " ");
		}
		// first, get title from the url;
		File file = new File(currentPageUrl);
		String nameFromUrl = null;
		if (file != null && file.exists()) {
			nameFromUrl = HelpUtils.getPageTitle(file);
		}
		// if we can get title from the url, we will use it
		if (nameFromUrl != null) {
			currentTitle = nameFromUrl;
		} else {
			currentTitle = currentPageTitle;
		}
		currentUrl = currentPageUrl;
		// Until the tab is first shown there are no widgets; createComposite seeds them from
		// currentTitle.
		if (titleText == null)
			return;
		// Shows the new title and enables Add, since a page URL is now recorded.
		titleText.setText(currentTitle);
		addButton.setEnabled(true);
	}
}
