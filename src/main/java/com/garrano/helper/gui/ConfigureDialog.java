/*
 * Modal settings dialog for the help browser. It loads the homepage, the tab visibility flags, the
 * column widths and the API list from the shared HelperSettings. The widgets hold a working copy
 * of these values, and they are written back only when OK is pressed. show builds the widgets into
 * the shell made by the constructor, runs a nested event loop until that shell is disposed, and
 * returns 0 for OK or 1 otherwise, so each instance is shown once. A change to the tab flags makes
 * the browser panel rebuild its tabs. A change to the API list makes it refresh its items and
 * views and start re-indexing.
 */
package com.garrano.helper.gui;

import com.garrano.helper.HelperSettings;
import com.garrano.helper.BrowserPanel;
import com.garrano.helper.SearchConstants;
import com.garrano.helper.internal.ApiNamePath;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ConfigureDialog {

	/**
	 * Owned by this dialog; closing it disposes it, which ends the event loop in show.
	 */
	private Shell dialogShell;

	/**
	 * Holds the homepage address, which OK writes to settings as typed, with no check on its form.
	 */
	private Text addressText;

	/**
	 * Check boxes that mirror the seven show-tab flags; OK compares each one with settings to
	 * decide whether the tabs must be rebuilt.
	 */
	private Button contentButton;
	private Button packageButton;
	private Button indexButton;
	private Button searchButton;
	private Button search2Button;
	private Button examplesButton;
	private Button favoriteButton;

	/**
	 * Single-selection table that holds the working copy of the API list: rows are added, edited
	 * and removed here, and only collectItems turns them back into ApiNamePath objects.
	 */
	private Table itemTable;
	private TableColumn nameColumn;
	private TableColumn pathColumn;

	/**
	 * Enabled only while a table row is selected; updateButtons keeps them in step after each
	 * change.
	 */
	private Button editButton;
	private Button deleteButton;

	private Button unusedButton;
	private Button unusedButton1;
	private Button unusedButton2;

	/**
	 * Filled by the OK handler from the table rows and stored in settings by show after an OK
	 * close.
	 */
	private List apiItems = new ArrayList();

	/**
	 * 0 means OK and 1 means Cancel. OK sets it just before the shell is closed; any other close,
	 * such as Escape, keeps 1.
	 */
	private int result = 1;

	/**
	 * Saves both column widths whenever either column is resized, so the widths persist even if
	 * the dialog is later cancelled.
	 */
	ControlListener columnResizeListener = new ControlListener() {
		public void controlMoved(ControlEvent e) {
		}

		public void controlResized(ControlEvent e) {
			HelperSettings settings = HelperSettings.getInstance();
			settings.setApiNameColumnWidth(nameColumn.getWidth());
			settings.setApiPathColumnWidth(pathColumn.getWidth());
		}
	};

	/**
	 * The shell is modal to the application and has a title bar and border but no close style bit;
	 * no widgets exist until show calls buildLayout.
	 */
	public ConfigureDialog(Shell shell) {
		dialogShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		dialogShell.setLayout(new GridLayout());
	}

	/**
	 * Creates every widget and listener, seeded from HelperSettings and from apiDirectories, whose
	 * elements must be ApiNamePath because each one is cast while filling the table. It also
	 * assigns the widget fields used by the listeners, updateButtons and collectItems.
	 */
	private void buildLayout(java.util.List apiDirectories) {
		HelperSettings settings = HelperSettings.getInstance();

		Composite composite = new Composite(dialogShell, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout composite_layout = new GridLayout();
		composite_layout.numColumns = 1;
		composite.setLayout(composite_layout);

		Group group_homepage = new Group(composite, SWT.NONE);
		group_homepage.setLayout(new GridLayout());
		group_homepage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));
		group_homepage.setText("Homepage");

		Composite composite2 = new Composite(group_homepage, SWT.NONE);
		composite2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		GridLayout composite2_layout = new GridLayout();
		composite2_layout.marginHeight = 0;
		composite2_layout.numColumns = 2;
		composite2.setLayout(composite2_layout);

		Label address_label = new Label(composite2, SWT.NONE);
		address_label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_FILL));
		address_label.setText("Address:");

		addressText = new Text(composite2, SWT.BORDER);
		GridData addressText_1gridData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		addressText_1gridData.widthHint = 408;
		addressText.setLayoutData(addressText_1gridData);
		// Pre-filled from settings; nothing is saved until OK.
		addressText.setText(settings.getHomepage());

		Composite composite2_1 = new Composite(group_homepage, SWT.NONE);
		composite2_1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		GridLayout composite2_composite2_1_layout = new GridLayout();
		composite2_composite2_1_layout.numColumns = 3;
		composite2_composite2_1_layout.marginHeight = 0;
		composite2_composite2_1_layout.horizontalSpacing = 8;
		composite2_1.setLayout(composite2_composite2_1_layout);

		Button currentPageButton = new Button(composite2_1, SWT.PUSH);
		currentPageButton.setText("Current Page");
		currentPageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the URL the shared browser is showing at the moment of the click.
				addressText.setText(BrowserPanel.explorer.getLocationUrl());
			}
		});

		Button defaultPageButton = new Button(composite2_1, SWT.PUSH);
		defaultPageButton.setText("Default Page");
		defaultPageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addressText.setText("http://www.homepage.example");
			}
		});

		Button blankPageButton = new Button(composite2_1, SWT.PUSH);
		blankPageButton.setText("Blank Page");
		blankPageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addressText.setText("about:blank");
			}
		});

		Group group_tabs = new Group(composite, SWT.NONE);
		group_tabs.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));
		group_tabs.setLayout(new GridLayout());
		group_tabs.setText("Tabs");

		Group group_shown_view = new Group(group_tabs, SWT.NONE);
		group_shown_view.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL
						| GridData.VERTICAL_ALIGN_FILL));
		GridLayout group_shown_view_layout = new GridLayout();
		// Seven columns so that the seven check boxes sit in a single row.
		group_shown_view_layout.numColumns = 7;
		group_shown_view.setLayout(group_shown_view_layout);
		group_shown_view.setText("Show");

		contentButton = new Button(group_shown_view, SWT.CHECK);
		contentButton.setText("Content");
		contentButton.setSelection(settings.isShowContent());

		packageButton = new Button(group_shown_view, SWT.CHECK);
		packageButton.setText("Package");
		packageButton.setSelection(settings.isShowPackage());

		indexButton = new Button(group_shown_view, SWT.CHECK);
		indexButton.setText("Index");
		indexButton.setSelection(settings.isShowIndex());

		searchButton = new Button(group_shown_view, SWT.CHECK);
		searchButton.setText("Search");
		searchButton.setSelection(settings.isShowSearch());

		search2Button = new Button(group_shown_view, SWT.CHECK);
		search2Button.setText("Search2");
		search2Button.setSelection(settings.isShowSearch2());

		examplesButton = new Button(group_shown_view, SWT.CHECK);
		examplesButton.setText("Examples");
		examplesButton.setSelection(settings.isShowExamples());

		favoriteButton = new Button(group_shown_view, SWT.CHECK);
		favoriteButton.setText("Favorite");
		favoriteButton.setSelection(settings.isShowFavorite());

		Group group_items = new Group(composite, SWT.NONE);
		group_items.setLayout(new GridLayout());
		group_items.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));
		group_items.setText("API Items");

		Composite composite2_2 = new Composite(group_items, SWT.NONE);
		composite2_2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout composite2_group_items_layout = new GridLayout();
		composite2_group_items_layout.numColumns = 2;
		composite2_2.setLayout(composite2_group_items_layout);

		// SWT.SINGLE allows at most one selected row, so the Edit and Delete handlers act only on
		// the first selected row or the single selection index.
		itemTable = new Table(composite2_2, SWT.SINGLE | SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		GridData itemTablegridData = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL);
		itemTablegridData.widthHint = 290;
		itemTable.setLayoutData(itemTablegridData);
		itemTable.setHeaderVisible(true);

		nameColumn = new TableColumn(itemTable, SWT.NONE);
		nameColumn.setText("Name");

		pathColumn = new TableColumn(itemTable, SWT.NONE);
		pathColumn.setText("Path");

		// Widths come from settings; the resize listener is attached only afterwards, so these
		// setWidth calls do not write the same values straight back.
		nameColumn.setWidth(settings.getApiNameColumnWidth());
		pathColumn.setWidth(settings.getApiPathColumnWidth());
		nameColumn.addControlListener(columnResizeListener);
		pathColumn.addControlListener(columnResizeListener);

		// One row per ApiNamePath, appended in list order, with the name in column 0 and the path
		// in column 1; collectItems reads them back by the same indices.
		itemTable.removeAll();
		for (int i = 0; i < apiDirectories.size(); i++) {
			ApiNamePath item = (ApiNamePath) apiDirectories.get(i);
			TableItem tableItem = new TableItem(itemTable, SWT.NONE);
			tableItem.setText(new String[] { item.getName(), item.getPath() });
		}
		// Selecting the first row means Edit and Delete start enabled whenever the list is not
		// empty.
		if (itemTable.getItemCount() > 0)
			itemTable.setSelection(0);

		Composite composite_buttons = new Composite(composite2_2, SWT.NONE);
		// A vertical RowLayout with pack set to false gives all the buttons one shared size,
		// stacked beside the table in the second grid column.
		RowLayout composite_buttons_layout = new RowLayout(SWT.VERTICAL | SWT.WRAP);
		composite_buttons_layout.pack = false;
		composite_buttons.setLayout(composite_buttons_layout);

		Button addButton = new Button(composite_buttons, SWT.PUSH);
		addButton.setText("Add New");
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Add passes the current rows to the child dialog and null as the item to edit; a
				// null result leaves the table untouched.
				AddApiDialog dialog = new AddApiDialog();
				dialog.buildDialog(BrowserPanel.shell, null, collectItems());
				ApiNamePath item = dialog.showAndWait();
				if (item == null)
					return;

				// New rows go at the end and become the selection.
				new TableItem(itemTable, SWT.NONE).setText(new String[] {
						item.getName(), item.getPath() });
				itemTable.setSelection(itemTable.getItemCount() - 1);
				updateButtons();
			}
		});

		editButton = new Button(composite_buttons, SWT.PUSH);
		editButton.setText("Edit");
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The selected row becomes an ApiNamePath that pre-fills the child dialog; unlike
				// Add, no list of current rows is passed.
				ApiNamePath oldItem = null;
				TableItem selectedItems[] = itemTable.getSelection();
				if (selectedItems == null || selectedItems.length <= 0)
					return;

				TableItem selectedItem = selectedItems[0];
				oldItem = new ApiNamePath(selectedItem.getText(0), selectedItem
						.getText(1));

				AddApiDialog dialog = new AddApiDialog();
				dialog.buildDialog(BrowserPanel.shell, oldItem, null);
				ApiNamePath newItem = dialog.showAndWait();
				if (newItem == null)
					return;

				// The row is updated in place, so its position in the list, and therefore in the
				// saved order, does not change.
				selectedItem.setText(new String[] { newItem.getName(),
						newItem.getPath() });
				itemTable.redraw();
				updateButtons();
			}

		});

		deleteButton = new Button(composite_buttons, SWT.PUSH);
		deleteButton.setText(" Delete ");
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = itemTable.getSelectionIndex();
				if (index < 0)
					return;

				TableItem selectedItem = itemTable.getItem(index);

				// Deletion asks for confirmation first; any answer other than OK leaves the row in
				// place.
				MessageBox box = new MessageBox(dialogShell, SWT.ICON_QUESTION
						| SWT.OK | SWT.CANCEL);
				box.setText(AppConstants.productName);
				box.setMessage("Are your sure to delete \""
						+ selectedItem.getText(0) + "\"?");
				int option = box.open();
				if (option != SWT.OK)
					return;

				// count is taken before removal to choose the next selection. With 3 rows,
				// deleting index 2 (the last) selects index 1, while deleting index 0 selects the
				// new index 0, which was the second row. Deleting the only row leaves nothing
				// selected, so updateButtons disables Edit and Delete.
				int count = itemTable.getItemCount();
				itemTable.remove(index);
				if (count != 1) { // not the only item
					if (index == (count - 1))
						itemTable.setSelection(index - 1);
					else
						itemTable.setSelection(index);
				}
				updateButtons();
			}
		});

		// Two blank labels pad the button column below Delete.
		Label blank_label3 = new Label(composite_buttons, SWT.PUSH);
		blank_label3.setText("   ");

		Label blank_label4 = new Label(composite_buttons, SWT.PUSH);
		blank_label4.setText("   ");

		Composite composite3 = new Composite(composite, SWT.NONE);
		composite3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		GridLayout composite3_layout = new GridLayout();
		composite3_layout.numColumns = 3;
		composite3_layout.horizontalSpacing = 8;
		// Equal-width columns keep OK, Cancel and Help the same size.
		composite3_layout.makeColumnsEqualWidth = true;
		composite3.setLayout(composite3_layout);

		Button okButton = new Button(composite3, SWT.PUSH);
		okButton.setText("    OK    ");
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				HelperSettings settings = HelperSettings.getInstance();
				// The homepage is written every time; the other settings are written only where
				// they differ from the stored value.
				settings.setHomepage(addressText.getText());

				// viewEdited records whether any of the seven flags changed, so the tabs are
				// rebuilt at most once, after all the flags are stored.
				boolean viewEdited = false;
				if (contentButton.getSelection() != settings.isShowContent()) {
					settings.setShowContent(contentButton.getSelection());
					viewEdited = true;
				}
				if (packageButton.getSelection() != settings.isShowPackage()) {
					settings.setShowPackage(packageButton.getSelection());
					viewEdited = true;
				}
				if (indexButton.getSelection() != settings.isShowIndex()) {
					settings.setShowIndex(indexButton.getSelection());
					viewEdited = true;
				}
				if (searchButton.getSelection() != settings.isShowSearch()) {
					settings.setShowSearch(searchButton.getSelection());
					viewEdited = true;
				}
				if (search2Button.getSelection() != settings.isShowSearch2()) {
					settings.setShowSearch2(search2Button.getSelection());
					viewEdited = true;
				}
				if (examplesButton.getSelection() != settings.isShowExamples()) {
					settings.setShowExamples(examplesButton.getSelection());
					viewEdited = true;
				}
				if (favoriteButton.getSelection() != settings.isShowFavorite()) {
					settings.setShowFavorite(favoriteButton.getSelection());
					viewEdited = true;
				}

				if (viewEdited)
					BrowserPanel.getInstance().rebuildTabs();

				// The table rows become the new list, compared with the stored list position by
				// position using equals; a difference in size, in any entry or in order counts as
				// a change.
				apiItems = collectItems();

				// check if the old items and the current items are the same
				boolean isSame = true;
				java.util.List oldItems = settings.getApiDirectories();
				if (oldItems.size() == apiItems.size()) {
					for (int i = 0; i < apiItems.size(); i++) {
						if (!oldItems.get(i).equals(apiItems.get(i))) {
							isSame = false;
							break;
						}
					}
				} else
					isSame = false;

				// Only a changed list is stored. Storing it also resets the current API to the
				// all-items label, refreshes the browser panel's item list and views, and starts
				// indexing the new list.
				if (!isSame) {
					settings.setApiDirectories(apiItems);
					settings.setCurrentApi(SearchConstants.allItemsLabel);
					BrowserPanel browserPanel = BrowserPanel.getInstance();
					browserPanel.refreshApiItems();
					browserPanel.refreshViews();
					// start to rebuild the index of the api items
					HelpUtils.startIndexing(apiItems);
				}

				// result is set before close because closing disposes the shell, which lets the
				// loop in show return.
				result = 0;
				dialogShell.close();
			}
		});

		Button cancelButton = new Button(composite3, SWT.PUSH);
		cancelButton.setText("  Cancel  ");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel leaves settings as they were, apart from column widths already saved by
				// the resize listener.
				result = 1;
				dialogShell.close();
			}
		});

		Button helpButton = new Button(composite3, SWT.PUSH);
		helpButton.setText("   Help   ");
		helpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				HelpUtils.openHelpPage("configureDialog.html");
			}
		});

		// Pressing Enter in the dialog activates OK.
		dialogShell.setDefaultButton(okButton);

		// Matches Edit and Delete to the initial selection.
		updateButtons();
	}

	/**
	 * Edit and Delete are enabled exactly when a row is selected; before buildLayout has created
	 * the table, there is nothing to update.
	 */
	private void updateButtons() {
		if (itemTable == null)
			return;

		editButton.setEnabled(true);
		deleteButton.setEnabled(true);
		if (itemTable.getSelectionIndex() < 0) {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Builds a new list of ApiNamePath from the rows in display order, with the name from column 0
	 * and the path from column 1; an empty table gives an empty list.
	 */
	private java.util.List collectItems() {
		java.util.List items = new ArrayList();
		for (int i = 0; i < itemTable.getItemCount(); i++) {
			TableItem tableItem = itemTable.getItem(i);
			String name = tableItem.getText(0);
			String path = tableItem.getText(1);
			items.add(new ApiNamePath(name, path));
		}
		return items;
	}

	/**
	 * Blocks the caller. It builds the widgets from apiItems, sizes the shell to fit, centres it
	 * on the main shell and runs the event loop until the dialog is disposed. After an OK close it
	 * stores this.apiItems, the list the OK handler collected, in settings again. It returns 0 for
	 * OK and 1 for any other close.
	 */
	public int show(java.util.List apiItems) {
		buildLayout(apiItems);
		dialogShell.pack();
		HelpUtils.centerOn(BrowserPanel.shell, dialogShell);

		dialogShell.setText("Configure...");
		dialogShell.open();

		Display display = dialogShell.getDisplay();
		// Dispatches pending events and sleeps when none are waiting, until the shell is disposed.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (result == 0) {
			HelperSettings settings = HelperSettings.getInstance();
			settings.setApiDirectories(this.apiItems);
		}
		return result;
	}

}
