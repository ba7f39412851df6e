package com.garrano.helper;

import static com.garrano.helper.DocHelperTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.garrano.helper.util.HelpUtils;
import com.garrano.util.GeneralUtils;

/** Search2 tab: the API's missing index is built in the background, then searched with AND and OR. */
public class TopicSearchJobTest {
    @Test
    public void buildsTheIndexThenFindsTopicsWithAndOrAndOpensOne() throws Exception {
        Shell shell = openWindow();
        File index = new File(SearchConstants.indexDirectory, HelpUtils.sanitizeFileName(DEMO));
        GeneralUtils.deleteRecursively(index);
        HelpUtils.startIndexing(HelperSettings.getInstance().getApiDirectories());
        for (int i = 0; i < 300 && !index.isDirectory(); i++) {
            Thread.sleep(100);
        }
        assertTrue(index.isDirectory());

        Composite tab = showTab(shell, "Search2");
        Combo keywords = (Combo) all(tab, Combo.class).get(0);
        Table table = (Table) all(tab, Table.class).get(0);
        enter(keywords, "radius AND padding");
        assertEquals(1, table.getItemCount());
        assertEquals("Index", table.getItem(0).getText(0));

        enter(keywords, "radius or padding");
        assertEquals(3, table.getItemCount());
        // a new search lists by level again, so the Title header sorts once more
        table.getColumn(0).notifyListeners(SWT.Selection, new Event());
        enter(keywords, "radius or padding");
        table.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("Circle", table.getItem(0).getText(0));
        for (int i = 0; i < table.getItemCount(); i++) {
            if (table.getItem(i).getText(0).equals("Circle")) {
                table.setSelection(i);
            }
        }
        key(table, '\r');
        assertEquals(DEMO + "/com/example/shapes/Circle.html", shown());

        // a page with the short .htm extension is indexed too
        enter(keywords, "hexagon");
        assertEquals(1, table.getItemCount());
        assertEquals("Shape notes", table.getItem(0).getText(0));

        // a query that does not parse shows its error and leaves no index file open
        shell.getDisplay().timerExec(500, () -> pressEscape(shell.getDisplay()));
        enter(keywords, "(radius");
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(index.getCanonicalPath()));
        }
    }
}
