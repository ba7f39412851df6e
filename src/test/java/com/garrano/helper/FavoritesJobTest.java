/*
 * Walks the Favorite tab end to end. The topic text follows the page shown. Pages are added, then
 * one is renamed through the list's context menu, displayed and removed. A new settings object
 * reads the saved favorites back. A last check covers a page title split over several lines and
 * makes sure the page file is closed after its title is read.
 */
package com.garrano.helper;

import static com.garrano.helper.DocHelperTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.garrano.helper.util.HelpUtils;

/** Favorite tab: the page shown is the current topic; Add, Rename, Display, Remove; kept in the settings. */
public class FavoritesJobTest {
    @Test
    public void pagesShownBecomeFavoritesThatAreRenamedDisplayedRemovedAndSaved() throws Exception {
        Shell shell = openWindow();
        String circle = DEMO + "/com/example/shapes/Circle.html";
        HelpUtils.openLink("file://" + circle);
        Composite tab = showTab(shell, "Favorite");
        List topics = (List) all(tab, List.class).get(0);
        assertEquals("Circle", ((Text) all(tab, Text.class).get(0)).getText());
        click(tab, "Add");
        HelpUtils.openLink(DEMO + "/com/example/util/Strings.html");
        click(tab, "Add");
        assertArrayEquals(new String[] { "Circle", "Strings" }, topics.getItems());

        topics.setSelection(0);
        // Context menu item 3 is the one that brings up the Rename dialog, which the loop below
        // fills in and confirms.
        topics.getMenu().getItem(3).notifyListeners(SWT.Selection, null);
        for (Shell dialog : Display.getDefault().getShells()) {
            if (dialog.getText().equals("Rename")) {
                ((Text) all(dialog, Text.class).get(0)).setText("Round");
                click(dialog, "OK");
            }
        }
        click(tab, "Display");
        assertEquals(circle, shown());

        topics.setSelection(1);
        click(tab, "Remove");
        // Removing row 1, the last row, moves the selection to row 0, the one that remains.
        assertArrayEquals(new String[] { "Round" }, topics.getItems());
        assertEquals(0, topics.getSelectionIndex());

        HelperSettings.getInstance().save();
        // A new HelperSettings object reads what save wrote, so the favorite is checked as stored,
        // not as held in memory.
        Favorite kept = (Favorite) new HelperSettings().getFavorites().get(0);
        assertEquals("Round", kept.getTitle());
        assertEquals(circle, kept.getUrl());

        // a title over several lines is read, and the page is not left open
        File notes = new File(DEMO + "/com/example/shapes/doc-files/notes.htm");
        HelpUtils.openLink(notes.getPath());
        assertEquals("Shape notes", ((Text) all(tab, Text.class).get(0)).getText());
        // On Linux, /proc/self/fd lists this process's open files. The notes page must not be
        // among them once its title has been read.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(notes.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
