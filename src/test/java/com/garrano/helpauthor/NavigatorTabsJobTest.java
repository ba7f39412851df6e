package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.internal.HelpView;

import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class NavigatorTabsJobTest {
    private static void addTab(HelpTabsPanel panel, final String name, final String type) {
        JobFixture.onShown(AddTabDialog.class, d -> {
            JobFixture.find(d.getContentPane(), JTextField.class, 0).setText(name);
            JobFixture.find(d.getContentPane(), JTextField.class, 1).setText(name + " label");
            JobFixture.find(d.getContentPane(), JComboBox.class, 0).setSelectedItem(type);
            JobFixture.find(d.getContentPane(), JTextField.class, 2).setText(name + ".xml");
            JobFixture.click(d.getContentPane(), "OK");
        });
        JobFixture.click(panel, "Add  Tab");
    }

    @Test
    public void viewsAreAddedRemovedAndMoved() throws Exception {
        JobFixture f = new JobFixture();
        JobFixture.click(f.frame, "Tabs");
        HelpTabsPanel panel = JobFixture.find(f.frame, HelpTabsPanel.class, 0);
        addTab(panel, "Glossary", HelpView.glossaryViewType);
        addTab(panel, "Search", HelpView.searchViewType);
        addTab(panel, "Favorites", HelpView.favoritesViewType);
        JTabbedPane tabs = JobFixture.find(panel, JTabbedPane.class, 0);
        assertEquals(5, tabs.getTabCount());
        tabs.setSelectedIndex(1);
        JobFixture.onShown(JDialog.class, d -> JobFixture.click(d.getContentPane(), "Yes"));
        JobFixture.click(panel, "Remove Tab");
        assertEquals(4, tabs.getTabCount());
        assertFalse(new File(f.dir, "Index.xml").exists());
        tabs.setSelectedIndex(3);
        JobFixture.click(panel, "Move Left");

        Vector views = f.saveAndReopen().getViews();
        String names = "";
        for (int i = 0; i < views.size(); i++) {
            names += ((HelpView) views.get(i)).getName() + " ";
        }
        assertEquals("TOC Glossary Favorites Search ", names);
        assertTrue(new File(f.dir, "Glossary.xml").exists());
        assertEquals(4, JobFixture.find(f.frame, JTabbedPane.class, 0).getTabCount());
    }
}
