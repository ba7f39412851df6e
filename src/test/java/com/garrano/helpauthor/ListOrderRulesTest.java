package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;

import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.Presentation;
import com.garrano.helpauthor.tabs.RefreshableTab;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** The panels edit a list on screen and the help set's list by the same index. */
public class ListOrderRulesTest {
    @Test
    public void removingAMiddleWindowRemovesThatPresentation() throws Exception {
        JobFixture f = new JobFixture();
        WindowListPanel others = JobFixture.find(f.frame, WindowListPanel.class, 0);
        for (int i = 0; i < 3; i++) {
            JobFixture.click(others, "Add Window (Presentation)");
        }
        Vector windows = HelpSet2.getInstance().getPresentations();
        String last = ((Presentation) windows.get(2)).getName();
        JList list = JobFixture.find(others, JList.class, 0);
        list.setSelectedIndex(1);
        JobFixture.click(others, "Remove Window (Presentation)");
        assertEquals(2, windows.size());
        assertEquals(last, ((Presentation) windows.get(1)).getName());
        assertEquals(last, others.getSelectedWindow().getName());
        f.frame.dispose();
    }

    @Test
    public void movingATabMovesItsView() throws Exception {
        JobFixture f = new JobFixture();
        HelpTabsPanel panel = JobFixture.find(f.frame, HelpTabsPanel.class, 0);
        JTabbedPane tabs = JobFixture.find(panel, JTabbedPane.class, 0);
        tabs.setSelectedIndex(0);
        JobFixture.click(panel, "Move Right");
        Vector views = HelpSet2.getInstance().getViews();
        assertEquals("Index TOC", ((HelpView) views.get(0)).getName() + " " + ((HelpView) views.get(1)).getName());
        assertEquals(views.get(0), ((RefreshableTab) tabs.getComponentAt(0)).getSettings());
        tabs.setSelectedIndex(1);
        JobFixture.click(panel, "Move Left");
        assertEquals("TOC", ((HelpView) views.get(0)).getName());
        f.frame.dispose();
    }
}
