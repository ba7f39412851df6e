/*
 * Drives the Tabs panel: it adds, removes and reorders navigator views with its buttons and
 * dialogs, then checks the help set's view list, the data files and the result of a save and
 * reopen. A second test inserts a view of a type with no editor tab and checks that tab indexes
 * still remove the right view.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.tabs.RefreshableTab;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class NavigatorTabsJobTest {
    /**
     * The dialog handler is set before the click. It fills the name, label, view type and data
     * file, then OK. Glossary, for example, gives Glossary label and Glossary.xml.
     */
    private static void addTab(HelpTabsPanel panel, final String name, final String type) {
        JobFixture.onShown(AddTabDialog.class, d -> {
            JobGui.find(d.getContentPane(), JTextField.class, 0).setText(name);
            JobGui.find(d.getContentPane(), JTextField.class, 1).setText(name + " label");
            JobGui.find(d.getContentPane(), JComboBox.class, 0).setSelectedItem(type);
            JobGui.find(d.getContentPane(), JTextField.class, 2).setText(name + ".xml");
            JobGui.click(d.getContentPane(), "OK");
        });
        JobGui.click(panel, "Add  Tab");
    }

    @Test
    public void viewsAreAddedRemovedAndMoved() throws Exception {
        JobFixture f = new JobFixture();
        JobGui.click(f.frame, "Tabs");
        HelpTabsPanel panel = JobGui.find(f.frame, HelpTabsPanel.class, 0);
        // renaming the data file to its own name (the dialog trims it) and overriding keeps the file
        JobGui.renameOverriding(JobGui.find(panel, RefreshableTab.class, 0), "TOC.xml ");
        assertTrue(new File(f.dir, "TOC.xml").exists());
        addTab(panel, "Glossary", HelpView.glossaryViewType);
        addTab(panel, "Search", HelpView.searchViewType);
        addTab(panel, "Favorites", HelpView.favoritesViewType);
        JTabbedPane tabs = JobGui.find(panel, JTabbedPane.class, 0);
        // The sample's two tabs plus the three added ones.
        assertEquals(5, tabs.getTabCount());
        tabs.setSelectedIndex(1);
        // Yes answers the confirmation; removing tab 1 takes out the Index view and deletes its
        // data file.
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "Yes"));
        JobGui.click(panel, "Remove Tab");
        assertEquals(4, tabs.getTabCount());
        assertFalse(new File(f.dir, "Index.xml").exists());
        // After the removal the order is TOC, Glossary, Search, Favorites; moving Favorites at
        // index 3 left gives TOC, Glossary, Favorites, Search.
        tabs.setSelectedIndex(3);
        JobGui.click(panel, "Move Left");
        // the moved tab edits the view that moved with it
        assertEquals(HelpSet2.getInstance().getViews().get(2), ((RefreshableTab) tabs.getComponentAt(2)).getSettings());

        // The names come from the help set loaded again from disk, not from the list edited above.
        Vector views = f.saveAndReopen().getViews();
        String names = "";
        for (int i = 0; i < views.size(); i++) {
            names += ((HelpView) views.get(i)).getName() + " ";
        }
        assertEquals("TOC Glossary Favorites Search ", names);
        assertTrue(new File(f.dir, "Glossary.xml").exists());
        assertEquals(4, JobGui.find(f.frame, JTabbedPane.class, 0).getTabCount());
    }

    @Test
    public void aViewWithNoEditorStaysAndTheTabsRemoveTheirOwnViews() throws Exception {
        JobFixture f = new JobFixture();
        f.frame.dispose();
        String hs = new String(Files.readAllBytes(f.hs.toPath()), "ISO-8859-1");
        // replaceFirst puts the Custom view ahead of the sample's first view, so it becomes view
        // 0.
        Files.write(f.hs.toPath(), hs.replaceFirst("<view>",
                "<view><name>Custom</name><type>com.example.CustomView</type></view>\n   <view>").getBytes("ISO-8859-1"));
        f.frame = JobGui.open(f.hs);
        JobGui.click(f.frame, "Tabs");
        HelpTabsPanel panel = JobGui.find(f.frame, HelpTabsPanel.class, 0);
        JTabbedPane tabs = JobGui.find(panel, JTabbedPane.class, 0);
        // Only the sample's two views get tabs: tab 1 is Index, while in the view list Custom is
        // at 0, TOC at 1 and Index at 2.
        assertEquals(2, tabs.getTabCount());
        tabs.setSelectedIndex(1);
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "Yes"));
        JobGui.click(panel, "Remove Tab");
        Vector views = HelpSet2.getInstance().getViews();
        // Removing tab 1 took out Index and not view 1, TOC, so Custom and TOC remain.
        assertEquals("Custom TOC", ((HelpView) views.get(0)).getName() + " " + ((HelpView) views.get(1)).getName());
        assertTrue(new File(f.dir, "TOC.xml").exists());
        assertFalse(new File(f.dir, "Index.xml").exists());
    }
}
