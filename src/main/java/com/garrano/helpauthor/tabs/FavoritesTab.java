/*
 * Shows a Favorites view as nothing more than its attributes panel, pinned to the top with a fixed
 * titled border.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.helpauthor.HelpTabsPanel;
import com.garrano.helpauthor.internal.HelpView;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class FavoritesTab extends RefreshableTab {
  public FavoritesTab(HelpView settings, HelpTabsPanel owner) {
    super(settings, owner);

    setLayout(new BorderLayout());

    // Insert attributes panel at the top of the screen
    AttributesPanel p = getAttributes();
    p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Base Attributes - Favorites"));
    add(p, BorderLayout.NORTH);
  }

  /**
   * Nothing beyond the attributes is edited here, and those write into the view as they change, so
   * both hooks are empty.
   */
  public void load() {}
  public void save() {}
}
