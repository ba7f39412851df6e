package com.garrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garrano.helper.DocHelperTestSupport;
import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

/** Job 13: the update check reads newversion.txt and tells of a newer version only. */
public class UpdateCheckJobTest {
    private static Shell shell;
    private int dialogs;

    @BeforeClass
    public static void setUp() {
        DocHelperTestSupport.answerHttp();
        AppConstants.productName = "JavaDOCHelper";
        AppConstants.buildVersion = "1.5.1";
        // an unregistered copy: a few checks from a fresh start count never reach the reminder (job 12)
        EnvProperties.setString("StartCount", "0");
        shell = new Shell(Display.getDefault());
    }

    /** Runs a check to its end; a message box it opens is noted and closed with Escape. */
    private void check() {
        Display display = shell.getDisplay();
        UpdateChecker checker = new UpdateChecker(display, shell);
        checker.start();
        long end = System.currentTimeMillis() + 10000;
        while (checker.isAlive() && System.currentTimeMillis() < end) {
            display.timerExec(300, () -> {
                // a timer runs inside a message box's own loop, under NewVersionDialog.run
                if (Arrays.toString(Thread.currentThread().getStackTrace()).contains("NewVersionDialog.run")) {
                    dialogs++;
                    DocHelperTestSupport.pressEscape(display);
                }
            });
            DocHelperTestSupport.spin(400);
        }
        assertFalse(checker.isAlive());
    }

    @Test
    public void newerVersionIsShown() {
        DocHelperTestSupport.httpBody = "1.6\n";
        check();
        assertEquals(1, dialogs);
    }

    @Test
    public void noNetworkOrNoNewerVersionStaysSilent() {
        DocHelperTestSupport.httpBody = null;
        check();
        DocHelperTestSupport.httpBody = "1.5.1\n";
        check();
        assertEquals(0, dialogs);
    }
}
