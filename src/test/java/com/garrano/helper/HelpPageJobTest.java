/*
 * Checks that F1 on the main shell opens help/index.html. Each help topic instead opens
 * ___index___.html, a copy that is rewritten with a link to that topic. When the help folder is
 * missing, the browser's address stays where it was. The window is opened once for both tests.
 */
package com.garrano.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garrano.helper.util.HelpUtils;
import com.garrano.util.AppConstants;

/** Job 11: F1 opens help/index.html; a topic opens a copy of it that names the topic. */
public class HelpPageJobTest {
    /**
     * HELP is built once from homePath when the class loads, so the second test's change to
     * homePath does not affect it.
     */
    private static final File HELP = new File(AppConstants.homePath, "help");

    @BeforeClass
    public static void setUp() {
        DocHelperTestSupport.openMainWindow(new java.util.ArrayList());
    }

    @Test
    public void f1AndTheTopicsOpenTheHelpPages() throws Exception {
        Event f1 = new Event();
        f1.keyCode = SWT.F1;
        BrowserPanel.shell.notifyListeners(SWT.KeyDown, f1);
        assertEquals("file://" + HELP + "/index.html", BrowserPanel.explorer.getLocationUrl());

        for (String topic : new String[] { "feedback.html", "configureDialog.html", "info/purchaseinfo.html" }) {
            HelpUtils.openHelpPage(topic);
            // Every topic opens the same copy file, so each pass rereads it after that topic has
            // rewritten it.
            assertEquals("file://" + HELP + "/___index___.html", BrowserPanel.explorer.getLocationUrl());
            String copy = new String(Files.readAllBytes(new File(HELP, "___index___.html").toPath()));
            // The copy must link the topic and must have its $(CurrentHtmlFile) placeholder
            // replaced.
            assertTrue(copy.contains("HREF=\"" + topic + "\"") && !copy.contains("$(CurrentHtmlFile)"));
            assertTrue(new File(HELP, topic).isFile());
        }
    }

    @Test
    public void withoutTheHelpFolderTheBrowserStaysWhereItWas() throws Exception {
        String shown = BrowserPanel.explorer.getLocationUrl();
        String home = AppConstants.homePath;
        // A fresh temporary folder has no help folder. The finally block restores homePath so that
        // the tests that follow still find theirs.
        AppConstants.homePath = Files.createTempDirectory("nohelp").toString();
        try {
            HelpUtils.openHelpPage("feedback.html");
        } finally {
            AppConstants.homePath = home;
        }
        assertEquals(shown, BrowserPanel.explorer.getLocationUrl());
    }
}
