/*
 * Base for the editor tabs: holds the HelpView a tab edits and an attributes panel already loaded
 * from it, and leaves load and save to subclasses. A class-wide Swing timer starts when the class
 * is loaded, first fires half a second later and then every 30 seconds. Each tick runs refresh on
 * whichever tab currentTab names, on a new thread of lower priority.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.helpauthor.HelpTabsPanel;
import com.garrano.helpauthor.internal.HelpView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public abstract class RefreshableTab extends JPanel {
  private HelpView settings;
  private AttributesPanel attributes;
  /**
   * Set from outside this class; while it is null the timer ticks do nothing.
   */
  public static RefreshableTab currentTab;

  public RefreshableTab(HelpView settings, HelpTabsPanel owner) {
    setSettings(settings);
    attributes = new AttributesPanel(owner);
    // Loaded here so a subclass constructor can place the panel already filled in.
    attributes.load(settings);
  }

  public HelpView getSettings() {
    return settings;
  }

  public void setSettings(HelpView settings) {
    this.settings = settings;
  }

  public AttributesPanel getAttributes() {
    return attributes;
  }

  public void setAttributes(AttributesPanel attributes) {
    this.attributes = attributes;
  }

  /**
   * Does nothing unless a subclass overrides it; when the timer calls it, it runs off the event
   * thread.
   */
  public void refresh() {
  }

  abstract public void load();
  abstract public void save();

  //****************************************************************************************
	// Timer
  private static Timer refreshTimer = new Timer(30000 /* ms */, new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      // Read once, so the worker refreshes the tab checked here even if currentTab changes.
      final RefreshableTab tab = currentTab;
      if (tab != null) {
        Thread t = new Thread() {
          public void run() {
            tab.refresh();
          }
        };
        // Two below the priority of the timer's event thread, so the refresh runs below UI work.
        t.setPriority(Thread.currentThread().getPriority() - 2);
        t.start();
      }
    }
  });

  static {
    refreshTimer.setInitialDelay(500);
    refreshTimer.start();
  }
}
