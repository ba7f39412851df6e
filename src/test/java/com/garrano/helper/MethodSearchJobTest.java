/*
 * Searches members in the Search tab of a new user's window, sorts the results by column and opens
 * one with Enter. A second test feeds a small hand-written index page straight to IndexParser to
 * check which entries a member and class query collects.
 */
package com.garrano.helper;

import static com.garrano.helper.DocHelperTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import javax.swing.text.html.parser.ParserDelegator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.garrano.helper.internal.ApiItem;
import com.garrano.helper.internal.ApiQuery;
import com.garrano.helper.internal.IndexParser;

/** Search tab: members by name and class from the index page, sorted by column, opened. */
public class MethodSearchJobTest {
    @Test
    public void findsMembersSortsThemAndOpensOne() {
        Composite tab = showTab(openWindow(), "Search");
        Combo name = (Combo) all(tab, Combo.class).get(0);
        Combo type = (Combo) all(tab, Combo.class).get(1);
        Table table = (Table) all(tab, Table.class).get(0);

        // The prefix p finds two members, pad(String, int) in com.example.util.Strings and PI, and
        // pad is listed first.
        enter(name, "p");
        assertEquals(2, table.getItemCount());
        assertEquals("pad(String, int)", table.getItem(0).getText(0));
        assertEquals("com.example.util.Strings", table.getItem(0).getText(1));

        // Sorting on the class column puts PI first, because com.example.shapes.Circle sorts
        // before com.example.util.Strings.
        table.getColumn(1).notifyListeners(SWT.Selection, new Event());
        assertEquals("PI", table.getItem(0).getText(0));
        table.setSelection(0);
        // Enter on the selected row opens the member's anchor in its class page.
        key(table, '\r');
        assertTrue(shown(), shown().endsWith("/com/example/shapes/Circle.html#PI"));

        // The name is set without an event. Enter on the class combo then runs one search with
        // both fields, which leaves only Shape's area.
        name.setText("area");
        enter(type, "Shape");
        assertEquals(1, table.getItemCount());
        assertEquals("com.example.shapes.Shape", table.getItem(0).getText(1));
    }

    /**
     * A minimal index page with one package entry, then one class entry and one method entry, each
     * in the DT form the parser reads.
     */
    static final String INDEX = "<HTML><BODY><DL>"
            + "<DT><A HREF=\"a/package-summary.html\"><B>a.b</B></A> - package a.b<DD>&nbsp;"
            + "<DT><A HREF=\"a/b/Player.html\"><B>Player</B></A> - Class in <A HREF=\"a/b/package-summary.html\">a.b</A><DD>x"
            + "<DT><A HREF=\"a/b/Player.html#play()\"><B>play()</B></A> - Method in class a.b.<A HREF=\"a/b/Player.html\">Player</A><DD>x"
            + "</DL></BODY></HTML>";

    /**
     * Runs the parser over INDEX with /api as the base folder and returns the items it collected.
     */
    static Vector parse(String member, String className) throws Exception {
        Vector found = new Vector();
        new ParserDelegator().parse(new StringReader(INDEX), new IndexParser(new ApiQuery(member, className), "/api", found), true);
        return found;
    }

    @Test
    public void termsAfterAPackageEntryAreFoundAndTheClassFilterMatchesAsWritten() throws Exception {
        // Player matches only the class entry, so the play() method entry is not counted.
        assertEquals(1, parse("Player", null).size());
        // The full path is the base folder joined to the entry's href, anchor included.
        assertEquals("/api/a/b/Player.html#play()", ((ApiItem) parse("play", "Player").get(0)).getFullPath());
        assertEquals(1, parse("play", "a.b.Player").size());
        // The class filter matches Player and a.b.Player but not b.Player, so a partial package
        // prefix finds nothing.
        assertEquals(0, parse("play", "b.Player").size());
    }
}
