/*
 * Edits the views of the shared HelpSet2: each supported view becomes one RefreshableTab made by
 * createTab, and the bottom buttons add, remove and swap tabs while keeping HelpSet2's view list
 * in step. The radios write the image or text choice to the default presentation, and insertTab
 * and refreshTab read the image radio to decide whether a tab shows an icon or its label. Every
 * tab insertion selects the new tab, and each selection change runs updateButtons, which enables
 * the move buttons and publishes the selected tab as RefreshableTab.currentTab. reloadTabs
 * rebuilds everything from HelpSet2, and commitTabs and refreshTabs run load or save on every tab.
 */
package com.garrano.helpauthor;

import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.gui.CollapsiblePanel;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.Presentation;
import com.garrano.helpauthor.tabs.FavoritesTab;
import com.garrano.helpauthor.tabs.ItemEditorTab;
import com.garrano.helpauthor.tabs.RefreshableTab;
import com.garrano.helpauthor.tabs.SearchIndexPanel;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab strip editor for the help set's views, with display-mode radios and add, remove and move
 * buttons. A view type with no editor stays in HelpSet2 without a tab, so the edits find each
 * tab's view in HelpSet2 by the view itself, not by the tab's index.
 */
public class HelpTabsPanel extends JPanel{
  /**
   * Each component here is a RefreshableTab for one HelpView, so the listeners cast components to
   * that type.
   */
  private JTabbedPane tabPane;
  private JRadioButton imageRadio;
  private JRadioButton textRadio;
  private JButton addTabButton, removeTabButton, moveLeftButton, moveRightButton;

  /**
   * Either radio lands here, and any source other than imageRadio counts as text mode. The titles
   * are redrawn after the presentation changes so every tab matches the new mode.
   */
  private ActionListener displayModeListener = new ActionListener(){
    public void actionPerformed(ActionEvent event){
      Object source = event.getSource();
      Presentation presentation = HelpSet2.getInstance().getDefaultPresentation();
      if(source.equals(imageRadio)){
        presentation.setDisplayViewImages(true);
      }else{
        presentation.setDisplayViewImages(false);
      }
      refreshAllTabTitles();
    }
  };

  //
  // AddTab actionListener
  //
  private ActionListener addTabListener = new ActionListener(){
    // A new view of a type createTab does not know is dropped, and neither the tabs nor the help
    // set change.
    public void actionPerformed(ActionEvent event){
      AddTabDialog atd = new AddTabDialog();
      // Only a dialog result of 0 adds anything. The view is stored in the help set only when
      // createTab gives a tab for its type.
      if(atd.getResult() == 0){
        HelpView view = atd.getNewTab();
        if(view != null){
          RefreshableTab tab = createTab(view);
          if(tab != null){
            addTab(tab);
            HelpSet2.getInstance().addView(view);
          }
        }
        // Runs for every dialog result of 0, even when nothing was added.
        updateButtons();
      }
    }
  };

  private ActionListener removeTabListener = new ActionListener(){
    public void actionPerformed(ActionEvent event){
      // With no tabs the click does nothing, and the buttons are not updated.
      if(tabPane.getTabCount()>0){
        // Only YES_OPTION goes on to remove the tab.
        int result = JavaOptionPane.showConfirmDialog(HelpAuthorFrame.instance,
        "Are you sure to remove current tab ?",
        "Pivotonic " + AppConstants.productName,
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(result==JOptionPane.YES_OPTION){
          int currentIndex = tabPane.getSelectedIndex();
          // The view is taken from the tab before the tab is removed.
          HelpView view = ((RefreshableTab)tabPane.getComponentAt(currentIndex)).getSettings();
          tabPane.remove(currentIndex);
          HelpSet2 helpset = HelpSet2.getInstance();
          String type = view.getType();
          // Only these four types have a data file next to the help set. The file is named by the
          // view's data, relative to the help set directory, and is deleted with everything under
          // it; other types leave files alone.
          if(type.equals(HelpView.tocViewType)
            || type.equals(HelpView.indexViewType)
            || type.equals(HelpView.glossaryViewType)
            || type.equals(HelpView.searchViewType)){
            String t_data = view.getData();
            if(t_data != null){
              File dataFile = new File(helpset.getDirectory(), t_data);
              if(dataFile != null && dataFile.exists()){
                GeneralUtils.deleteRecursively(dataFile);
              }
            }
          }
          // The view is found by indexOf rather than by the tab index, because HelpSet2 may hold
          // views that have no tab.
          helpset.removeView(helpset.getViews().indexOf(view));
        }
        updateButtons();
      }
    }
  };

  private ActionListener moveLeftListener = new ActionListener(){
    public void actionPerformed(ActionEvent event){
      int count = tabPane.getTabCount();      
      if(count > 1){
        // Example with the tab at index 2 selected: both removals happen at index 1, because the
        // second tab shifts left once the first is gone. v1 is then inserted at 1 and v2 at 1
        // ahead of it, so v2 ends at 1 and v1 at 2, and v2 stays selected because insertTab
        // selects what it inserts.
        int tmp_index = tabPane.getSelectedIndex();
        if(tmp_index > 0 && tmp_index < count){
          RefreshableTab tab1 = (RefreshableTab)tabPane.getComponentAt(tmp_index-1);
          RefreshableTab tab2 = (RefreshableTab)tabPane.getComponentAt(tmp_index);
          // load, which commitTabs uses to bring a tab's edits into its settings, runs before save
          // on both tabs, so the HelpView handed to createTab carries what the old tab held.
          tab1.load();
          tab1.save();
          HelpView v1 = tab1.getSettings();
          tab2.load();
          tab2.save();
          HelpView v2 = tab2.getSettings();
          tabPane.removeTabAt(tmp_index-1);
          tabPane.removeTabAt(tmp_index-1);
          insertTab(createTab(v1), tmp_index-1);
          insertTab(createTab(v2), tmp_index-1);
          HelpSet2 helpset = HelpSet2.getInstance();
          // The help set is reordered the same way, so it matches the new tab order: v1 and v2
          // swap places there.
          Vector views = helpset.getViews();
          // v1's index is taken before either set, because after the first set indexOf(v1) would
          // find its new slot. Example: v1 at 3 and v2 at 4 gives set(4, v1) and then set(3, v2);
          // views without tabs between them keep their places.
          int v1_index = views.indexOf(v1);
          views.set(views.indexOf(v2), v1);
          views.set(v1_index, v2);
        }
        updateButtons();
      }
    }
  };

  private ActionListener moveRightListener = new ActionListener(){
    public void actionPerformed(ActionEvent event){
      int count = tabPane.getTabCount();      
      if(count > 1){
        int tmp_index = tabPane.getSelectedIndex();
        // The rightmost tab, or no selection, leaves the order unchanged. Because v1 is inserted
        // last it ends up selected, so the selection follows the moved tab.
        if(tmp_index >= 0 && tmp_index < count-1){
          RefreshableTab tab1 = (RefreshableTab)tabPane.getComponentAt(tmp_index);
          RefreshableTab tab2 = (RefreshableTab)tabPane.getComponentAt(tmp_index+1);
          tab1.load();
          tab1.save();
          HelpView v1 = tab1.getSettings();
          tab2.load();
          tab2.save();
          HelpView v2 = tab2.getSettings();
          tabPane.removeTabAt(tmp_index);
          tabPane.removeTabAt(tmp_index);
          // v2 takes slot i and v1 takes slot i+1. In the help set below v1 and v2 swap places.
          insertTab(createTab(v2), tmp_index);
          insertTab(createTab(v1), tmp_index+1);
          HelpSet2 helpset = HelpSet2.getInstance();
          Vector views = helpset.getViews();
          int v1_index = views.indexOf(v1);
          views.set(views.indexOf(v2), v1);
          views.set(v1_index, v2);
        }
        updateButtons();
      }
    }
  };


  //
  // Constructer
  //
  public HelpTabsPanel(){

    this.setBorder(BorderFactory.createEtchedBorder());
    this.setLayout(new BorderLayout(0, 3));

    // The collapsible strip opens in the state saved in EnvSettings, and each toggle writes the
    // new state back so the next session restores it.
    EnvSettings env = EnvSettings.getInstance();
    CollapsiblePanel taskPane = new CollapsiblePanel(){
      public void updateContent(){
        this.setExpandedHeight(56);
      }
      public void onToggled(){
        EnvSettings.getInstance().setTabAttributeMaximized(this.isExpanded());
      }
    };
    this.add(taskPane, BorderLayout.NORTH);

    taskPane.setExpanded(env.isTabAttributeMaximized());
    taskPane.setTitle("Attributes");
    taskPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

    imageRadio = new JRadioButton("Dispaly Image");
    taskPane.add(imageRadio);
    imageRadio.setMnemonic('m');
    imageRadio.addActionListener(this.displayModeListener);

    textRadio = new JRadioButton("Dispaly Text");
    taskPane.add(textRadio);
    textRadio.setMnemonic('r');
    textRadio.addActionListener(this.displayModeListener);

    ButtonGroup group = new ButtonGroup();
    group.add(imageRadio);
    group.add(textRadio);

    // When no tab exists, the pane paints a hint in a large bold mono font about 18 pixels above
    // its vertical middle.
    tabPane = new JTabbedPane(){
      protected void paintComponent(Graphics g){
        super.paintComponent(g);
        int tabcount = this.getTabCount();
        if(tabcount <= 0){
          Dimension dim = this.getSize();
          g.setFont(new Font(AppConstants.monoFont.getName(), Font.BOLD, 22));
          g.drawString("Click \"Add Tab\" button to add new tab view." , 2, dim.height/2-18 );
        }
      }
    };
    this.add(tabPane, BorderLayout.CENTER);
    // Selecting a tab, by hand or through insertTab, re-runs updateButtons, which keeps the move
    // buttons and RefreshableTab.currentTab in step with the selection.
    tabPane.addChangeListener(new ChangeListener(){

      public void stateChanged(ChangeEvent e){
        updateButtons();
      }
    });

    JPanel bottomPanel = new JPanel();
    this.add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    addTabButton = new JButton(" Add  Tab ");
    bottomPanel.add(addTabButton);
    addTabButton.setMnemonic('A');
    addTabButton.addActionListener(this.addTabListener);
    
    removeTabButton = new JButton("Remove Tab");
    bottomPanel.add(removeTabButton);
    removeTabButton.setMnemonic('R');
    removeTabButton.addActionListener(this.removeTabListener);

    moveLeftButton = new JButton("Move Left");
    bottomPanel.add(moveLeftButton);
    moveLeftButton.setMnemonic('L');
    moveLeftButton.addActionListener(this.moveLeftListener);

    moveRightButton = new JButton("Move Right");
    bottomPanel.add(moveRightButton);
    moveRightButton.setMnemonic('g');
    moveRightButton.addActionListener(this.moveRightListener);

  }

  //
  // Reload the contents of tabPane.
  //
  public void reloadTabs(){

    // The radios are set before any tab is added, because insertTab reads imageRadio to choose
    // between icon and label. Tab 0 is selected at the end because each addTab leaves the tab it
    // added selected.
    tabPane.removeAll();
    HelpSet2 helpset = HelpSet2.getInstance();
    if(helpset.getDefaultPresentation().isDisplayViewImages()){
      imageRadio.setSelected(true);
      textRadio.setSelected(false);
    }else{
      imageRadio.setSelected(false);
      textRadio.setSelected(true);
    }
    Vector views = helpset.getViews();
    for(int i=0; i<views.size(); i++){
      HelpView view = (HelpView)views.elementAt(i);
      RefreshableTab tab = createTab((HelpView)views.elementAt(i));
      // View types with no editor get no tab, and the view stays in the help set as it is.
      if(tab != null){
        addTab(tab);
      }
    }
    if(tabPane.getTabCount()>0){
      tabPane.setSelectedIndex(0);
    }
    updateButtons();
  }

  //
  // Make all tabs update their settings.
  //
  public void commitTabs(){
    // Components that are not a RefreshableTab are skipped, and load runs on every tab, selected
    // or not.
    int count = tabPane.getTabCount();
    for(int i=0; i<count; i++){
      Component comp = tabPane.getComponentAt(i);
      if(comp instanceof RefreshableTab){
        RefreshableTab tab = (RefreshableTab) comp;
        tab.load();
      }
    }
  }

  /**
   * Counterpart of commitTabs: runs save on every RefreshableTab in tab order.
   */
  public void refreshTabs(){
    int count = tabPane.getTabCount();
    for(int i=0; i<count; i++){
      Component comp = tabPane.getComponentAt(i);
      if(comp instanceof RefreshableTab){
        RefreshableTab tab = (RefreshableTab) comp;
        tab.save();
      }
    }

  }


  public void refreshAllTabTitles(){
    int count = tabPane.getTabCount();
    for(int i=0; i<count; i++){
      this.refreshTab(i);
    }
  }

  public void refreshSelectedTab(){
    int index = tabPane.getSelectedIndex();
    this.refreshTab(index);
  }

  /**
   * An index below 0, which getSelectedIndex gives when there are no tabs, is ignored. In image
   * mode an image name on the view is loaded through HelpSet2 and replaces the view's own icon,
   * and the title is blanked. In text mode the icon is cleared and the label is shown.
   */
  public void refreshTab(int index){
    if(index<0)return;
    RefreshableTab tab = (RefreshableTab)tabPane.getComponentAt(index);
    HelpView view = tab.getSettings();
    if(this.imageRadio.isSelected()){
      ImageIcon icon = view.getIcon();
      String imgname = view.getImage();
      if(imgname != null){
        icon = HelpSet2.getInstance().loadImage(imgname);
      }
      tabPane.setIconAt(index, icon);
      tabPane.setTitleAt(index, "");
    }else{//text
      tabPane.setIconAt(index, null);
      tabPane.setTitleAt(index, view.getLabel());
    }
  }


  /**
   * Move Left needs a tab to the left of the selection and Move Right one to its right, so with a
   * single tab both stay off. Example: with 3 tabs and index 2 selected, only Left is enabled.
   * RefreshableTab.currentTab becomes the selected tab, or null when the pane is empty.
   */
  private void updateButtons(){
    addTabButton.setEnabled(true);
    int count = tabPane.getTabCount();
    if(count <= 0){
      removeTabButton.setEnabled(false);
      moveLeftButton.setEnabled(false);
      moveRightButton.setEnabled(false);
      RefreshableTab.currentTab = null;
    }else{//count>0
      removeTabButton.setEnabled(true);
      int tmp_index = tabPane.getSelectedIndex();
      if(tmp_index > 0 && tmp_index < count){
        moveLeftButton.setEnabled(true);
      }else{//left is disable
        moveLeftButton.setEnabled(false);
      }
      if(tmp_index >= 0 && tmp_index < count-1){
        moveRightButton.setEnabled(true);
      }else{//right is disable
        moveRightButton.setEnabled(false);
      }
      //update currentTab;
      RefreshableTab.currentTab = (RefreshableTab)tabPane.getSelectedComponent();
    }
  }


  //
  // Add a component to tabPane.
  //
  private void addTab(RefreshableTab tab){
    insertTab(tab, -1);
  }

  /**
   * An index of -1 or the current count appends, and any other index inserts before the tab there.
   * Icon and title follow the same rule as refreshTab, and the new tab is selected, which fires
   * the pane's change listener.
   */
  private void insertTab(RefreshableTab tab, int index){
    int count = tabPane.getTabCount();
    HelpView view = tab.getSettings();
    if(this.imageRadio.isSelected()){
      ImageIcon icon = view.getIcon();
      String imgname = view.getImage();
      if(imgname != null){
        icon = HelpSet2.getInstance().loadImage(imgname);
      }
      if(index==-1 || index==count){
        tabPane.addTab("", icon, tab);
      }else{
        tabPane.insertTab("", icon, tab, null, index);
      }
    }else{//text
      if(index==-1 || index==count){
        tabPane.addTab(view.getLabel(), tab);
      }else{
        tabPane.insertTab(view.getLabel(), null, tab, null, index);
      }
    }
    tabPane.setSelectedComponent(tab);
  }

  //
  // Create a tab from a HelpView.
  //
  private RefreshableTab createTab(HelpView view){
    // The toc, index and glossary types share ItemEditorTab, search gets SearchIndexPanel and
    // favorites gets FavoritesTab. Any other type gives null, which the add listener and
    // reloadTabs check for and skip.
    String viewtype = view.getType();
    if(viewtype.equals(HelpView.tocViewType)
    || viewtype.equals(HelpView.indexViewType)
    || viewtype.equals(HelpView.glossaryViewType)){
      return new ItemEditorTab(view, this);
    }else if(viewtype.equals(HelpView.searchViewType)){
      return new SearchIndexPanel(view, this);
    }else if(viewtype.equals(HelpView.favoritesViewType)){
      return new FavoritesTab(view, this);
    }
    return null;
  }

}
