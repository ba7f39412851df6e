/*
 * Runs each test against real child JVMs. start() launches a java process whose user.home is the
 * temporary folder, home() writes the settings file that process reads, and waitFor() scans its
 * merged output for a marker line. The child runs main() here, whose control thread waits for the
 * shell, prints its bounds and address, then blocks on standard input; close() writes one line
 * there and waits for the process to end. The first test restarts to check that the bounds and
 * address written on close are read back; the second starts a plain second copy and checks that
 * the running copy saves the names it was handed.
 */
package com.garrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrano.helper.BrowserPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts JavaDOCHelper in its own process (it ends with System.exit), on the display that
 * xvfb-run gives. The process runs main() below, which reports the window once it is open and,
 * on a line from the test, closes it as its close box does, optionally after moving it.
 */
public class JavaDOCHelperTest {
    /**
     * A fresh folder per test; it is user.home for every child process, so each test has its own
     * settings directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every process made by start(), so stopAll can kill any still running when an assertion fails
     * or a test times out.
     */
    private final List<Process> processes = new ArrayList<>();

    @After
    public void stopAll() {
        // Runs after every test, pass or fail, so no child JVM outlives the test that started it.
        processes.forEach(Process::destroyForcibly);
    }

    /**
     * Entry point of the child JVM; JavaDOCHelper.main runs on this thread, so the test's own
     * steps run on a separate control thread.
     */
    public static void main(String[] args) throws Exception {
        Thread control = new Thread(() -> {
            try {
                // Polls until the program has published its shell in the static field; nothing
                // below may touch the display before then.
                while (BrowserPanel.shell == null) {
                    Thread.sleep(100);
                }
                Shell shell = BrowserPanel.shell;
                Display display = shell.getDisplay();
                // SWT widgets may only be used on the display's thread, hence asyncExec; the
                // printed line looks like "opened 40,30,700,500 " followed by the address.
                display.asyncExec(() -> {
                    Rectangle b = shell.getBounds();
                    System.out.println("opened " + b.x + "," + b.y + "," + b.width + "," + b.height + " "
                            + BrowserPanel.explorer.getLocationUrl());
                });
                // Blocks until the test writes one line: either four comma-separated numbers or an
                // empty line.
                String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
                display.asyncExec(() -> {
                    // An empty line skips the move; "60,50,640,480" becomes x=60, y=50, width=640,
                    // height=480 before the close, so the close saves these bounds.
                    if (line.length() > 0) {
                        int[] b = Arrays.stream(line.split(",")).mapToInt(Integer::parseInt).toArray();
                        shell.setBounds(b[0], b[1], b[2], b[3]);
                    }
                    // Closing the shell runs the program's own shutdown, unlike destroying the
                    // process, so settings get written.
                    shell.close();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Daemon, so this thread does not keep the JVM alive once the program ends.
        control.setDaemon(true);
        control.start();
        JavaDOCHelper.main(args);
    }

    /**
     * Prepares user.home: a config folder whose settings name a home page with ? and & in its file
     * name, one API directory with an empty index-all.html, and saved bounds 40,30,700,500.
     * Returns the config folder so a test can read the settings written on close.
     */
    private File home() throws Exception {
        File config = folder.newFolder(".JavaDOCHelper");
        File page = folder.newFile("find?a=1&b=2.html");
        Files.writeString(page.toPath(), "<html>home</html>");
        File api = folder.newFolder("api");
        Files.writeString(new File(api, "index-all.html").toPath(), "<html></html>");
        // Inside an XML attribute & has to be written as &amp;, or the settings file would not be
        // well-formed.
        Files.writeString(new File(config, "JavaDOCHelper_EnvManager.xml").toPath(), "<Env>\n<Homepage path=\""
                + page.toString().replace("&", "&amp;") + "\" />\n<APIDirectories><APINamePath name=\"api\" path=\"" + api + "\"/></APIDirectories>\n"
                + "<WindowBounds bounds=\"40,30,700,500\" />\n</Env>\n");
        return config;
    }

    private Process start(String mainClass, String... args) throws Exception {
        // Uses the running JVM's java binary and the test class path, preferring
        // surefire.test.class.path when set and falling back to java.class.path.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + folder.getRoot(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), mainClass));
        command.addAll(Arrays.asList(args));
        // Standard error is merged into standard output so waitFor sees marker lines and stack
        // traces in one stream.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        processes.add(process);
        return process;
    }

    /** Reads the process's output up to the first line that starts with prefix. */
    private static String waitFor(Process process, String prefix) throws Exception {
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // If the process exits without printing the line, readLine returns null and the
        // AssertionError follows.
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        throw new AssertionError("no line " + prefix);
    }

    private static void close(Process process, String bounds) throws Exception {
        // Autoflush makes the line reach the child at once; the child then applies it and closes,
        // and the process must end within 20 seconds.
        PrintWriter in = new PrintWriter(process.getOutputStream(), true);
        in.println(bounds);
        assertTrue(process.waitFor(20, TimeUnit.SECONDS));
    }

    /** Opens at the saved bounds with the home page; a home page and address with & survive the restart. */
    @Test(timeout = 60000)
    public void closeSavesSettingsThatTheNextStartReads() throws Exception {
        // The second start must open where the first was moved to, with the same address, which
        // shows the & in the path survived writing and reading the settings.
        home();
        String homePage = new File(folder.getRoot(), "find?a=1&b=2.html").toString();
        Process helper = start(JavaDOCHelperTest.class.getName());
        assertEquals("opened 40,30,700,500 " + homePage, waitFor(helper, "opened"));
        close(helper, "60,50,640,480");
        helper = start(JavaDOCHelperTest.class.getName());
        assertEquals("opened 60,50,640,480 " + homePage, waitFor(helper, "opened"));
        // An empty line closes without moving.
        close(helper, "");
    }

    @Test(timeout = 60000)
    public void secondStartHandsItsArgumentsToTheRunningCopy() throws Exception {
        File config = home();
        Process helper = start(JavaDOCHelperTest.class.getName());
        waitFor(helper, "opened");
        // A second copy started directly with a method and a class name; it must exit by itself
        // within 20 seconds after handing them over.
        Process second = start(JavaDOCHelper.class.getName(), "toString", "Object");
        assertTrue(second.waitFor(20, TimeUnit.SECONDS));
        // Waits for the running copy's Rec= line before closing, so the close comes after the
        // hand-over reached it and the saved settings can hold the names.
        waitFor(helper, "Rec=");
        close(helper, "");
        String settings = Files.readString(new File(config, "JavaDOCHelper_EnvManager.xml").toPath());
        assertTrue(settings, settings.contains("currentMethodName=\"toString\" currentClassName=\"Object\""));
    }
}
