package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrano.gui.LookFeelMenu;
import com.garrano.helpauthor.view.Previewer;
import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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

    @Test
    public void aLookAndFeelChosenInThePreviewIsUsedByTheNextPreview() throws Exception {
        File hs = JobGui.copySample(tmp.getRoot());
        Previewer[] preview = new Previewer[1];
        try {
            SwingUtilities.invokeAndWait(() -> preview[0] = new Previewer(hs));
            LookFeelMenu menu = JobGui.find(preview[0], LookFeelMenu.class, null);
            for (Component item : menu.getMenuComponents()) {
                if (((AbstractButton) item).getText().equals("CDE/Motif")) {
                    SwingUtilities.invokeAndWait(((AbstractButton) item)::doClick);
                }
            }
            preview[0].dispose();
            UIManager.setLookAndFeel(new MetalLookAndFeel());

            SwingUtilities.invokeAndWait(() -> preview[0] = new Previewer(hs));
            assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel",
                UIManager.getLookAndFeel().getClass().getName());
        } finally {
            preview[0].dispose();
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        }
    }

    @Test
    public void savingTheEditorsPropertiesKeepsWhatThePreviewerStoredMeanwhile() throws Exception {
        JobGui.copySample(tmp.getRoot());
        EnvProperties.getString("user");
        // The previewer runs in another process and writes the same file.
        File file = new File(AppConstants.getConfigPath(), "JavaHelpAuthor.properties");
        Properties other = load(file);
        other.setProperty("previewerChoice", "kept");
        try (OutputStream out = new FileOutputStream(file)) {
            other.store(out, null);
        }
        EnvProperties.saveProperties();
        assertEquals("kept", load(file).getProperty("previewerChoice"));
    }

    private static Properties load(File file) throws Exception {
        Properties p = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            }
        }
        return p;
    }
}
