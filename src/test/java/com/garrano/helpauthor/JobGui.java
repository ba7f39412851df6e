package com.garrano.helpauthor;

import com.garrano.helpauthor.gui.RenameDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Small helpers for the job tests: a sample help set, the editor on it, and finding windows. */
final class JobGui {
    static {
        // Each test run starts as a new user: the test home holds no settings yet.
        GeneralUtils.deleteRecursively(new File(AppConstants.getConfigPath()));
        AppConstants.ensureHomeDirectory(null);
    }

    /** Copies samples/HelloJavaHelp into dir and opens the editor on its hello.hs. */
    static HelpAuthorFrame openSample(File dir) throws Exception {
        return open(copySample(dir));
    }

    static File copySample(File dir) throws Exception {
        for (File f : new File("samples/HelloJavaHelp").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return new File(dir, "hello.hs");
    }

    static HelpAuthorFrame open(File helpSetFile) throws Exception {
        HelpSet2.setInstance(HelpSet2.load(helpSetFile));
        SwingUtilities.invokeAndWait(() -> new HelpAuthorFrame());
        return HelpAuthorFrame.instance;
    }

    /** The first component of the type below root, depth first; with a text, the button with that text
     *  (trimmed) or tool tip. */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        return type.cast(search(root, type, text, new int[] { 0 }));
    }

    /** The n-th component of the type below root, depth first. */
    static <T extends Component> T find(Container root, Class<T> type, int n) {
        return type.cast(search(root, type, null, new int[] { n }));
    }

    private static Component search(Container c, Class<?> type, String text, int[] left) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText().trim())
                    || text.equals(((AbstractButton) k).getToolTipText()))
                    && left[0]-- == 0) {
                return k;
            }
            if (k instanceof Container) {
                Component f = search((Container) k, type, text, left);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits up to 20 s for a showing dialog with the title. */
    static Dialog waitDialog(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Exit, then Cancel at its question: the editor stores its settings and properties and stays open. */
    static void exitCancelled(HelpAuthorFrame frame) throws InterruptedException {
        SwingUtilities.invokeLater(frame::exitApplication);
        Dialog ask = waitDialog("Acmesoft JavaHelpAuthor");
        click(ask, "Cancel");
        for (int i = 0; i < 50 && ask.isShowing(); i++) Thread.sleep(100);
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks the button with the text (trimmed) or tool tip below root, on the event thread, and returns
     *  when the click is done. */
    static void click(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, text);
        if (SwingUtilities.isEventDispatchThread()) {
            button.doClick();
        } else {
            try {
                SwingUtilities.invokeAndWait(button::doClick);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Clicks Rename below root, enters the name in the rename dialog and answers Yes when it asks to
     *  override the file at that name; returns when the rename is done. */
    static void renameOverriding(Container root, final String name) {
        JobFixture.onShown(RenameDialog.class, d -> {
            find(d.getContentPane(), JTextField.class, 0).setText(name);
            click(d.getContentPane(), "OK");
        });
        new Thread(() -> {
            try {
                click(waitDialog("Sampleware JavaHelpAuthor"), "Yes");
            } catch (InterruptedException e) {
            }
        }).start();
        click(root, "Rename");
    }

    /** The item of a menu in the editor's menu bar. */
    static AbstractButton menuItem(Container root, String menu, String item) {
        for (Component c : find(root, JMenu.class, menu).getMenuComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(item)) {
                return (AbstractButton) c;
            }
        }
        return null;
    }
}
