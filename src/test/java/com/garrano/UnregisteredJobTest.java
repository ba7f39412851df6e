/*
 * Drives the start counter and the reminder dialog inside one JVM. setUp opens the main window
 * once; each test seeds StartCount, triggers a count through the update checker or by opening
 * links, then checks the new count and whether the reminder appeared. The tests share the window
 * and the single NagDialog instance, so a reminder from one test must have hidden itself before
 * the next runs, which assertReminded waits for.
 */
package com.garrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garrano.helper.BrowserPanel;
import com.garrano.helper.DocHelperTestSupport;
import com.garrano.helper.gui.NagDialog;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.EnvProperties;

/** Job 12: an unregistered copy reminds from the fifth start and after every 49 links. */
public class UnregisteredJobTest {
    private static Shell shell;

    @BeforeClass
    public static void setUp() {
        DocHelperTestSupport.answerHttp(); // no network: the update check stays silent
        DocHelperTestSupport.openMainWindow(new java.util.ArrayList());
        shell = BrowserPanel.shell;
    }

    /** The reminder shows, counts down and hides itself. */
    private static void assertReminded() {
        // Pumps UI events through spin until the reminder shell exists and is visible, failing
        // after 5 seconds.
        NagDialog nag = NagDialog.getInstance();
        long start = System.currentTimeMillis();
        while (nag.dialogShell == null || !nag.dialogShell.isVisible()) {
            assertTrue("no reminder", System.currentTimeMillis() - start < 5000);
            DocHelperTestSupport.spin(50);
        }
        // Then waits for it to hide itself; it must stay between 4 and 10 seconds, so both an
        // instant close and a dialog that never closes fail.
        start = System.currentTimeMillis();
        while (nag.dialogShell.isVisible()) {
            assertTrue("the reminder stays", System.currentTimeMillis() - start < 10000);
            DocHelperTestSupport.spin(50);
        }
        assertTrue(System.currentTimeMillis() - start > 4000);
    }

    @Test
    public void theFifthStartShowsTheReminder() {
        // 4 becomes 5 on this check, the first count that reminds; start() checks on its own
        // thread while assertReminded pumps events.
        EnvProperties.setString("StartCount", "4");
        new UpdateChecker(Display.getDefault(), shell).start();
        assertReminded();
        assertEquals(5, EnvProperties.getIntegerOrDefault("StartCount", 0));
    }

    @Test
    public void theFortyNinthLinkCountsAStartAndRemindsAfterTheNineteenth() {
        EnvProperties.setString("StartCount", "19");
        // 49 links count one start, taking 19 to 20, and that count shows the reminder.
        for (int i = 0; i < 49; i++) {
            HelpUtils.openLink("about:blank");
        }
        assertReminded();
        assertEquals(20, EnvProperties.getIntegerOrDefault("StartCount", 0));
    }

    @Test
    public void earlierStartsAreNotReminded() {
        EnvProperties.setString("StartCount", "3");
        // run() does the check on this thread, so the count is already 4 when it returns, still
        // below the reminding start.
        new UpdateChecker(Display.getDefault(), shell).run();
        assertEquals(4, EnvProperties.getIntegerOrDefault("StartCount", 0));
        // Passes when no dialog shell was made or it is hidden.
        assertFalse(NagDialog.getInstance().dialogShell != null && NagDialog.getInstance().dialogShell.isVisible());
    }
}
