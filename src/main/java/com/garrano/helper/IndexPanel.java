/*
 * Builds a search panel over Java API class documentation: a keyword field, a generate button, a
 * tree of classes, a show-package checkbox and a display button. Generating the index loads class
 * entries from the visible API archives into a vector and adds one top-level tree item per entry,
 * each with a placeholder child so it can be expanded. Expanding an item reads the entry's HTML
 * page and replaces the placeholder with its member anchors. Every method that maps an item to an
 * entry relies on the top-level item at position i matching element i of the vector. Typing
 * selects the first class whose description starts with the keyword, and Enter, a quick double
 * click or Display opens the class page, with a member name as its anchor.
 */
package com.garrano.helper;

import com.garrano.comparer.ItemComparer;
import com.garrano.helper.internal.ApiClassEntry;
import com.garrano.helper.internal.ApiIndexFinder;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.ErrorReporter;
import com.garrano.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.IndexResultTree;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Panel that searches, displays, and opens a reference to the Java API.
 */
public class IndexPanel extends CompositeWrapper {
  /**
   * Source of the search prefix read by selectMatch.
   */
  private Text keywordField;
  private IndexResultTree indexTree;
  /**
   * Both buttons start disabled and are enabled only once selectMatch runs with a non-empty index.
   */
  private Button showPackageButton;
  private Button displayButton;

  // one entry object for each indexed class
  private Vector entries;

  /**
   * Saves the checkbox state to settings, then relabels the existing items in place, so members
   * already loaded under expanded classes are kept.
   */
  SelectionAdapter selectionListener = new SelectionAdapter() {
    public void widgetSelected(SelectionEvent event) {
      HelperSettings.getInstance().setShowPackageName(showPackageButton.getSelection());
      refreshItemText();
    }
  };

  public IndexPanel(Composite parent) {
    super(parent);
  }

  /**
   * Lays out, top to bottom, a label, a row with the keyword field and generate button, the tree
   * taking the remaining space, and a bottom row of two equal columns.
   */
  public Composite createComposite() {
    setActive(true);
    Composite container;
    GridLayout layout;
    HelperSettings prefs;


    prefs = HelperSettings.getInstance();
    container = new Composite(getComposite(), SWT.NONE);
    layout = new GridLayout();
    layout.marginWidth = 5;
    layout.marginHeight = 5;
    layout.verticalSpacing = 3;
    container.setLayout(layout);

    Label label = new Label(container, SWT.NONE);
    label.setText("Type in the keyword to find:");

    Composite keywordContainer = new Composite(container, SWT.NONE);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
    keywordContainer.setLayoutData(gd);

    layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 1;
    layout.verticalSpacing = 3;
    keywordContainer.setLayout(layout);

    this.keywordField = new Text(keywordContainer, SWT.BORDER | SWT.SINGLE);
    gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
    keywordField.setLayoutData(gd);
    keywordField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent event) {

      }

      // Handled on release so the field's text already contains the typed character when
      // selectMatch reads it.
      public void keyReleased(KeyEvent event) {
        // if the enter key is pressed
        if (event.keyCode == SWT.CR) {
          // see if the entries are generated
          if (entries == null) {
            // The first Enter builds the index; once entries exist, Enter opens the current
            // selection.
            generateIndex();
          } else {
            openSelected();
          }
          return;
        } else if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
          if (entries == null) {
            // While entries is null, selectMatch does nothing, so arrows have no effect before an
            // index exists.
            selectMatch();
          } else {
            // Focus moves to the tree so further arrow presses are handled by the tree itself.
            indexTree.forceFocus();

            // retrieve the index of the currently selected item
            int index = -1;
            if (indexTree.getSelectionCount() > 0) {
              TreeItem item = indexTree.getSelection()[0];
              index = indexOfItem(item);
            } else {
              // With no selection, navigation starts from position 0, so Down selects the second
              // item and Up stays on the first.
              index = 0;
            }

            if (event.keyCode == SWT.ARROW_UP) {
              // Positions are clamped to the item range; a selected member child gives index -1,
              // so either arrow lands on the first class.
              indexTree.setSelection(new TreeItem[] {indexTree.getItems()[Math.max(index-1, 0)]});
            } else {
              indexTree.setSelection(new TreeItem[] {indexTree.getItems()[Math.min(index+1, indexTree.getItemCount()-1)]});
            }
          }
        } else {
          selectMatch();
        }
      }
    });

    Button generateButton = new Button(keywordContainer, SWT.PUSH);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
    generateButton.setLayoutData(gd);
    generateButton.setText("Generate Index");
    generateButton.addMouseListener(new MouseListener() {
      public void mouseDoubleClick(MouseEvent event) {

      }

      public void mouseDown(MouseEvent event) {
        // Runs on mouse press rather than on a selection event.
        generateIndex();
      }

      public void mouseUp(MouseEvent event) {

      }


    });

    indexTree = new IndexResultTree(container, SWT.BORDER);
    gd = new GridData(GridData.FILL_BOTH);
    indexTree.setLayoutData(gd);

    indexTree.addMouseListener(new MouseListener() {
      // Time of the previous mouse-up, kept per listener so two releases can be paired.
      long lastClickTime = 0;

      public void mouseDoubleClick(MouseEvent event) {

      }

      public void mouseDown(MouseEvent event) {

      }

      public void mouseUp(MouseEvent event) {
        long curTime = System.currentTimeMillis();
        // Two releases within 400 ms count as a double click; releases at 1000 and 1300 ms open
        // the selection, and a third at 1600 ms opens it again because the time is updated on
        // every release.
        if (curTime-lastClickTime <= 400) {
          openSelected();
        }
        lastClickTime = curTime;


      }


    });

    indexTree.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR) {
          TreeItem[] selection = indexTree.getSelection();
          if (selection != null && selection.length == 1) {
            TreeItem item = selection[0];
            // Only top-level class items toggle; Enter expands a collapsed class, loading its
            // members, or collapses an open one, and opens the page in either case.
            if (item.getParentItem() == null) {
              if (!item.getExpanded()) {
                // setExpanded does not fire the tree listener, so members are loaded explicitly
                // before the item is expanded.
                expandItem(item);
                item.setExpanded(true);
              } else {
                item.setExpanded(false);
              }
            }
            openSelected();
          }
        }
      }

      public void keyReleased(KeyEvent event) {

      }
    });

    indexTree.addTreeListener(new TreeListener() {
      // expand the members of the selected class from the doc file
      public void treeExpanded(TreeEvent event) {
        Object source = event.getSource();
        if (source instanceof Tree) {
          TreeItem treeItem = (TreeItem) event.item;
          // Members are loaded lazily, the first time a class item is expanded.
          expandItem(treeItem);
        }
      }

      public void treeCollapsed(TreeEvent event) {

      }
    });

    Composite bottomContainer = new Composite(container, SWT.NONE);
    gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
    bottomContainer.setLayoutData(gd);

    layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginWidth = 0;
    layout.marginHeight = 5;
    layout.verticalSpacing = 3;
    layout.makeColumnsEqualWidth = true;
    bottomContainer.setLayout(layout);

    showPackageButton = new Button(bottomContainer, SWT.CHECK);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL);
    showPackageButton.setLayoutData(gd);
    showPackageButton.setText("Show Package Name");
    showPackageButton.setEnabled(false);
    // The checkbox starts from the saved setting, although populateTree reads the setting
    // directly.
    showPackageButton.setSelection(prefs.isShowPackageName());
    showPackageButton.addSelectionListener(selectionListener);

    displayButton = new Button(bottomContainer, SWT.PUSH);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);
    displayButton.setLayoutData(gd);
    displayButton.setText("  Display  ");
    displayButton.setEnabled(false);
    displayButton.addMouseListener(new MouseListener() {
      public void mouseDoubleClick(MouseEvent event) {

      }

      public void mouseDown(MouseEvent event) {
        openSelected();
      }

      public void mouseUp(MouseEvent event) {

      }
    });

    return container;
  }

  /**
   * Loads members only when the item has exactly one child whose text is the placeholder; after a
   * load the placeholder has been replaced or removed, so later expansions return early.
   */
  private void expandItem(TreeItem item) {
    // do nothing if the number of items is not 1.
    // that means the item has been expanded or it is a member item
    if (item.getItemCount() != 1) {
      return;
    }

    TreeItem firstChild = item.getItems()[0];
    // do nothing if the exist item has been expanded
    if (!firstChild.getText().equals(SearchConstants.booleanTag)) {
      return;
    }

    // -1 means the item is not top-level, so it has no entry.
    int index = indexOfItem(item);
    if (index == -1) {
      return;
    }

    ApiClassEntry entry = (ApiClassEntry) entries.elementAt(index);
    // A read that failed part way left the placeholder, so a retry reads the page afresh.
    entry.getMembers().clear();
    try (BufferedReader br = new BufferedReader(new FileReader(entry.getFullPath()))) {
      String str = null;
      String text = null;
      // 0 while skipping to the first detail marker, 1 while collecting anchors.
      int state = 0;

      // read one line at a time to retrieve the method and fields
      while ((text = br.readLine()) != null) {
        // find the first detail section - FIELD, CONSTRUCTOR, METHOD...
        if (state == 0) {
          // Parsing is a two-state scan. It skips everything up to the first DETAIL marker line,
          // then collects anchors until END OF CLASS DATA.
          if (text.startsWith("<!") && text.indexOf(" DETAIL =") > 0) {
            state = 1;
          }
          continue;
        } else {
          if (text.startsWith("<!")
              && text
                  .equals("<!-- ========= END OF CLASS DATA ========= -->")) {
            break;
          }
          if (text.startsWith("<A NAME=\"")) {
            // Takes the text after the 9-character prefix up to the last quote, so a line such as
            // <A NAME="size()"></A> gives size().
            String name = text.substring(9, text.lastIndexOf("\""));
            // The _detail items correspond to the items
            if (!name.endsWith("_detail")) {
              entry.addMember(name);
            }
          }
        }
      }

      // sort the members using this compare method so that
      // methods and fields are grouped, each sorted by name
      Vector members = entry.getMembers();
      // Names ending in ")" are methods and sort before fields, each group by compareTo; for
      // example equals(java.lang.Object), wait(), MAX.
      GeneralUtils.sortVector(members, true, new ItemComparer() {
        public int compare(Object obj1, Object obj2) {
          String name1 = (String) obj1;
          String name2 = (String) obj2;
          if (name1.endsWith(")")) {
            if (name2.endsWith(")")) {
              return name1.compareTo(name2);
            } else {
              return -1;
            }
          } else {
            if (name2.endsWith(")")) {
              return 1;
            } else {
              return name1.compareTo(name2);
            }
          }
        }
      });

      if (members.size() <= 0) {
        // dispose the boolean item
        firstChild.dispose();
      } else {
        for (int i = 0; i < members.size(); i++) {
          TreeItem aItem;
          if (i == 0) {
            // The placeholder is reused as the first member, so the item never loses its only
            // child during the update.
            aItem = firstChild;
          } else {
            aItem = new TreeItem(item, SWT.NONE);
          }
          str = (String) (members.elementAt(i));
          aItem.setText(str);
          // The icon uses the same ")" test as the sort, so methods show the method icon.
          if (str.endsWith(")")) {
            aItem.setImage(SearchConstants.methodIcon);
          } else {
            aItem.setImage(SearchConstants.fieldIcon);
          }
        }
      }
    } catch (IOException exep) {
      // After a read error no tree item has been changed, so the placeholder remains and a later
      // expansion reads the file again.
      ErrorReporter.printError(exep);
    }
  }

  /**
   * Searches only the top-level items, so the result is the matching position in entries, or -1
   * for a member child or an unknown item.
   */
  public int indexOfItem(TreeItem item) {
    TreeItem[] items = this.indexTree.getItems();
    for (int i = 0; i < items.length; i++) {
      if (items[i].equals(item)) {
        return i;
      }
    }
    return -1;
  }

  private void generateIndex() {
    HelperSettings prefs = HelperSettings.getInstance();
    // With no visible API archives, the options dialog opens instead of building an index.
    String[] activeArchives = prefs.getVisibleApiNames();

    if (activeArchives != null && activeArchives.length > 0) {
      // A wait cursor is shown during the archive search and tree rebuild and is cleared
      // afterwards.
      getComposite().setCursor(getComposite().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
      entries = (new ApiIndexFinder()).searchAllClasses(activeArchives);
      populateTree();

      getComposite().setCursor(null);
      // Selects against any keyword already typed and enables the buttons.
      selectMatch();
    } else {
      BrowserPanel.getInstance().showOptionsDialog();
    }
  }

  /**
   * Rebuilds the tree in entries order so that positions keep matching; each label is the
   * description, followed by " - [link]" when package names are shown, and each item gets a
   * placeholder child that marks it as expandable.
   */
  public void populateTree() {
    if (entries == null) {
      return;
    } else {
      indexTree.removeAll();
    }

    if (HelperSettings.getInstance().isShowPackageName()) {
      for (int i = 0; i < entries.size(); i++) {
        ApiClassEntry entry = (ApiClassEntry) entries.elementAt(i);
        TreeItem item = new TreeItem(indexTree, SWT.NONE);
        StringBuffer sb = new StringBuffer(entry.getDescription());
        sb.append(" - [");
        sb.append(entry.getLink());
        sb.append("]");
        item.setText(sb.toString());
        item.setImage(SearchConstants.classIcon);

        TreeItem fillerItem = new TreeItem(item, SWT.NONE);
        fillerItem.setText(SearchConstants.booleanTag);
      }
    } else {
      for (int i = 0; i < entries.size(); i++) {
        ApiClassEntry entry = (ApiClassEntry) entries.elementAt(i);
        TreeItem item = new TreeItem(indexTree, SWT.NONE);
        item.setText(entry.getDescription());
        item.setImage(SearchConstants.classIcon);

        TreeItem fillerItem = new TreeItem(item, SWT.NONE);
        fillerItem.setText(SearchConstants.booleanTag);
      }
    }
  }

  public void selectMatch() {
    if (entries != null && entries.size() > 0) {
      // Matching is a case-insensitive prefix test that takes the first hit in entries order, so
      // "str" selects whichever of String or StringBuffer comes first.
      String keyword = keywordField.getText().toLowerCase();
      for (int i = 0; i < entries.size(); i++) {
        ApiClassEntry entry = (ApiClassEntry) entries.elementAt(i);
        String text = entry.getDescription().toLowerCase();
        // if it's a match
        if (text.startsWith(keyword)) {
          TreeItem match = indexTree.getItems()[i];
          indexTree.setSelection(new TreeItem[]{match});
          indexTree.setTopItem(match);
          break;
        }
      }

      // When no item is selected, the first class is selected and scrolled into view.
      if (indexTree.getSelectionCount() == 0) {
        TreeItem match = indexTree.getItems()[0];
        indexTree.setSelection(new TreeItem[]{match});
        indexTree.setTopItem(match);
      }

      showPackageButton.setEnabled(true);
      displayButton.setEnabled(true);
    }
  }

  /**
   * Relabels the top-level items by position, using the same two label formats as populateTree,
   * and keeps their children.
   */
  private void refreshItemText() {
    if (indexTree.getItemCount() > 0 &&
        entries != null && entries.size() > 0) {
      if (HelperSettings.getInstance().isShowPackageName()) {
        TreeItem[] items = indexTree.getItems();
        for (int i = 0; i < items.length; i++) {
          TreeItem item = items[i];
          ApiClassEntry entry = (ApiClassEntry) entries.elementAt(i);
          StringBuffer sb = new StringBuffer(entry.getDescription());
          sb.append(" - [");
          sb.append(entry.getLink());
          sb.append("]");
          item.setText(sb.toString());
        }
      } else {
        TreeItem[] items = indexTree.getItems();
        for (int i = 0; i < items.length; i++) {
          TreeItem item = items[i];
          ApiClassEntry entry = (ApiClassEntry) entries.elementAt(i);
          item.setText(entry.getDescription());
        }
      }
      indexTree.redraw();
    }
  }

  /**
   * A selected member contributes its text as the anchor and is replaced by its parent class, so
   * selecting toString() under a class opens the class page followed by #toString(), matching the
   * anchors collected in expandItem.
   */
  public void openSelected() {
    TreeItem[] items;
    TreeItem aItem, parentItem;
    int index = -1;
    items = indexTree.getSelection();

    String fragment = null;
    if (items != null && items.length == 1) {
      aItem = items[0];
      parentItem = aItem.getParentItem();

      if (parentItem != null) {
        fragment = aItem.getText();
        aItem = parentItem;
      }

      TreeItem[] allItems = indexTree.getItems();
      for (int i = 0; i < allItems.length; i++) {
        if (allItems[i].equals(aItem)) {
          index = i;
          break;
        }
      }
    }

    // index stays -1 when nothing or more than one item is selected, so nothing opens.
    if (index >= 0 && index < entries.size()) {
      ApiClassEntry entry = (ApiClassEntry) entries.elementAt(index);
      if (fragment != null) {
        HelpUtils.openLink(entry.getFullPath() + "#" + fragment);
      } else {
        HelpUtils.openLink(entry.getFullPath());
      }
    } else {
      return;
    }
  }
}
