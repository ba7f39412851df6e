/*
 * Drives the browser's toolbar and address combo in a main window opened once for the class with
 * no APIs. One test walks the address history through Enter, Back, Forward and Home. The other
 * hides and shows the tab panel and checks the splitter weights against the saved settings. Both
 * tests share the toolbar found in setUp.
 */
package com.garrano.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.AddressCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 10: the browser's address bar, Back, Forward, Home and the tab-panel toggle. */
public class BrowserJobTest {
    /**
     * Toolbar items are used by index: 0 toggles the tab panel, 1 is Back, 2 is Forward and 3 is
     * Home.
     */
    private static ToolBar toolBar;

    @BeforeClass
    public static void setUp() {
        DocHelperTestSupport.openMainWindow(new java.util.ArrayList());
        toolBar = DocHelperTestSupport.find(BrowserPanel.shell, ToolBar.class);
    }

    @Test
    public void addressBarBackForwardAndHome() {
        AddressCombo address = DocHelperTestSupport.find(BrowserPanel.shell, AddressCombo.class);
        ToolItem back = toolBar.getItem(1);
        ToolItem forward = toolBar.getItem(2);
        DocHelperTestSupport.enter(address, "file://" + DocHelperTestSupport.DEMO + "/index.html");
        DocHelperTestSupport.enter(address, DocHelperTestSupport.DEMO + "/overview-frame.html");
        assertTrue(back.getEnabled());
        assertFalse(forward.getEnabled());

        back.notifyListeners(SWT.Selection, new Event());
        // Going back shows the first page as a bare path, and that address is also the first entry
        // of the saved URL list.
        assertEquals(DocHelperTestSupport.DEMO + "/index.html", address.getText());
        assertEquals(DocHelperTestSupport.DEMO + "/index.html", HelperSettings.getInstance().getUrls()[0]);
        assertTrue(forward.getEnabled());

        toolBar.getItem(3).notifyListeners(SWT.Selection, new Event());
        assertEquals("about:blank", address.getText());
    }

    @Test
    public void hidingTheTabsKeepsTheSavedDivider() {
        HelperSettings settings = HelperSettings.getInstance();
        SashForm splitter = DocHelperTestSupport.find(BrowserPanel.shell, SashForm.class);
        // The weights are taken before hiding so that the saved divider can be compared after it.
        int[] saved = settings.getDividerWeights();
        toolBar.getItem(0).notifyListeners(SWT.Selection, new Event());
        // Events are spun for 200 ms so that the layout change reaches the splitter before its
        // weights are read.
        DocHelperTestSupport.spin(200);
        assertEquals(0, splitter.getWeights()[0]);
        // Hiding sets the tab side's weight to 0 but leaves the saved weights unchanged, so
        // showing the panel again can restore them.
        assertArrayEquals(saved, settings.getDividerWeights());

        toolBar.getItem(0).notifyListeners(SWT.Selection, new Event());
        assertTrue(settings.isShowControlTab());
        assertTrue(splitter.getWeights()[0] > 0);
    }
}
