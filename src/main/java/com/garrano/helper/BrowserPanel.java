/*
 * Builds and runs the main help window: a toolbar and pop-up options menu above a horizontal
 * splitter. The left side of the splitter holds an API selector and a folder of lookup tabs. The
 * right side holds an address bar and a browser OLE control created from the "Shell.Explorer"
 * ProgID. A single instance is made through create(), and buildLayout() must then be called once
 * so that every widget field exists before any listener fires. Navigation buttons and menu items
 * act on the shared static explorer, and OLE ready-state and command-state events switch them on
 * and off. Tab visibility, divider weights, the current API, visited URLs and the current URL are
 * read from and written back to HelperSettings as the user acts.
 */
package com.garrano.helper;

import com.garrano.helper.gui.AboutDialog2;
import com.garrano.helper.gui.ConfigureDialog;
import com.garrano.helper.gui.RegisterDialog;
import com.garrano.helper.internal.ApiNamePath;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.widgets.AddressCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Singleton view: the toolbar buttons and options-menu items are created in pairs that share one
 * listener, so each pair stays in step when OLE events enable or disable it.
 */
public class BrowserPanel {

    private ToolItem toggleTabsButton;
    private MenuItem toggleTabsMenuItem;
    private ToolItem backButton;
    private MenuItem backMenuItem;
    private ToolItem forwardButton;
    private MenuItem forwardMenuItem;
    private ToolItem homeButton;
    private MenuItem homeMenuItem;
    private ToolItem printButton;
    private MenuItem printMenuItem;
    private MenuItem stopMenuItem;
    private MenuItem refreshMenuItem;
    private ToolItem configureButton;
    private MenuItem configureMenuItem;
    private ToolItem optionsButton;
    /**
     * Pop-up menu opened under the options button; it is built after that button's listener is
     * attached, but the listener only runs on a click, after the menu exists.
     */
    private Menu optionsMenu = null;

    private SashForm splitter;
    private Combo apiCombo;       
    private TabFolder tabFolder;  
    private FileTreePanel contentTab;
    private PackageBrowser packageTab;
    private IndexPanel indexTab;
    private MethodSearchPanel searchTab;
    private TopicSearchPanel search2Tab;
    private CodeSamplePanel examplesTab;
    private FavoritesPanel favoriteTab;

    public static ArrayList history = new ArrayList();

    /**
     * Shared wrapper around the browser's OLE automation. It stays null when the OLE control
     * cannot be created and is set back to null by deactivate(), so every navigation listener
     * checks it before use.
     */
    public static BrowserControl explorer;          
    private OleControlSite oleSite;
    private AddressCombo addressCombo;        
    /**
     * True only when doVerb reported success, so deactivate() calls deactivateInPlaceClient only
     * on a site that was actually activated.
     */
    private boolean inPlaceActive = false;
    private static final int BROWSER_STYLE = -5512;
    private static final int DEFAULT_WIDTH = 128;    

    /**
     * Set by the first call to create() and then returned unchanged by later calls.
     */
    private static BrowserPanel instance = null;

    /**
     * Shell passed to the first create() call; it parents the options menu and the dialogs opened
     * from it.
     */
    public static Shell shell = null;

    /**
     * Lazily creates the single panel. A later call with a different shell still returns the first
     * instance and does not replace the static shell.
     */
    public static BrowserPanel create(Shell sh) {
      if( instance == null )       {
        instance = new BrowserPanel(sh);
      }
      return instance;
    }

    public static BrowserPanel getInstance() {
      return instance;
    }

    private BrowserPanel(Shell sh) {
      super();
      shell = sh;
    }

    /**
     * Wraps the toolbar and the splitter in a zero-margin grid. The toolbar is created first
     * because createContents() calls applyTabsVisibility(), and that method sets the image of
     * toggleTabsButton.
     */
    public void buildLayout(Composite host)  {
      Composite layoutComp = new Composite(host, 0);
      GridLayout layout = new GridLayout();
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      layout.verticalSpacing = 0;
      layout.horizontalSpacing = 0;
      layoutComp.setLayout(layout);
      layoutComp.setLayoutData(new GridData(GridData.FILL_BOTH));

      createToolBar(layoutComp);
      createContents(layoutComp);
  }


    /**
     * Tears down the browser: the in-place client is deactivated before the automation wrapper is
     * disposed, and explorer is cleared so any listener that fires later returns early.
     */
    public void deactivate() {
      if (inPlaceActive) {
          oleSite.deactivateInPlaceClient();
          inPlaceActive = false;
      }
      if (explorer != null) {
          explorer.dispose();
      }
      explorer = null;
    }

    /**
     * Creates the toolbar buttons and the matching pop-up menu items. Each pair is wired to one
     * Listener instance, so a click on either runs the same code. Back, forward and print start
     * disabled and are enabled later by the OLE listeners in createBrowserPane().
     */
    public void createToolBar(Composite host) {
      Composite buttonBand = new Composite(host, 0);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      layout.makeColumnsEqualWidth = true;
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      layout.horizontalSpacing = 0;
      layout.verticalSpacing = 0;
      buttonBand.setLayout(layout);      
      buttonBand.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
      ToolBar toolBar = new ToolBar(buttonBand, SWT.FLAT | SWT.HORIZONTAL);
      toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL));
      // Fixed width given to every tool item in this toolbar.
      int width = 53;    
      toggleTabsButton = new ToolItem(toolBar, SWT.PUSH);
      toggleTabsButton.setWidth(width);
      toggleTabsButton.addListener(SWT.Selection, tabsToggleListener);
      backButton = new ToolItem(toolBar, SWT.PUSH);
      backButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/backward_nav.gif"));
      backButton.setWidth(width);
      // Back and forward stay disabled until a CommandStateChange event reports that the browser
      // can navigate in that direction.
      backButton.setEnabled(false);
      Listener goBackListener = new Listener()  {
            public void handleEvent(Event evt) {
              if( explorer == null )
                return;
              explorer.goBack();
            }
      };
      backButton.addListener(SWT.Selection, goBackListener);
      forwardButton = new ToolItem(toolBar, SWT.PUSH);
      forwardButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/forward_nav.gif"));
      forwardButton.setWidth(width);
      forwardButton.setEnabled(false);
      Listener goForwardListener = new Listener()  {
            public void handleEvent(Event evt)  {
              if( explorer == null )
                return;
              explorer.goForward();
            }
      };
      forwardButton.addListener(SWT.Selection, goForwardListener);
      homeButton = new ToolItem(toolBar, SWT.PUSH);
      homeButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/home_nav.gif"));
      homeButton.setWidth(width);
      Listener goHomeListener = new Listener()  {
            public void handleEvent(Event evt)  {
              if( explorer == null )
                return;
              explorer.goHome();
            }
      };
      homeButton.addListener(SWT.Selection, goHomeListener);
      printButton = new ToolItem(toolBar, SWT.PUSH);
      printButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/print_nav.gif"));
      printButton.setWidth(width);
      printButton.setEnabled(false);
      Listener printListener = new Listener()  {
          public void handleEvent(Event evt)  {
            if( explorer == null )
              return;
            explorer.applyPrintState(oleSite, true);
          }
      };
      printButton.addListener(SWT.Selection, printListener);
      configureButton = new ToolItem(toolBar, SWT.PUSH);
      configureButton.setImage(
                  HelpUtils.loadImage("/com/garrano/helper/images/configure.gif"));
      configureButton.setWidth(width);
      Listener configureListener = new Listener()  {
        public void handleEvent(Event evt)  {
          showOptionsDialog();
        }
      };
      configureButton.addListener(SWT.Selection, configureListener);
      optionsButton = new ToolItem(toolBar, SWT.PUSH);
      optionsButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/options.gif"));
      optionsButton.setWidth(width);
      optionsButton.addSelectionListener(
          new SelectionAdapter()  {
            public void widgetSelected(SelectionEvent e)  {
              // A second click on the options button while the menu is showing hides it instead of
              // opening it again.
              if( optionsMenu.isVisible() )  {
                optionsMenu.setVisible(false);
              }
              else {
                // The item's bounds are relative to its toolbar, so the top-left point is
                // converted to display coordinates, and the menu is placed one item height lower
                // so it opens just below the button. For example, an item at (40, 0) with height
                // 22 puts the menu at the display point of (40, 0) shifted down by 22.
                ToolItem item = (ToolItem) e.widget;
                ToolBar bandBar = item.getParent();
                Rectangle rect = item.getBounds();
                Point point = new Point(rect.x, rect.y);
                // convert the point
                point = bandBar.toDisplay(point);
                optionsMenu.setLocation (point.x, point.y + rect.height);
                optionsMenu.setVisible(true);
              }
            }
      });
      // Menu items are added in display order, and separators group the navigation, configuration,
      // help, registration and about entries.
      optionsMenu = new Menu(shell, SWT.POP_UP);
      toggleTabsMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      toggleTabsMenuItem.addListener(SWT.Selection, tabsToggleListener);
      backMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      backMenuItem.setText("Back");
      backMenuItem.setEnabled(false);
      backMenuItem.setAccelerator(SWT.F1);
      backMenuItem.addListener(SWT.Selection, goBackListener);
      forwardMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      forwardMenuItem.setEnabled(false);
      forwardMenuItem.setText("Forward");
      forwardMenuItem.setAccelerator(SWT.MOD1 | 'F');
      forwardMenuItem.addListener(SWT.Selection, goForwardListener);
      homeMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      homeMenuItem.setText("Home");
      homeMenuItem.setAccelerator(SWT.MOD1 | 'H');
      homeMenuItem.addListener(SWT.Selection, goHomeListener);
      stopMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      stopMenuItem.setText("Stop");
      stopMenuItem.setEnabled(false);
      stopMenuItem.setAccelerator(SWT.MOD1 | 'S');
      stopMenuItem.addListener(SWT.Selection,
              new Listener()  {
                public void handleEvent(Event evt)  {
                  if( explorer == null )
                    return;
                  explorer.stop();
                }
      });
      refreshMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      refreshMenuItem.setText("Refresh");
      refreshMenuItem.setEnabled(false);
      refreshMenuItem.setAccelerator(SWT.MOD1 | 'R');
      refreshMenuItem.addListener(SWT.Selection,
          new Listener()  {
            public void handleEvent(Event evt)  {
              if( explorer == null )
                return;
              explorer.refresh();
            }
      });
      printMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      printMenuItem.setText("Print...");
      printMenuItem.setEnabled(false);
      printMenuItem.setAccelerator(SWT.MOD1 | 'P');
      printMenuItem.addListener(SWT.Selection, printListener);
      new MenuItem(optionsMenu, SWT.SEPARATOR);
      configureMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
      configureMenuItem.setText("Configure...");
      configureMenuItem.setAccelerator(SWT.MOD1 | 'C');
      configureMenuItem.addListener(SWT.Selection, configureListener);
      new MenuItem(optionsMenu, SWT.SEPARATOR);
      MenuItem helpItem = new MenuItem(optionsMenu, SWT.PUSH);
      helpItem.setText(AppConstants.productName + " Help");
      helpItem.setAccelerator(SWT.F1);
      helpItem.addListener(SWT.Selection, new Listener()  {
           public void handleEvent(Event evt)  {
             HelpUtils.openHelpPage(null);
           }
      });
      // A pop-up menu's accelerators are not active, so F1 is caught for the whole display.
      shell.getDisplay().addFilter(SWT.KeyDown, new Listener()  {
           public void handleEvent(Event evt)  {
             if( evt.keyCode == SWT.F1 )
               HelpUtils.openHelpPage(null);
           }
      });
      new MenuItem(optionsMenu, SWT.SEPARATOR);
      // The registration and purchase entries, with their trailing separator, are left out of the
      // menu when debug mode is on.
      if( !( AppConstants.debugMode ) )  {
        MenuItem registerMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
        registerMenuItem.setText("Enter Registration Code");
        registerMenuItem.addListener(SWT.Selection,
          new Listener()  {
            public void handleEvent(Event e) {
              RegisterDialog register = new RegisterDialog();
              register.showRegister(shell);
            }
          });
        MenuItem purchaseMenuItem = new MenuItem(optionsMenu, SWT.PUSH);
        purchaseMenuItem.setText("Purchase Information");
        purchaseMenuItem.addListener(SWT.Selection,
          new Listener()  {
            public void handleEvent(Event e) {
              HelpUtils.openHelpPage("info/purchaseinfo.html");
            }
          });
        new MenuItem(optionsMenu, SWT.SEPARATOR);
      }
      MenuItem onlineItem = new MenuItem(optionsMenu, SWT.PUSH);
      onlineItem.setText("Northwind Online");
      onlineItem.addListener(SWT.Selection, new Listener()  {
          public void handleEvent(Event evt)  {
            HelpUtils.openHelpPage("feedback.html");
          }
      });
      MenuItem aboutItem = new MenuItem(optionsMenu, SWT.PUSH);
      aboutItem.setText("About " + AppConstants.productName + "...");
      aboutItem.addListener(SWT.Selection, new Listener()  {
          public void handleEvent(Event evt)  {
            AboutDialog2 aboutDlg = new AboutDialog2();
            aboutDlg.showAbout(shell);
          }
      });
    }

    /**
     * Shared by the toggle button and the toggle menu item. It flips the persisted show-tabs flag
     * and then redraws the splitter to match. This field initializer runs before the constructor
     * body, so the listener already exists when createToolBar() attaches it.
     */
    Listener tabsToggleListener = new Listener()  {
          public void handleEvent(Event evt)  {
            HelperSettings settings = HelperSettings.getInstance();
            settings.setShowControlTab(!settings.isShowControlTab());
            applyTabsVisibility();
          }
    };

    /**
     * The navigation pane must be created before the browser pane: it becomes the first child of
     * the splitter, so the first divider weight belongs to the tabs and the second to the browser.
     */
    public void createContents(Composite host)  {
      splitter = new SashForm(host, SWT.HORIZONTAL);
      GridData gridData = new GridData(GridData.FILL_BOTH);
      splitter.setLayoutData(gridData);
      createNavigationPane(splitter);
      createBrowserPane(splitter);
      applyTabsVisibility();
      // Divider weights are saved only while the tabs are shown, so the collapsed {0, 5} layout
      // set by hideTabs() never overwrites the weights that showTabs() restores.
      tabFolder.addListener(SWT.Resize, new Listener()  {
          public void handleEvent(Event evt)  {
            HelperSettings settings = HelperSettings.getInstance();
            if( settings.isShowControlTab() )  {
              settings.setDividerWeights(splitter.getWeights());
            }
          }
      });
    }

    /**
     * Chooses between showTabs() and hideTabs() from the persisted flag alone; it does not change
     * the flag.
     */
    private void applyTabsVisibility()  {
      HelperSettings settings = HelperSettings.getInstance();
      if( settings.isShowControlTab() ) {
        showTabs();
      }
      else  {
        hideTabs();
      }
    }

    /**
     * Restores the saved weights and a 3-pixel sash, and relabels the toggle controls so they
     * offer to hide the tabs.
     */
    private void showTabs() {
      HelperSettings settings = HelperSettings.getInstance();
      toggleTabsButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/hideControlTab.gif"));
      toggleTabsMenuItem.setText("Hide Tabs");
      splitter.SASH_WIDTH = 3;
      splitter.setWeights(settings.getDividerWeights());
    }

    /**
     * Collapses the navigation side by giving it weight 0 against 5 for the browser, and hides the
     * sash by setting its width to 0. The saved weights are left untouched for the next
     * showTabs().
     */
    private void hideTabs() {
      HelperSettings settings = HelperSettings.getInstance();
      toggleTabsButton.setImage(HelpUtils.loadImage("/com/garrano/helper/images/showControlTab.gif"));
      toggleTabsMenuItem.setText("Show Tabs");
      splitter.SASH_WIDTH = 0;
      splitter.setWeights(new int[] { 0, 5 });
    }

    public void createNavigationPane(SashForm host)  {
      Composite navigationPane = new Composite(host, 0);
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      gridLayout.marginWidth = 0;
      gridLayout.marginHeight = 0;
      gridLayout.horizontalSpacing = 0;
      gridLayout.verticalSpacing = 0;
      navigationPane.setLayout(gridLayout);

      Composite tabsComp = new Composite(navigationPane, 0);
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.numColumns = 1;
      gridLayout2.marginWidth = 0;
      gridLayout2.marginHeight = 0;
      gridLayout2.horizontalSpacing = 0;
      gridLayout2.verticalSpacing = 4;
      tabsComp.setLayout(gridLayout2);
      tabsComp.setLayoutData(new GridData(GridData.FILL_BOTH));

      Label sep = new Label(navigationPane, SWT.SEPARATOR | SWT.VERTICAL);
      sep.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL));
      Label sideLabel = new Label(tabsComp, SWT.SEPARATOR | SWT.HORIZONTAL);
      sideLabel.setLayoutData(new GridData(
                         GridData.HORIZONTAL_ALIGN_FILL));
      Composite comboComp = new Composite(tabsComp, 0);
      GridLayout gridLayout11 = new GridLayout();
      gridLayout11.numColumns = 1;
      gridLayout11.marginHeight = 0;
      gridLayout11.marginWidth = 4;
      comboComp.setLayout(gridLayout11);
      comboComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
      Label apiLabel = new Label(comboComp, 0);
      apiLabel.setText("Active API Item:");
      // Read-only list of API sources, with the "all items" label first; the selected value is
      // stored as the current API.
      apiCombo = new Combo(comboComp, SWT.DROP_DOWN | SWT.READ_ONLY);
      GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
      apiCombo.setLayoutData(gridData);
      // commit selection
      apiCombo.addSelectionListener(
          new SelectionAdapter()  {
            // After storing the choice, only the content and package panels are reloaded, through
            // refreshViews().
            public void widgetSelected(SelectionEvent e)  {
              int index = apiCombo.getSelectionIndex();
              String value = apiCombo.getItem(index);
              HelperSettings settings = HelperSettings.getInstance();
              if( value.equals(SearchConstants.allItemsLabel) )  {
                settings.setCurrentApi(SearchConstants.allItemsLabel);
              }
              else  {
                settings.setCurrentApi(value);
              }
              refreshViews();
            }
      });
      Label label4 = new Label(tabsComp, SWT.SEPARATOR | SWT.HORIZONTAL);
      label4.setLayoutData(new GridData(
                         GridData.HORIZONTAL_ALIGN_FILL));
      tabFolder = new TabFolder(tabsComp, 0);
      // A 9-point Arial font for the tab labels. SWT fonts are operating-system resources, so it
      // is disposed when the tab folder is disposed.
      Font smallerFont = new Font(tabFolder.getDisplay(),
                    "Arial", 9, SWT.NORMAL);
      tabFolder.setFont(smallerFont);
      tabFolder.addListener(SWT.Dispose, new Listener()  {
           public void handleEvent(Event evt)  {
             smallerFont.dispose();
           }
      });
      GridData gridData3 = new GridData(GridData.FILL_BOTH);
      tabFolder.setLayoutData(gridData3);
      // The panel objects are created once and kept for the life of the folder. rebuildTabs() only
      // disposes and recreates the TabItems that show them.
      contentTab = new FileTreePanel(tabFolder);
      packageTab = new PackageBrowser(tabFolder);
      indexTab = new IndexPanel(tabFolder);
      searchTab = new MethodSearchPanel(tabFolder);
      search2Tab = new TopicSearchPanel(tabFolder);
      examplesTab = new CodeSamplePanel(tabFolder);
      favoriteTab = new FavoritesPanel(tabFolder);
      // A panel's composite is built when its tab is first selected rather than when the folder is
      // created.
      tabFolder.addSelectionListener(
          new SelectionAdapter()  {
              public void widgetSelected(SelectionEvent evt)  {
              Widget wid = evt.item;
              if( wid instanceof TabItem )  {
                TabItem targetItem = (TabItem) wid;
                loadTabContent(targetItem);
              }
            }
      });
      // The API list is filled before the tabs are built, and rebuildTabs() then creates the
      // initial set of tab items from the settings.
      refreshApiItems();
      rebuildTabs();
    }


    /**
     * Refills the API combo from the configured directories. Each entry is shown as its name or
     * its path depending on the show-API-name setting, and a null or empty list leaves only the
     * "all items" label.
     */
    public void refreshApiItems()  {
          apiCombo.removeAll();
          apiCombo.add(SearchConstants.allItemsLabel);
          HelperSettings settings = HelperSettings.getInstance();
          List apiPathList = settings.getApiDirectories();
          if( !( apiPathList == null || apiPathList.size() <= 0 ) )  {
            for( int i = 0; i < apiPathList.size(); i++ )  {
                ApiNamePath apath = (ApiNamePath) apiPathList.get(i);
                if( settings.isShowApiName() )  {
                  apiCombo.add(apath.getName());
                }
                else  {
                  apiCombo.add(apath.getPath());
                }
            }
          }
          // Selects the stored current API by its text; on a read-only combo this selects the
          // matching entry.
          apiCombo.setText(settings.getCurrentApi());
    }

    /**
     * Only the content and package panels react to an API change, and only while they report
     * themselves active.
     */
    public void refreshViews()  {
      if( contentTab.isActive() )  {
        contentTab.reload();
      }
      if( packageTab.isActive() )  {
        packageTab.reload();
      }
    }

    /**
     * Recreates the tab items to match the current show-tab settings while trying to keep the
     * previously selected tab.
     */
    public void rebuildTabs() {
      // The selection is remembered by label text because every TabItem is disposed below and
      // recreated as a new object.
      String targetTabName = null;
      if (tabFolder.getSelectionIndex() >= 0)  {
        targetTabName = tabFolder.getItem(tabFolder.getSelectionIndex())
                                 .getText();
      }
      TabItem[] items = tabFolder.getItems();
      for (int i = 0; i < items.length; i++) {
        items[i].dispose();
      }
      // Every panel is marked inactive so that loadTabContent() builds a fresh composite for
      // whichever new item is selected.
      contentTab.setActive(false);
      packageTab.setActive(false);
      indexTab.setActive(false);
      searchTab.setActive(false);
      search2Tab.setActive(false);
      examplesTab.setActive(false);
      favoriteTab.setActive(false);
      TabItem selectedItem = null;
      HelperSettings settings = HelperSettings.getInstance();
      // When Content is shown it is chosen first, but a later tab whose label matches the previous
      // selection still replaces it. For example, if the previous selection was Index and both
      // Content and Index are shown, Content is chosen first and then Index replaces it.
      if( settings.isShowContent() )  {
        TabItem contentItem = new TabItem(tabFolder, 0);
        contentItem.setText("Content");
        if( targetTabName != null &&
            targetTabName.equals("Content") )  {
          selectedItem = contentItem;
        }
        else  {
          selectedItem = contentItem;
        }
      }
      // Each later tab becomes the selection only if its label equals the remembered one, or if no
      // earlier tab was created.
      if( settings.isShowPackage() )  {
        TabItem packageItem = new TabItem(tabFolder, 0);
        packageItem.setText("Package");
        if( targetTabName != null && targetTabName.equals("Package") )  {
          selectedItem = packageItem;
        }
        else if( selectedItem == null )  {
          selectedItem = packageItem;
        }
      }
      if( settings.isShowIndex() )  {
        TabItem indexItem = new TabItem(tabFolder, 0);
        indexItem.setText("Index");
        if( targetTabName != null && targetTabName.equals("Index") )  {
          selectedItem = indexItem;
        }
        else if( selectedItem == null )  {
          selectedItem = indexItem;
        }
      }
      if( settings.isShowSearch() )  {
        TabItem searchItem = new TabItem(tabFolder, 0);
        searchItem.setText("Search");
        if( targetTabName != null && targetTabName.equals("Search") )  {
          selectedItem = searchItem;
        }
        else if( selectedItem == null )  {
          selectedItem = searchItem;
        }
      }
      if( settings.isShowSearch2() )  {
        TabItem search2Item = new TabItem(tabFolder, 0);
        search2Item.setText("Search2");
        if( targetTabName != null && targetTabName.equals("Search2") )  {
          selectedItem = search2Item;
        }
        else if( selectedItem == null )  {
          selectedItem = search2Item;
        }
      }
      if( settings.isShowExamples() )  {
        TabItem examplesItem = new TabItem(tabFolder, 0);
        examplesItem.setText("Examples");
        if( targetTabName != null && targetTabName.equals("Examples") )  {
          selectedItem = examplesItem;
        }
        else if( selectedItem == null )  {
          selectedItem = examplesItem;
        }
      }
      if( settings.isShowFavorite() )  {
        TabItem favoriteItem = new TabItem(tabFolder, 0);
        favoriteItem.setText("Favorite");
        if( targetTabName != null && targetTabName.equals("Favorite") )  {
          selectedItem = favoriteItem;
        }
        else if( selectedItem == null )  {
          selectedItem = favoriteItem;
        }
      }
      // When every tab is switched off, selectedItem stays null, loadTabContent() returns at once
      // and the folder is left empty.
      loadTabContent(selectedItem);
      if (selectedItem != null) {
           tabFolder.setSelection(new TabItem[] {selectedItem});
      }
      // On GTK the new items keep a 1 by 1 client area until the folder is resized, so it is
      // resized once here to give the selected tab's control its full size.
      tabFolder.pack(false);
      tabFolder.getParent().layout(true);
      tabFolder.redraw();
    }

    /**
     * Dispatches on the label text to the panel that backs the tab, and sets that panel's
     * composite as the tab's control only while the panel reports itself inactive. A null item or
     * an unknown label does nothing.
     */
    public void loadTabContent(TabItem sel) {
        if (sel == null) {
            return;
        }
        String selText = sel.getText();
        if( selText == null )  {
            return;
        }
        if (selText.equals("Content")) {
            if (!contentTab.isActive()) {
                sel.setControl(contentTab.createComposite());
            }
        }
        else if (selText.equals("Package")) {
            if (!packageTab.isActive()) {
                sel.setControl(packageTab.createComposite());
            }
        }
        else if (selText.equals("Index")) {
            if (!indexTab.isActive()) {
                sel.setControl(indexTab.createComposite());
            }
        }
        else if (selText.equals("Search")) {
            // The "Search" tab is backed by the method search panel only when the product name
            // matches one particular value; otherwise it shows the topic search panel, the same
            // one used by the "Search2" tab.
            if (!searchTab.isActive() ) {
                if( AppConstants.productName.equals("JavaDOCHelper") )  {
                  sel.setControl(searchTab.createComposite());
                }
                else  {
                  sel.setControl(search2Tab.createComposite());
                }
            }
        }
        else if (selText.equals("Search2")) {
            if (!search2Tab.isActive()) {
                sel.setControl(search2Tab.createComposite());
            }
        }
        else if (selText.equals("Examples")) {
            if (!examplesTab.isActive()) {
                sel.setControl(examplesTab.createComposite());
            }
        }
        else if (selText.equals("Favorite")) {
            if (!favoriteTab.isActive()) {
                sel.setControl(favoriteTab.createComposite());
            }
        }
    }


    /**
     * Lays out a header strip, an address row (separator, label, editable combo and go button) and
     * the OLE frame that fills the remaining space. It then creates the browser control and
     * attaches the listeners that keep the navigation buttons in step with the browser.
     */
    private void createBrowserPane(SashForm sash) {
        Composite comp = new Composite(sash, 0);
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        comp.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gridData.verticalSpan = 0;
        comp.setLayoutData(gridData);

        Composite header = new Composite(comp, 0);
        header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 2;
        gridLayout2.horizontalSpacing = 0;
        gridLayout2.verticalSpacing = 0;
        gridLayout2.marginHeight = 0;
        gridLayout2.marginWidth = 0;
        header.setLayout(gridLayout2);

        Label logo = new Label(header, 0);
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = false;
        gridData2.horizontalAlignment = SWT.BEGINNING;
        logo.setLayoutData(gridData2);
        Image logoImage = HelpUtils.loadImage("/com/garrano/helper/images/borderCorner.gif");
        logo.setImage(logoImage);
        Label sep = new Label(header, SWT.SEPARATOR | SWT.HORIZONTAL);
        sep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite addressComp = new Composite(comp, 0);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
        gridData.horizontalSpan = 3;
        addressComp.setLayoutData(gridData);
        GridLayout gridLayout3 = new GridLayout();
        gridLayout3.numColumns = 4;
        gridLayout3.horizontalSpacing = 0;
        gridLayout3.verticalSpacing = 0;
        gridLayout3.marginHeight = 0;
        gridLayout3.marginWidth = 0;
        addressComp.setLayout(gridLayout3);

        Label spacePad = new Label(addressComp, SWT.SEPARATOR | SWT.VERTICAL);
        GridData spacerData = new GridData(68);
        spacerData.heightHint = 25;
        spacePad.setLayoutData(spacerData);
        Label addressLabel = new Label(addressComp, 0);
        GridData addressLabelData = new GridData(68);
        addressLabel.setLayoutData(addressLabelData);
        addressLabel.setText(" Address:");
        // Choosing a history entry, pressing Enter in the field and clicking the go button all end
        // in submitAddress().
        addressCombo = new AddressCombo(addressComp, SWT.DROP_DOWN );
        GridData gridData4 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        addressCombo.setLayoutData(gridData4);
        addressCombo.addSelectionListener(
            new SelectionAdapter()  {
                public void widgetSelected(SelectionEvent e)  {
                  submitAddress();
                }
        });
        addressCombo.addKeyListener(
            new KeyListener() {
              public void keyPressed(KeyEvent evt)  {
                if(evt.character == '\r')  {
                   submitAddress();
                }
              }
              public void keyReleased(KeyEvent evt)  {
              }
        });
        // The address history and the last URL are restored from the settings before the browser
        // navigates anywhere.
        HelperSettings settings = HelperSettings.getInstance();
        String[] addresses = settings.getUrls();
        addressCombo.setItems(addresses);
        addressCombo.setText(settings.getCurrentUrl());

        ToolBar addressBar = new ToolBar(addressComp, SWT.FLAT | SWT.HORIZONTAL );
        GridData gridDataAddrTbar = new GridData(68);
        addressBar.setLayoutData(gridDataAddrTbar);
        ToolItem goToolItem = new ToolItem(addressBar, SWT.PUSH);
        goToolItem.setImage(HelpUtils.loadImage("/com/garrano/helper/images/go_nav.gif"));
        goToolItem.addSelectionListener(
            new SelectionAdapter()  {
              public void widgetSelected(SelectionEvent e)  {
                 submitAddress();
              }
        });

        OleFrame frame = new OleFrame(comp, 0);
        frame.setLayoutData(new GridData(GridData.FILL_BOTH));
        // If the OLE control cannot be created, the method returns before any listener is attached
        // and explorer is not assigned by this call. Back, forward and print then stay disabled,
        // and the remaining explorer listeners return early while explorer is null.
        try  {
           oleSite = new OleControlSite(frame, 0, "Shell.Explorer");
           OleAutomation auto = new OleAutomation(oleSite);
           explorer = new BrowserControl(auto);
        }
        catch( SWTException e )  {
           return;
        }
        // A detail of 0 means the property is still changing, so the ready state is read only once
        // the change is reported as done.
        oleSite.addPropertyListener( BrowserControl.DISPID_READYSTATE,
            new OleListener()  {
              public void handleEvent(OleEvent evt)  {
                if( evt.detail == 0 ) // property is still changing
                  return;
                // Stop is enabled only while loading is under way. The address field is updated at
                // the interactive state, and the favorites panel receives the page title and URL
                // once loading is complete.
                switch (explorer.getReadyState())  {
                  case 0: // READYSTATE_UNINITIALIZED
                    backButton.setEnabled(false);
                    backMenuItem.setEnabled(false);
                    forwardButton.setEnabled(false);
                    forwardMenuItem.setEnabled(false);
                    homeButton.setEnabled(false);
                    homeMenuItem.setEnabled(false);
                    refreshMenuItem.setEnabled(false);
                    stopMenuItem.setEnabled(false);
                    printButton.setEnabled(false);
                    printMenuItem.setEnabled(false);
                    break;
                  // Loading enables home, refresh, stop and print. Back and forward are not
                  // touched here; they follow the CommandStateChange events below.
                  case 1: // READYSTATE_LOADING
                      homeButton.setEnabled(true);
                      homeMenuItem.setEnabled(true);
                      refreshMenuItem.setEnabled(true);
                      stopMenuItem.setEnabled(true);
                      printButton.setEnabled(true);
                      printMenuItem.setEnabled(true);
                      break;
                  case 2: // READYSTATE_LOADED
                    stopMenuItem.setEnabled(true);
                    break;
                  case 3: // READYSTATE_INTERACTIVE
                    stopMenuItem.setEnabled(true);
                    // The browser's location is copied into the address field so that links
                    // followed inside the page show up there.
                    String location = explorer.getLocationUrl();
                    setAddress(location);
                    break;
                  case 4: // READYSTATE_COMPLETE
                      stopMenuItem.setEnabled(false);
                      favoriteTab.setPage(explorer.getLocationName(), explorer.getLocationUrl());
                      break;
                  default:break;
                }
              }
        });
        // CommandStateChange event
        oleSite.addEventListener(
            105,
            new OleListener()  {
              // arguments[0] carries the command id and arguments[1] carries whether that command
              // is now available. A missing argument becomes 0 or false, and an id of 0 falls to
              // the default case and changes nothing.
              public void handleEvent(OleEvent evt)  {
                if( evt.type != 105 )  {
                  return;
                }
                int param = (evt.arguments[0] != null) ? evt.arguments[0].getInt() : 0;
                boolean state = (evt.arguments[1]) != null ? evt.arguments[1].getBoolean()
                                                  : false;
                switch (param)  {
                  case 1:   // CSC_NAVIGATEFORWARD = 1
                    forwardButton.setEnabled(state);
                    forwardMenuItem.setEnabled(state);
                    break;
                  case 2:   // CSC_NAVIGATEBACK = 2;
                    backButton.setEnabled(state);
                    backMenuItem.setEnabled(state);
                    break;
                  default:break;
                }
              }
        });
        // in-place activate the browser control
        inPlaceActive = ( oleSite.doVerb(-5) == 0 );
        // The browser navigates home only when in-place activation succeeded.
        if( inPlaceActive )  {
          explorer.goHome();
        }
    }

    /**
     * Ignores an empty or blank address. Otherwise it opens the link and then saves the combo text
     * as the current URL and the combo items, with 48 passed as the limit, as the stored URL list.
     */
    private void submitAddress()  {
      String address = addressCombo.getText();
      if( address == null || address.trim().length() <= 0 )  {
        return;
      }
      HelpUtils.openLink(address);
      HelperSettings settings = HelperSettings.getInstance();
      // The URL saved here is the combo text as it was typed, and it is saved after the link has
      // been opened.
      settings.setCurrentUrl(HelpUtils.getComboText(addressCombo));
      String[] addresses = HelpUtils.getComboItemsUpTo(addressCombo, 48);
      settings.setUrls(addresses);
      HelpUtils.rememberComboText(addressCombo);
    }


    /**
     * Turns a browser location into the text shown in the address combo, and saves it as the
     * current URL and the combo items, with 24 passed as the limit, as the stored URL list. A null
     * or blank location is ignored.
     */
    private void setAddress(String page)  {
      if( page == null|| page.trim().length() <= 0 )  {
        return;
      }
      if( page.startsWith("file:///") ) {
        page = page.substring(java.io.File.separatorChar == '\\' ? 8 : 7);
      }
      // Every "___" is removed and every "%20" is turned back into a space before the location is
      // shown.
      page = GeneralUtils.replaceAll(page, "___", "");
      page = GeneralUtils.replaceAll(page, "%20", " ");
      // Called before setText, so it sees the text the combo held before the new page replaces it.
      HelpUtils.rememberComboText(addressCombo);
      addressCombo.setText(page);
      HelperSettings settings = HelperSettings.getInstance();
      settings.setCurrentUrl(HelpUtils.getComboText(addressCombo));
      String[] urls = HelpUtils.getComboItemsUpTo(addressCombo, 24);
      settings.setUrls(urls);
    }


    /**
     * Opens the configuration dialog on the current API directory list and reloads the active
     * content and package panels only when the dialog returns 0.
     */
    public void showOptionsDialog()  {
      HelperSettings settings = HelperSettings.getInstance();
      List apiPathList = settings.getApiDirectories();
      ConfigureDialog dialog = new ConfigureDialog(shell);
      int returnValue = dialog.show(apiPathList);
      if( returnValue == 0 )  {
        refreshViews();
      }
    }


    /**
     * Opens the search tab and sends it a query: search[0] is the first value and search[1], if
     * present, the second. Any further elements are ignored, and a null or empty array does
     * nothing.
     */
    public void searchFor(String[] search)  {
      if( search == null || search.length <= 0 )  {
        return;
      }
      HelperSettings settings = HelperSettings.getInstance();
      // Turning the search tab on is saved in the settings and needs a rebuild, because the tab
      // items exist only for tabs that are switched on.
      if( !settings.isShowSearch() )  {
        settings.setShowSearch(true);
        rebuildTabs();
      }
      // Only the splitter is changed here; the persisted show-tabs flag stays false, so the next
      // toggle or applyTabsVisibility() still follows the stored value.
      if( !settings.isShowControlTab() )  {
        showTabs();
      }
      // The search tab is found by its label because its position depends on which tabs before it
      // are switched on.
      int count = tabFolder.getItemCount();
      for( int i = 0; i < count; i++ )  {
        TabItem item = tabFolder.getItem(i);
        if( item.getText().equals("Search") )  {
          tabFolder.setSelection(i);
          break;
        }
      }
      loadTabContent((tabFolder.getSelection())[0]);
      // The query always goes to the method search panel, whichever panel the "Search" tab is
      // showing.
      String value1 = search[0];
      String value2 = null;
      if( search.length >= 2 )  {
        value2 = search[1];
      }
      searchTab.setQuery(value1, value2);
    }

}
