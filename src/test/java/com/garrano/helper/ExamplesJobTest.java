/*
 * Opens a new user's window, selects a package row in the Examples tab and checks that the page
 * shown is the shipped example file for that row. It then types a keyword into the tab's combo and
 * checks the search address the browser receives.
 */
package com.garrano.helper;

import static com.garrano.helper.DocHelperTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.garrano.util.AppConstants;

/** Examples tab: a package row opens its shipped page; the keyword search hands its address to the browser. */
public class ExamplesJobTest {
    @Test
    public void aPackageRowOpensItsPageAndTheSearchHandsOnItsAddress() {
        Composite tab = showTab(openWindow(), "Examples");
        Table table = (Table) all(tab, Table.class).get(0);
        table.setSelection(1);
        table.notifyListeners(SWT.Selection, new Event());
        // The page path is built from the row text: a row reading X gives
        // homePath/examples/X.html.
        String page = AppConstants.homePath + "/examples/" + table.getItem(1).getText() + ".html";
        assertEquals(page, shown());
        // The example page must also exist on disk, not just be named in the address.
        assertTrue(page, new File(page).isFile());

        enter((Combo) all(tab, Combo.class).get(0), "zip");
        // The keyword ends up as a words query parameter at the end of the address.
        assertTrue(shown(), shown().endsWith("?words=zip"));
    }
}
