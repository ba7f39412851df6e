/*
 * Checks through the window list panel that removing a selected window removes the presentation at
 * the same index in the help set's list, and that the window after it becomes selected.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;

import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.Presentation;

import java.util.Vector;

import javax.swing.JList;

import org.junit.Test;

/** The panels edit a list on screen and the help set's list by the same index. */
public class ListOrderRulesTest {
    @Test
    public void removingAMiddleWindowRemovesThatPresentation() throws Exception {
        JobFixture f = new JobFixture();
        WindowListPanel others = JobGui.find(f.frame, WindowListPanel.class, 0);
        for (int i = 0; i < 3; i++) {
            JobGui.click(others, "Add Window (Presentation)");
        }
        // The same Vector object is read again after Remove, so the size check depends on Remove
        // changing this list itself.
        Vector windows = HelpSet2.getInstance().getPresentations();
        String last = ((Presentation) windows.get(2)).getName();
        JList list = JobGui.find(others, JList.class, 0);
        // Index 1 is the middle of three windows, so after removal the former index 2 is expected
        // at index 1, both in the list and as the selected window.
        list.setSelectedIndex(1);
        JobGui.click(others, "Remove Window (Presentation)");
        assertEquals(2, windows.size());
        assertEquals(last, ((Presentation) windows.get(1)).getName());
        assertEquals(last, others.getSelectedWindow().getName());
        f.frame.dispose();
    }
}
