package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.view.Previewer;
import com.garrano.util.AppConstants;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

// The look and feel test runs first: its editor must read the properties after the first preview stored its choice.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreviewJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void previewSavesAndStartsThePreviewerOnTheHelpSet() throws Exception {
        HelpAuthorFrame frame = JobGui.openSample(tmp.getRoot());
        File hs = new File(tmp.getRoot(), "hello.hs");
        hs.setLastModified(0);
        JobGui.click(frame, "Preview");
        ProcessHandle child = null;
        for (int i = 0; i < 100 && child == null; i++) {
            Thread.sleep(100);
            child = ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("")
                .contains("com.garrano.helpauthor.view.Previewer " + hs)).findFirst().orElse(null);
        }
        try {
            assertNotNull(child);
            assertTrue(hs.lastModified() > 0);
            // A previewer that cannot start ends at once.
            Thread.sleep(3000);
            assertTrue(child.isAlive());
        } finally {
            if (child != null) child.destroy();
            frame.dispose();
        }
    }

    /** The previewer in a JVM of its own, as Preview starts it: it tells its look and feel, then picks the
     *  one named on its input and closes. */
    public static void main(String[] args) throws Exception {
        Previewer[] preview = new Previewer[1];
        SwingUtilities.invokeAndWait(() -> preview[0] = new Previewer(new File(args[0])));
        System.out.println(UIManager.getLookAndFeel().getName());
        String name = new BufferedReader(new InputStreamReader(System.in)).readLine();
        // the menu bar's one menu (JobGui, which empties the settings folder, stays out of this JVM)
        for (Component item : ((JMenuBar) preview[0].getContentPane().getComponent(0)).getMenu(0).getMenuComponents()) {
            if (((AbstractButton) item).getText().equals(name)) {
                SwingUtilities.invokeAndWait(((AbstractButton) item)::doClick);
            }
        }
        preview[0].closeAndExit();
    }

    /** Starts a previewer in the help set's folder on the bare file name, and checks the look and feel it
     *  opens with. */
    private static Process preview(File hs, String lookAndFeel) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                PreviewJobTest.class.getName(), hs.getName()).directory(hs.getParentFile())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertEquals(lookAndFeel, new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
        return p;
    }

    private static void choose(Process preview, String lookAndFeel) throws Exception {
        new PrintWriter(preview.getOutputStream(), true).println(lookAndFeel);
        assertTrue(preview.waitFor(20, TimeUnit.SECONDS));
    }

    private static Properties stored() throws Exception {
        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(new File(AppConstants.getConfigPath(), "JavaHelpAuthor.properties"))) {
            stored.load(in);
        }
        return stored;
    }

    // a previewer that cannot find its help set waits on an error message and tells nothing
    @Test(timeout = 120000)
    public void aLookAndFeelChosenInThePreviewIsUsedByTheNextPreviewAndKeepsWhatTheEditorStored() throws Exception {
        File hs = JobGui.copySample(tmp.getRoot());
        choose(preview(hs, "Metal"), "CDE/Motif");
        HelpAuthorFrame frame = JobGui.open(hs);
        frame.saveHelpSet();
        JobGui.exitCancelled(frame);
        Process second = preview(hs, "CDE/Motif");
        frame.saveHelpSet();
        JobGui.exitCancelled(frame);
        // the previewer, open since before the editor's second save, stores its choice after the editor's count
        choose(second, "Metal");
        assertEquals("2", stored().getProperty("ssstimes"));
        JobGui.exitCancelled(frame);
        frame.dispose();
        assertEquals(MetalLookAndFeel.class.getName(), stored().getProperty("LookAndFeel"));
    }
}
