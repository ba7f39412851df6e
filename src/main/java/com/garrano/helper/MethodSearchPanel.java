/*
 * Builds an SWT panel where a member name and an optional class name are typed, searched in the
 * visible API indexes through ApiIndexFinder, and listed in a two-column table of member and class
 * names. createComposite must run first, because it creates the combos, buttons and table that
 * runSearch, setQuery, openSelected and both sort methods use. runSearch fills the shared results
 * vector and rebuilds the table from it in the same order, the sort methods reorder that vector
 * and rebuild the table the same way, and openSelected maps the selected row back to its item and
 * opens its full path. Combo texts, their drop-down lists and the column widths are kept in
 * HelperSettings, and outside debug mode a search counter in EnvProperties limits trial use.
 */
package com.garrano.helper;

import com.garrano.comparer.ItemComparer;
import com.garrano.helper.internal.ApiIndexFinder;
import com.garrano.helper.internal.ApiItem;
import com.garrano.helper.internal.ApiQuery;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;
import com.garrano.util.GeneralUtils;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class MethodSearchPanel extends CompositeWrapper
{
	private Combo nameCombo;
	private Combo classCombo;
	private Button displayButton;
	private Label countLabel;
	private TableColumn nameColumn;
	private TableColumn classColumn;
	/**
	 * Remembers which column the rows were last sorted by: 0 for member name, 1 for class name, as
	 * set by sortByName, sortByClass and updateResultState.
	 */
	private int sortMode = 0;
	private Table resultTable;
	/**
	 * ApiItem objects from the last search; each table row is built from the element at the same
	 * index, which openSelected relies on to map a selected row back to an item.
	 */
	private Vector results;

	/**
	 * Whenever either column is resized, both current widths are written to HelperSettings so the next
	 * panel starts with the same layout.
	 */
	ControlListener columnResizeListener = new ControlListener()
	{
		public void controlMoved(ControlEvent e)
		{
		}

		public void controlResized(ControlEvent e)
		{
			HelperSettings settings = HelperSettings.getInstance();
			settings.setSearchMethodColumnWidth(nameColumn.getWidth());
			settings.setSearchClassColumnWidth(classColumn.getWidth());
		}
	};

	public MethodSearchPanel(Composite parent)
	{
		super(parent);
	}

	/**
	 * Builds the whole panel inside the wrapper's composite and returns it; the combos start with
	 * the history and current texts saved in HelperSettings, and the column widths come from the
	 * same settings.
	 */
	public Composite createComposite()
	{
		setActive(true);
		HelperSettings settings = HelperSettings.getInstance();
		Image clearImage = HelpUtils.loadImage("/com/garrano/helper/images/clear.gif");
		Composite composite = new Composite(getComposite(), SWT.NONE);
		{
			GridLayout layout = new GridLayout();
			layout.marginWidth = 5;
			layout.marginHeight = 5;
			layout.verticalSpacing = 3;
			composite.setLayout(layout);
		}

		// Create the method search name combo selection:
		Label label1 = new Label(composite, SWT.NONE);
		label1.setText("Type in Method/Field name to find:");
		{
			Composite composite2 = new Composite(composite, SWT.NONE);
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
			{
				GridLayout layout = new GridLayout();
				layout.numColumns = 2;
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				layout.verticalSpacing = 0;
				layout.horizontalSpacing = 1;
				composite2.setLayout(layout);
			}

			nameCombo = new Combo(composite2, SWT.DROP_DOWN);
			{
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
				nameCombo.setLayoutData(gridData);
				// Pressing Enter in the member combo starts a search without needing the Search
				// button.
				nameCombo.addKeyListener(new KeyListener()
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.character == SWT.CR)
						{
							runSearch();
						}
					}

					public void keyReleased(KeyEvent e)
					{
					}
				});
				// The drop-down history and current text come from HelperSettings, where
				// saveSelections writes them back after each accepted search.
				String[] names = settings.getMethodNames();
				nameCombo.setItems(names);
				nameCombo.setText(settings.getCurrentMethodName());
			}

			Button clearButton1 = new Button(composite2, SWT.NONE);
			{
				GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
				clearButton1.setLayoutData(gridData);
				clearButton1.setToolTipText("Clear Method/Field Name");
				clearButton1.setImage(clearImage);
				clearButton1.addMouseListener(new MouseListener()
				{
					public void mouseDoubleClick(MouseEvent e)
					{}

					// Clearing happens on mouse down and only empties the text; it neither
					// searches nor touches the drop-down list.
					public void mouseDown(MouseEvent e)
					{
						nameCombo.setText("");
					}

					public void mouseUp(MouseEvent e)
					{}
				});
			}
		}

		// Create the class search name combo selection:
		Label label2 = new Label(composite, SWT.NONE);
		label2.setText("Type in Class name or null:");
		{
			Composite composite2 = new Composite(composite, SWT.NONE);
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
			{
				GridLayout layout = new GridLayout();
				layout.numColumns = 2;
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				layout.verticalSpacing = 0;
				layout.horizontalSpacing = 1;
				composite2.setLayout(layout);
			}

			classCombo = new Combo(composite2, SWT.DROP_DOWN);
			{
				GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
				classCombo.setLayoutData(gridData);
				classCombo.addKeyListener(new KeyListener()
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.character == SWT.CR)
						{
							runSearch();
						}
					}

					public void keyReleased(KeyEvent e)
					{
					}
				});
				String[] names = settings.getClassNames();
				classCombo.setItems(names);
				// The class combo may be left empty, in which case runSearch passes null as the
				// class to the query.
				classCombo.setText(settings.getCurrentClassName());
			}
			Button clearButton2 = new Button(composite2, SWT.PUSH);
			{
				GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
				clearButton2.setLayoutData(gridData);
				clearButton2.setToolTipText("Clear Class Name");
				clearButton2.setImage(clearImage);
				clearButton2.addMouseListener(new MouseListener()
				{
					public void mouseDoubleClick(MouseEvent e)
					{
					}

					public void mouseDown(MouseEvent e)
					{
						classCombo.setText("");
					}

					public void mouseUp(MouseEvent e)
					{
					}
				});
			}
		}

		// Create the search and display buttons:
		Composite composite3 = new Composite(composite, SWT.NONE);
		composite3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		{
			GridLayout layout3 = new GridLayout();
			layout3.marginWidth = 0;
			layout3.marginHeight = 0;
			layout3.numColumns = 1;
			layout3.verticalSpacing = 0;
			layout3.makeColumnsEqualWidth = true;
			composite3.setLayout(layout3);
		}

		Composite composite4 = new Composite(composite3, SWT.NONE);
		composite3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL));
		{
			GridLayout layout4 = new GridLayout();
			layout4.marginWidth = 0;
			layout4.marginHeight = 0;
			layout4.numColumns = 2;
			layout4.verticalSpacing = 0;
			composite4.setLayout(layout4);
		}

		Button button = new Button(composite4, SWT.PUSH);
		{
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
			button.setLayoutData(gridData);
			button.setText(" Search ");
			button.addMouseListener(new MouseListener()
			{
				public void mouseDoubleClick(MouseEvent e)
				{
				}

				public void mouseDown(MouseEvent e)
				{
					runSearch();
				}

				public void mouseUp(MouseEvent e)
				{
				}
			});
		}

		displayButton = new Button(composite4, SWT.PUSH);
		{
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
			displayButton.setLayoutData(gridData);
			displayButton.setText(" Display ");
			// Display stays disabled until updateResultState sees at least one result.
			displayButton.setEnabled(false);
			displayButton.addMouseListener(new MouseListener()
			{
				public void mouseDoubleClick(MouseEvent e)
				{
				}

				public void mouseDown(MouseEvent e)
				{
					openSelected();
				}

				public void mouseUp(MouseEvent e)
				{
				}
			});
		}

		// Create the result labels:
		Composite composite5 = new Composite(composite, SWT.NONE);
		composite5.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		{
			GridLayout layout5 = new GridLayout();
			layout5.marginWidth = 0;
			layout5.marginHeight = 0;
			layout5.numColumns = 3;
			layout5.verticalSpacing = 0;
			layout5.horizontalSpacing = 0;
			layout5.makeColumnsEqualWidth = true;
			composite5.setLayout(layout5);
		}

		Label label3 = new Label(composite5, SWT.NONE);
		{
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			label3.setLayoutData(gridData);
			label3.setText("Results:");
		}

		Label label4 = new Label(composite5, SWT.NONE);
		{
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
			label4.setLayoutData(gridData);
			// countLabel, created next, sits beside this label and shows the result count written
			// by updateResultState.
			label4.setText("Finded:  ");
		}

		countLabel = new Label(composite5, SWT.NONE);
		{
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			countLabel.setLayoutData(gridData);
			countLabel.setText("0     ");
		}

		// SINGLE selection means getSelectionIndex names at most one row, which openSelected uses
		// as an index into results.
		resultTable = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		{
			GridData resultData = new GridData(GridData.FILL_HORIZONTAL |
					GridData.FILL_VERTICAL);
			resultTable.setLayoutData(resultData);
			resultTable.setHeaderVisible(true);
			resultTable.addMouseListener(new MouseListener()
			{
				public void mouseDoubleClick(MouseEvent e)
				{
					openSelected();
				}
				public void mouseDown(MouseEvent e)
				{
				}
				public void mouseUp(MouseEvent e)
				{
				}
			});
			resultTable.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
					// The table checks keyCode while the combos check character; both compare
					// against SWT.CR, so Enter on a row opens it like a double click.
					if (e.keyCode == SWT.CR)
					{
						openSelected();
					}
				}
				public void keyReleased(KeyEvent e)
				{
				}
			});
			nameColumn = new TableColumn(resultTable, SWT.NONE);
			nameColumn.setText("Method/Field Name");
			classColumn = new TableColumn(resultTable, SWT.NONE);
			classColumn.setText("Class Name");

			// The stored widths are applied before the resize listener is attached at the next
			// lines, so setting them here does not trigger a write back to HelperSettings.
			nameColumn.setWidth(settings.getSearchMethodColumnWidth());
			classColumn.setWidth(settings.getSearchClassColumnWidth());
			nameColumn.addControlListener(columnResizeListener);
			classColumn.addControlListener(columnResizeListener);
			// Clicking a column header sorts the rows by that column, subject to the sortMode
			// checks inside the sort methods.
			nameColumn.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					sortByName();
				}
			});
			classColumn.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					sortByClass();
				}
			});
		}
		return composite;
	}

	/**
	 * Stores the current texts and the drop-down lists of both combos in HelperSettings. runSearch calls
	 * it only after the input checks pass.
	 */
	private void saveSelections()
	{
		HelperSettings settings = HelperSettings.getInstance();

		settings.setCurrentMethodName(HelpUtils.getComboText(nameCombo));
		settings.setCurrentClassName(HelpUtils.getComboText(classCombo));
		settings.setMethodNames(HelpUtils.getComboItems(nameCombo));
		settings.setClassNames(HelpUtils.getComboItems(classCombo));
	}

	/**
	 * Null and empty arguments both clear the matching combo. The search then runs at once, so
	 * with both empty the user sees the same prompt as an empty manual search.
	 */
	public void setQuery(String memberName, String shortClassName)
	{
		if (memberName != null && memberName.length() > 0)
		{
			nameCombo.setText(memberName);
		}
		else
		{
			nameCombo.setText("");
		}
		if (shortClassName != null && shortClassName.length() > 0)
		{
			classCombo.setText(shortClassName);
		}
		else
		{
			classCombo.setText("");
		}
		// Run the search immediately:
		runSearch();
	}

	/**
	 * Reads both combos, checks the inputs, queries every visible API index and rebuilds the
	 * table; the results vector is replaced only after all checks pass.
	 */
	private void runSearch()
	{
		String member = nameCombo.getText().trim();
		String aClass = classCombo.getText().trim();
		String[] indexFiles = HelperSettings.getInstance().getVisibleApiNames();

		// With no API index visible there is nothing to search, so the options dialog opens
		// instead and no input is checked or saved.
		if (indexFiles == null || indexFiles.length <= 0)
		{
			BrowserPanel.getInstance().showOptionsDialog();
			return;
		}

		ApiIndexFinder apiFinder = new ApiIndexFinder();

		// An empty member name is allowed only when a class is given; then the class text also
		// becomes the member text, so name "" and class "Vector" yields a query of ("Vector",
		// "Vector"). With both empty, a prompt is shown and nothing is saved.
		if (member == null || member.length() <= 0)
		{
			if (aClass == null || aClass.length() <= 0)
			{
				MessageBox warnBox = new MessageBox(BrowserPanel.shell, SWT.ICON_INFORMATION);
				warnBox.setMessage("Need to type in Method/Field name to find first.");
				warnBox.setText("Method/Field Name");
				warnBox.open();
				return;
			}
			else
			{
				member = aClass;
			}
		}
		// Saving happens only here, after the empty-input cases have returned, so a rejected
		// search leaves the stored texts unchanged.
		saveSelections();

		// An empty class is turned into null so the query treats the class as absent rather than
		// as an empty name.
		if (aClass == null || aClass.length() <= 0)
		{
			aClass = null;
		}

		ApiQuery query = new ApiQuery(member, aClass);
		// The wait cursor is shown while the index is searched and is cleared again after the
		// table has been refilled.
		getComposite().setCursor(getComposite().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		results = apiFinder.searchIndex(query, indexFiles);
		// Clear the old results and display the new search results
		resultTable.removeAll();
		for (int i = 0; i < results.size(); i++)
		{
			ApiItem item = (ApiItem) results.elementAt(i);
			TableItem tableItem = new TableItem(resultTable, SWT.NONE);
			// Members whose name ends with ")" are shown with the method icon, for example
			// "size()", while a name like "MAX_VALUE" gets the field icon.
			if (item.getName().endsWith(")"))
			{
				tableItem.setImage(SearchConstants.methodIcon);
			}
			else
			{
				tableItem.setImage(SearchConstants.fieldIcon);
			}
			tableItem.setText(new String[]
			{ item.getName(), item.getShortName() });
		}
		// With no results a single placeholder row is added; it has no matching element in
		// results, so openSelected's bounds check ignores it.
		if (results.size() <= 0)
		{
			TableItem tableItem = new TableItem(resultTable, SWT.NONE);
			tableItem.setImage(SearchConstants.noDocumentIcon);
			tableItem.setText("No Documentation Found.");
		}
		HelpUtils.rememberComboText(nameCombo);
		HelpUtils.rememberComboText(classCombo);
		getComposite().setCursor(null);
		updateResultState();

		// The counter is read before it is increased, so the message uses the old value: with a
		// stored 20 the new value is 21 and the message shows 30 - 20 = 10. When the old value is
		// 30 or more the remaining count is 0 and the purchase page opens as well.
		if (!AppConstants.debugMode)
		{
			int tryTimes = EnvProperties.getIntegerOrDefault("SearchTimes", new Integer(0));
			EnvProperties.setString("SearchTimes", "" + (tryTimes + 1));
			if (tryTimes > 18)
			{
				MessageBox warnBox = new MessageBox(BrowserPanel.shell, SWT.ICON_WARNING);
				warnBox.setMessage("This is an unlicensed copy.\n[Search functionality can only be tried for 30 times]."
						+ "\n\nLeave " + Math.max(0, 30 - tryTimes) + " times!\n");
				warnBox.setText("Search Functionality");
				warnBox.open();

				if (Math.max(0, 30 - tryTimes) == 0)
				{
					HelpUtils.openHelpPage("info/purchaseinfo.html");
				}
			}
		}
	}

	/**
	 * Selects the first row when nothing is selected, updates the count and the Display button,
	 * and resets sortMode to 0 for a non-empty result.
	 */
	public void updateResultState()
	{
		if (results != null && results.size() > 0)
		{
			int selectedIndex = resultTable.getSelectionIndex();
			if (selectedIndex == -1)
			{
				resultTable.select(0);
				resultTable.setTopIndex(0);
			}

			displayButton.setEnabled(true);
			countLabel.setText("" + results.size());
			// Resetting to 0 makes the next name-header click return at once, while a class-header
			// click still sorts.
			sortMode = 0;
		}
		else
		{
			countLabel.setText("0");
			displayButton.setEnabled(false);
		}
	}

	/**
	 * Opens the documentation page of the selected result, or does nothing when no real result row
	 * is selected.
	 */
	public void openSelected()
	{
		int selectedIndex = resultTable.getSelectionIndex();
		// A selection of -1 returns before results is read, and the placeholder row at index 0
		// returns because an empty results vector has size 0.
		if (selectedIndex < 0 || selectedIndex >= results.size())
		{
			return;
		}

		String itemUrl = ((ApiItem) results.elementAt(selectedIndex)).getFullPath();
		if (!AppConstants.debugMode)
		{
			// Unlike runSearch this only reads the counter; opening is blocked once the stored
			// count exceeds 30, and the purchase page opens instead.
			int tryTimes = EnvProperties.getIntegerOrDefault("SearchTimes", new Integer(0));
			if (tryTimes > 30)
			{
				MessageBox warnBox = new MessageBox(BrowserPanel.shell, SWT.ICON_WARNING);
				warnBox.setMessage("This is an unlicensed copy.\n[Search functionality can only be tried for 30 times]."
						+ "\n\nLeave " + Math.max(0, 30 - tryTimes) + " times!\n");
				warnBox.setText("Search Functionality");
				warnBox.open();
				HelpUtils.openHelpPage("info/purchaseinfo.html");
				return;
			}
		}
		HelpUtils.openLink(itemUrl);
	}

	/**
	 * Sorts results by member name, ignoring case, then rebuilds the table from the reordered
	 * vector so rows and elements keep the same index.
	 */
	public void sortByName()
	{
		// Returns when there is nothing to sort or sortMode is already 0, so a name sort runs only
		// after a class sort has set sortMode to 1.
		if (results == null || results.size() <= 0 || sortMode == 0)
		{
			return;
		}
		sortMode = 0;
		GeneralUtils.sortVector(results, true, new ItemComparer()
		{
			public int compare(Object l, Object r)
			{
				ApiItem it1 = (ApiItem) l;
				ApiItem it2 = (ApiItem) r;
				// Both names are lower-cased before comparing, so "getName()" and "GetName()"
				// compare as equal.
				return it1.getName().toLowerCase().compareTo(
						it2.getName().toLowerCase());
			}
		});
		// Refresh the result table:
		resultTable.removeAll();
		for (int i = 0; i < results.size(); i++)
		{
			ApiItem item = (ApiItem) results.elementAt(i);

			TableItem tableItem = new TableItem(resultTable, SWT.NONE);
			if (item.getName().endsWith(")"))
			{
				tableItem.setImage(SearchConstants.methodIcon);
			}
			else
			{
				tableItem.setImage(SearchConstants.fieldIcon);
			}
			tableItem.setText(new String[]
			{ item.getName(), item.getShortName() });
		}
	}

	/**
	 * Sorts results by the class short name, ignoring case, and rebuilds the table the same way as
	 * sortByName.
	 */
	public void sortByClass()
	{
		// Returns when there are no results or the rows are already sorted by class, so repeated
		// clicks on the class header do no work.
		if (results == null || results.size() <= 0 || sortMode == 1)
		{
			return;
		}
		sortMode = 1;
		GeneralUtils.sortVector(results, true, new ItemComparer()
		{
			public int compare(Object l, Object r)
			{
				ApiItem it1 = (ApiItem) l;
				ApiItem it2 = (ApiItem) r;
				return it1.getShortName().toLowerCase().compareTo(
						it2.getShortName().toLowerCase());
			}
		});
		// Refresh the result table:
		resultTable.removeAll();
		// The table is refilled from results after the sort call, keeping row i tied to element i
		// for openSelected.
		for (int i = 0; i < results.size(); i++)
		{
			ApiItem item = (ApiItem) results.elementAt(i);

			TableItem tableItem = new TableItem(resultTable, SWT.NONE);
			if (item.getName().endsWith(")"))
			{
				tableItem.setImage(SearchConstants.methodIcon);
			}
			else
			{
				tableItem.setImage(SearchConstants.fieldIcon);
			}
			tableItem.setText(new String[]
			{ item.getName(), item.getShortName() });
		}
	}
}
