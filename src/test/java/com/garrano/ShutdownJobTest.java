/*
 * Checks shutdown in a separate JVM: the test starts main() with a fresh user.home and a copied
 * demo page, main() opens an anchor on that page and closes the window on the UI thread, and the
 * test then inspects the disk. A normal exit, a saved StartCount of 1, no ___ copy beside the page
 * and the page itself still present are all required.
 */
package com.garrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.garrano.helper.BrowserPanel;
import com.garrano.helper.DocHelperTestSupport;
import com.garrano.helper.util.HelpUtils;

/** Job 14: closing the window saves the properties and deletes the temporary copies (JavaDOCHelperTest reads the saved settings back). */
public class ShutdownJobTest {
    /** In a JVM of its own: starts the program, opens an anchor with a space (a temporary copy), closes the window. */
    public static void main(String[] args) {
        DocHelperTestSupport.answerHttp();
        new Thread(() -> {
            // Busy-waits until the browser field is set, then uses the shell field, which must be
            // set by that point too.
            while (BrowserPanel.explorer == null) {
                Thread.yield();
            }
            // openLink and close run on the UI thread in that order, so the copy exists before
            // shutdown has to delete it.
            BrowserPanel.shell.getDisplay().asyncExec(() -> {
                HelpUtils.openLink(args[0] + "#a b");
                BrowserPanel.shell.close();
            });
        }).start();
        JavaDOCHelper.main(new String[0]);
    }

    @Test
    public void closingSavesAndDeletesTheTemporaryCopies() throws Exception {
        // A fresh home means no properties exist before the run, so the StartCount of 1 comes from
        // this single start.
        File home = Files.createTempDirectory("home").toFile();
        File page = new File(Files.createTempDirectory("api").toFile(), "Circle.html");
        Files.copy(new File("src/test/resources/javadoc/demo/com/example/shapes/Circle.html").toPath(), page.toPath());
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), ShutdownJobTest.class.getName(), page.getPath())
                .inheritIO().start();
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        // Zero means the program's own exit path ran to its end.
        assertEquals(0, run.exitValue());

        File config = new File(home, ".JavaDOCHelper");
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(config, "JavaDOCHelper.properties"))) {
            properties.load(in);
        }
        assertEquals("1", properties.getProperty("StartCount"));
        // The copy sits next to the page with a ___ prefix; it must be gone while the original
        // stays.
        assertFalse(new File(page.getParent(), "___Circle.html").exists());
        assertTrue(page.isFile());
    }
}
