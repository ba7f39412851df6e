/*
 * Lays out the editor for one view: the attributes panel sits on top, and below it three panes run
 * left to right, holding a target tree, the item list and a HelpBrowser preview that both of the
 * others receive. An arrow button set into the inner divider copies the files picked in the tree
 * into the item list and then moves the tree selection on. The two divider positions are read from
 * the view when the tab is built and written back by save. The shared timer calls refresh, which
 * asks the item list to refresh its problems.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.HelpTabsPanel;
import com.garrano.helpauthor.gui.HelpBrowser;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ItemEditorTab extends RefreshableTab {
  private JSplitPane outerSplit;
  private JSplitPane innerSplit;
  private TargetsPanel targetTree;
  private ItemsPanel itemList;
  private JButton addButton;

  public ItemEditorTab(HelpView settings, HelpTabsPanel owner) {
    super(settings, owner);

    setLayout(new BorderLayout());

    // Creates add button
    addButton = new JButton(new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/rightarrow.gif")));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File[] files = getTargetTree().getSelectedFiles();
        // Only a null result counts as no selection; an empty array skips the loop but still
        // advances the tree selection.
        if (files == null) {
          JavaOptionPane.showMessageDialog(ItemEditorTab.this, "Need to select one target file on all targets tree at least.");
          return;
        }
        for (int i = 0; i < files.length; i++) {
          getItemList().addFile(files[i]);
        }

        // Moves the selection pointer to nextNode
        getTargetTree().selectNext();
      }
    });

    // Inserts attributes panel at the top of the screen
    add(getAttributes(), BorderLayout.NORTH);

    // Creates edit panel
    JPanel editPanel = new JPanel();
    add(editPanel, BorderLayout.CENTER);

    editPanel.setLayout(new BorderLayout(4, 0));
    editPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Edit - " + settings.getViewName()));

    // Adds preview pane
    JPanel previewPanel = new JPanel();
    previewPanel.setLayout(new BorderLayout());
    HelpBrowser preview = new HelpBrowser();
    previewPanel.add(new JScrollPane(preview), BorderLayout.CENTER);
    previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Preview"));
    // A minimum width of 8 lets each divider be dragged almost to the edge, since a split pane
    // stops dragging at its children's minimum sizes.
    previewPanel.setMinimumSize(new Dimension(8, 0));

    // Adds targets tree
    targetTree = new TargetsPanel(addButton, preview);
    targetTree.setMinimumSize(new Dimension(8, 0));

    // Adds item list panel
    itemList = new ItemsPanel(settings, preview);
    itemList.setMinimumSize(new Dimension(8, 0));

    // Adds panels into panes
    innerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, targetTree, itemList);
    outerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, innerSplit, previewPanel);
    // Both are plain pixel locations taken from the view, with the outer divider, between the tree
    // and item area and the preview, set first.
    outerSplit.setDividerLocation(settings.getIndexAll());
    innerSplit.setDividerLocation(settings.getIndex());

    editPanel.add(outerSplit, BorderLayout.CENTER);

    // The inner divider is widened to 28 so it can hold the add button; continuous layout redraws
    // both panes while the divider is dragged.
    innerSplit.setDividerSize(28);
    innerSplit.setContinuousLayout(true);

    // The divider itself becomes a container, with a blank label along its bottom and a two-row
    // grid in its centre.
    BasicSplitPaneDivider div = ((BasicSplitPaneUI) innerSplit.getUI()).getDivider();
    div.setLayout(new BorderLayout(0, 8));
    div.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    div.add(new JLabel(" "), BorderLayout.SOUTH);


    // Adds Add Item button onto the divider
    JPanel p = new JPanel();
    div.add(p, BorderLayout.CENTER);

    // Two equal rows with a blank label on top put the button at the start of the lower half,
    // which is about the middle of the divider's height.
    p.setLayout(new GridLayout(2, 1, 0, 0));
    p.add(new JLabel(""));

    JPanel p2 = new JPanel();
    p.add(p2);
    p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));
    p2.add(addButton);

    // Without its own cursor the button would show the divider's resize cursor.
    addButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    addButton.setToolTipText("Add Item");
  }

  public void load() {
    itemList.saveItems();
  }

  public void save() {
    // Stores the current divider locations so the constructor can restore them the next time a tab
    // is built for this view.
    getSettings().setIndexAll(outerSplit.getDividerLocation());
    getSettings().setIndex(innerSplit.getDividerLocation());
  }

  //****************************************************************************************
	// Timer
  public synchronized void refresh() {
    // Runs on the worker thread started by the RefreshableTab timer, not on the event thread;
    // synchronized so two overlapping ticks on this tab run one after the other.
    itemList.refreshProblems();
  }

  //****************************************************************************************
	// Getters
  TargetsPanel getTargetTree() {
    return targetTree;
  }

  ItemsPanel getItemList() {
    return itemList;
  }
}
