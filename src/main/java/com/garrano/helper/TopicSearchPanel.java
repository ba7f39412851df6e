/*
 * Builds a search panel: the user types keywords, can insert AND or OR from a popup menu, and runs
 * a search over the index of each visible API through LuceneSearch, with hits listed in a
 * Title/Level table. The results Vector is shared by performSearch, the two sort methods and
 * openSelectedTopic, and table row i always shows results element i, so each reordering of results
 * rebuilds the table. sortOrder records the current order (1 by level, 0 by title) so that a
 * repeated header click does nothing. createComposite must run first, because it creates every
 * widget the other methods use.
 */
package com.garrano.helper;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.garrano.comparer.ItemComparer;
import com.garrano.helper.internal.ApiIndexFinder;
import com.garrano.helper.internal.search.LuceneSearch;
import com.garrano.helper.internal.search.SearchResult;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;

public class TopicSearchPanel extends CompositeWrapper {
	private Combo keywordCombo;

	/**
	 * Combo selection as a Point (x = start, y = end), captured when the pointer enters the
	 * dropdown button, before the click.
	 */
	private Point selectionRange;
	private Button dropdownButton;
	private Menu operatorMenu;
	/**
	 * Shared by both operator items and inserts the clicked item's text. With text "foo bar baz"
	 * and range (4,7), choosing AND gives "foo " + " AND " + " baz". A caret with nothing
	 * selected, such as (3,3), inserts at the caret. Only the range (0,0) appends at the end, for
	 * example "foo bar baz AND".
	 */
	SelectionAdapter selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MenuItem menuItem = (MenuItem) e.widget;
				String text = menuItem.getText();
				if (selectionRange != null && (selectionRange.x != 0 || selectionRange.y != 0)) {
					String oldText = keywordCombo.getText();
					keywordCombo.setText(oldText.substring(0, selectionRange.x) + " " + text + " " + oldText.substring(selectionRange.y, oldText.length()));
				} else {
					keywordCombo.setText(keywordCombo.getText() + " " + text);
				}
			}
	};

	private Button displayButton;
	
	private Label countLabel;
	/**
	 * 1 means results are in level order and 0 means title order. It starts at 1 because a search
	 * leaves results in level order.
	 */
	private int sortOrder = 1;
	private Table resultTable;
	private TableColumn titleColumn;
	private TableColumn levelColumn;
	
	/**
	 * Null until the first search. After that the same Vector is emptied and refilled on each
	 * search.
	 */
	private Vector results;


	/**
	 * Constructor.
	 */
	public TopicSearchPanel(Composite parent) {
		super(parent);
	}

	/**
	 * Create the composite
	 */
	public Composite createComposite() {
		setActive(true);
		// Settings supply the keyword history, the current keyword and the saved column widths
		// used below.
		HelperSettings settings = HelperSettings.getInstance();
		Image rightMenuTiggerIcon = HelpUtils.loadImage("/com/garrano/helper/images/rightMenuTigger.gif");
		Composite parentPanel = null;
		Composite panel = null;
		Label label = null;

		//Panel
		parentPanel = new Composite(getComposite(), SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		gridLayout.verticalSpacing = 3;
		parentPanel.setLayout(gridLayout);

		label = new Label(parentPanel, SWT.NONE);
		label.setText("Type in keywords to find:");

		panel = new Composite(parentPanel, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.horizontalSpacing = 1;
		panel.setLayout(gridLayout1);

		keywordCombo = new Combo(panel, SWT.DROP_DOWN);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		keywordCombo.setLayoutData(gridData);
		keywordCombo.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					// Pressing Enter in the keyword box runs the same search as the List Topics
					// button.
					if (e.character == SWT.CR) {
						performSearch();
					}
				}
				public void keyReleased(KeyEvent e) {
				}
		});  
		String[] items = settings.getKeywords();
		keywordCombo.setItems(items);
		keywordCombo.setText(settings.getCurrentKeyword());

		dropdownButton = new Button(panel, SWT.NONE);
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
		dropdownButton.setLayoutData(gridData1);
		dropdownButton.setImage(rightMenuTiggerIcon);
		dropdownButton.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent e) {
					selectionRange = keywordCombo.getSelection();
				}
		});
		dropdownButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// A second click on the button hides the menu if it is open.
					if (operatorMenu.isVisible()) {
						operatorMenu.setVisible(false);
					} else {
						Button moreMenuTiggerButton = (Button) e.widget;
						Rectangle bounds = moreMenuTiggerButton.getBounds();
						// Bounds are relative to the parent, so they are converted to display
						// coordinates. The menu then opens 9 pixels past the button's right edge,
						// level with its top.
						Point displayPoint = moreMenuTiggerButton.getParent().toDisplay(new Point(bounds.x, bounds.y));
						operatorMenu.setLocation(displayPoint.x + bounds.width + 9, displayPoint.y);
						operatorMenu.setVisible(true);
					}
				}
		});
		// The popup belongs to the shared BrowserPanel shell, not to this panel.
		operatorMenu = new Menu(BrowserPanel.shell, SWT.POP_UP);
		MenuItem andMenuItem = new MenuItem(operatorMenu, SWT.NONE);
		andMenuItem.setText("AND");
		andMenuItem.addSelectionListener(selectionListener);
		MenuItem orMenuItem = new MenuItem(operatorMenu, SWT.NONE);
		orMenuItem.setText("OR");
		orMenuItem.addSelectionListener(selectionListener);

		panel = new Composite(parentPanel, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.verticalSpacing = 8;
		gridLayout2.makeColumnsEqualWidth = true;
		panel.setLayout(gridLayout2);
		Button button = new Button(panel, SWT.PUSH);
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
		button.setLayoutData(gridData2);
		button.setText("   List Topics   ");
		button.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
				}
				// The search starts on mouse press, not on a selection event.
				public void mouseDown(MouseEvent e) {
					performSearch();
				}
				public void mouseUp(MouseEvent e) {
				}
		});

		panel = new Composite(parentPanel, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.marginWidth = 0;
		gridLayout4.marginHeight = 0;
		gridLayout4.numColumns = 3;
		gridLayout4.verticalSpacing = 0;
		gridLayout4.horizontalSpacing = 0;
		gridLayout4.makeColumnsEqualWidth = true;
		panel.setLayout(gridLayout4);

		label = new Label(panel, SWT.NONE);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		label.setLayoutData(gridData3);
		label.setText("Select Topic:");

		label = new Label(panel, SWT.NONE);
		GridData gridData4 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		label.setLayoutData(gridData4);
		label.setText("Finded:  ");

		countLabel = new Label(panel, SWT.NONE);
		GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		countLabel.setLayoutData(gridData5);
		// The trailing spaces widen the label's first computed size. This leaves room for
		// multi-digit counts, because a later setText does not lay out the panel again.
		countLabel.setText("0        ");

		// SWT.SINGLE allows at most one selected row, so getSelectionIndex identifies the one
		// topic to open.
		resultTable = new Table(parentPanel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		GridData gridData6 = new GridData(SWT.FILL, SWT.FILL, true, true);
		resultTable.setLayoutData(gridData6);
		resultTable.setHeaderVisible(true);
		resultTable.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
					openSelectedTopic();
				}
				public void mouseDown(MouseEvent e) {
				}
				public void mouseUp(MouseEvent e) {
				}
		});
		resultTable.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR) {
						openSelectedTopic();
					}
				}
				public void keyReleased(KeyEvent e) {
				}
		});

		titleColumn = new TableColumn(resultTable, SWT.NONE);
		titleColumn.setText("Title");
		levelColumn = new TableColumn(resultTable, SWT.NONE);
		levelColumn.setText("Level");
		titleColumn.setWidth(settings.getTitleColumnWidth());
		levelColumn.setWidth(settings.getLevelColumnWidth());

		// Both column listeners save both widths, so resizing either column keeps the stored pair
		// consistent.
		titleColumn.addControlListener(new ControlListener() {
				public void controlMoved(ControlEvent e) {
				}
				public void controlResized(ControlEvent e) {
					HelperSettings settings = HelperSettings.getInstance();
					settings.setTitleColumnWidth(titleColumn.getWidth());
					settings.setLevelColumnWidth(levelColumn.getWidth());
				}
		});
		levelColumn.addControlListener(new ControlListener() {
				public void controlMoved(ControlEvent e) {
				}
				public void controlResized(ControlEvent e) {
					HelperSettings settings = HelperSettings.getInstance();
					settings.setTitleColumnWidth(titleColumn.getWidth());
					settings.setLevelColumnWidth(levelColumn.getWidth());
				}
		});
		// A header click re-sorts results and rebuilds the rows. It does nothing if results are
		// already in that order.
		titleColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortByTitle();
				}
		});
		levelColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortByLevel();
				}
		});

		panel = new Composite(parentPanel, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 5;
		gridLayout3.verticalSpacing = 3;
		gridLayout3.makeColumnsEqualWidth = true;
		panel.setLayout(gridLayout3);
		displayButton = new Button(panel, SWT.PUSH);
		GridData gridData7 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
		displayButton.setLayoutData(gridData7);
		displayButton.setText("  Display  ");
		// Stays disabled until a search returns at least one row.
		displayButton.setEnabled(false);
		displayButton.addMouseListener(new MouseListener() {
				public void mouseDoubleClick(MouseEvent e) {
				}
				public void mouseDown(MouseEvent e) {
				}
				public void mouseUp(MouseEvent e) {
					openSelectedTopic();
				}
		});

		return parentPanel;
	}
	/**
	 * Saves the current keyword and the combo's item list to the settings singleton. It runs
	 * before each search, once the keyword has passed its checks.
	 */
	private void saveSearchSettings() {
		HelperSettings settings = HelperSettings.getInstance();
		settings.setCurrentKeyword(HelpUtils.getComboText(keywordCombo));
		settings.setKeywords(HelpUtils.getComboItems(keywordCombo));
	}
	private void performSearch() {
		countLabel.setText("0        ");
		String[] visibleApiNames = HelperSettings.getInstance().getVisibleApiNames();
		// With no visible APIs the options dialog opens instead, and the table and results are
		// left untouched.
		if (visibleApiNames == null || visibleApiNames.length <= 0) {
			BrowserPanel.getInstance().showOptionsDialog();
			return;
		}

		ApiIndexFinder apiIndexFinder = new ApiIndexFinder();
		// Upper-casing turns a typed "and" or "or" into the same spelling the operator menu
		// inserts.
		String keyword = keywordCombo.getText().trim().toUpperCase();
		if (keyword == null || keyword.length() <= 0) {
			MessageBox dialog = new MessageBox(BrowserPanel.shell, SWT.ICON_INFORMATION);
			dialog.setMessage("Need to type in keywords to find first.");
			dialog.setText("Keywords");
			dialog.open();
			return;
		}

		saveSearchSettings();
		// The wait cursor is cleared again after the table is filled.
		getComposite().setCursor(getComposite().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		resultTable.removeAll();
		if (results != null) {
			results.removeAllElements();
		} else {
			results = new Vector();
		}

		for (int i = 0; i < visibleApiNames.length; i++) {
			String indexPath = SearchConstants.indexDirectory + File.separator + HelpUtils.sanitizeFileName(visibleApiNames[i]);
			File indexFile = new File(indexPath);
			// If any API's index folder is missing, a wait message is shown and the loop stops.
			// Later APIs are not searched, but hits already collected from earlier APIs are still
			// listed.
			if (indexFile == null || !indexFile.exists()) {
				MessageBox dialog = new MessageBox(BrowserPanel.shell, SWT.ICON_INFORMATION);
				dialog.setMessage("Please wait for a moment. \n" + AppConstants.productName + " is creating Search Database Index for \"" + visibleApiNames[i] + "\"...");
				dialog.setText("Wait...");
				dialog.open();
				break;
			}
			Vector searchResults = LuceneSearch.search(keyword, indexPath);
			// Numbering restarts at 0 for each API, so a hit's index is its position in its own
			// API's result list. This number is shown as Level.
			int sequence = 0;
			for (int j = 0; j< searchResults.size(); j++) {
				SearchResult searchResult = (SearchResult)searchResults.elementAt(j);
				results.add(searchResult);
				searchResult.setIndex(sequence);
				sequence++;
			}
		}
		// Sorting by that per-API position merges the lists by rank. For example, API A with hits
		// a0, a1, a2 and API B with hits b0, b1 give levels 0, 0, 1, 1, 2.
		GeneralUtils.sortVector(results, true, new ItemComparer() {
				public int compare(Object obj1, Object obj2) {
					SearchResult result1 = (SearchResult)obj1;
					SearchResult result2 = (SearchResult)obj2;
					int index1 = result1.getIndex();
					int index2 = result2.getIndex();
					if (index1 > index2) {
						return 1;
					} else if (index1 == index2) {
						return 0;
					} else {
						return -1;
					}
				}
		});
		// The new rows are in level order, so a click on Title sorts them again.
		sortOrder = 1;

		for (int i = 0; i< results.size(); i++) {
			SearchResult result = (SearchResult)results.elementAt(i);
			TableItem newItem = new TableItem(resultTable, SWT.NONE);
			String title = result.getTitle();
			String url = result.getUrl();
			// An empty title is replaced by the last URL segment, so ".../util/List.html" becomes
			// "List.html". A URL with no "/" is used whole.
			if (title.length() <= 0) {
				int index = url.lastIndexOf("/");
				if (index >= 0) {
					result.setTitle(url.substring(index + 1));
				} else {
					result.setTitle(url);
				}
			} else {
				int index = title.indexOf("(Java");
				// The title is cut at "(Java" and the character before it is also dropped, so
				// "List (Java API)" with the marker at index 5 becomes "List". A title that starts
				// with the marker is kept whole.
				if (index >= 1) {
					result.setTitle(title.substring(0, index - 1));
				} else {
					result.setTitle(title);
				}
			}
			// The cleaned title is stored back in the result, so later title sorts and table
			// rebuilds use it too.
			newItem.setText(new String[] {result.getTitle(), "" + result.getIndex()});
		}

		HelpUtils.rememberComboText(keywordCombo);
		getComposite().setCursor(null);
		countLabel.setText("" + results.size());
		// The first row is selected, so Enter or Display can open it at once.
		if (results.size() > 0) {
			resultTable.setSelection(0);
			displayButton.setEnabled(true);
		} else {
			displayButton.setEnabled(false);
		}
	}
	public void openSelectedTopic() {
		int index = resultTable.getSelectionIndex();
		// Before any search the table is empty and the index is -1. That check short-circuits
		// before the still-null results is read.
		if (index < 0 || index >= results.size()) {
			return;
		}
		SearchResult searchResult = (SearchResult)results.elementAt(index);
		HelpUtils.openLink(searchResult.getUrl());
	}

	/**
	 * Sorts results case-insensitively by their cleaned titles, then rebuilds every row so row
	 * order matches results again.
	 */
	public void sortByTitle() {
		if (results == null || results.size() <= 0) {
			return;
		}
		if (sortOrder == 0) {
			return;
		}
		sortOrder = 0;

		GeneralUtils.sortVector(results, true, new ItemComparer() {
				public int compare(Object obj1, Object obj2) {
					SearchResult result1 = (SearchResult)obj1;
					SearchResult result2 = (SearchResult)obj2;
					return result1.getTitle().toLowerCase().compareTo(result2.getTitle().toLowerCase());
				}
		});

		resultTable.removeAll();
		for (int i = 0; i< results.size(); i++) {
			SearchResult result = (SearchResult)results.elementAt(i);
			TableItem newItem = new TableItem(resultTable, SWT.NONE);
			newItem.setText(new String[] {result.getTitle(), "" + result.getIndex()});
		}
	}
	/**
	 * Restores per-API rank order with the same index comparison performSearch uses, then rebuilds
	 * the rows to match.
	 */
	public void sortByLevel() {
		if (results == null || results.size() <= 0) {
			return;
		}
		if (sortOrder == 1) {
			return;
		}
		sortOrder = 1;

		GeneralUtils.sortVector(results, true, new ItemComparer() {
				public int compare(Object obj1, Object obj2) {
					SearchResult result1 = (SearchResult)obj1;
					SearchResult result2 = (SearchResult)obj2;
					if (result1.getIndex() > result2.getIndex()) {
						return 1;
					} else if (result1.getIndex() == result2.getIndex()) {
						return 0;
					} else {
						return -1;
					}
				}
		});

		resultTable.removeAll();
		for (int i = 0; i< results.size(); i++) {
			SearchResult result = (SearchResult)results.elementAt(i);
			TableItem newItem = new TableItem(resultTable, SWT.NONE);
			newItem.setText(new String[] {result.getTitle(), "" + result.getIndex()});
		}
	}
}
