package com.garrano.helpauthor;

import com.garrano.helpauthor.internal.HelpSet2;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.help.HelpSet;
import javax.swing.SwingUtilities;

/**
 * Opens a copy of the sample help set in the editor window, as a user would, and answers the
 * modal dialogs that the editor opens.
 */
class JobFixture {
    File dir;
    File hs;
    HelpAuthorFrame frame;

    JobFixture() throws Exception {
        dir = Files.createTempDirectory(new File("target").toPath(), "job").toFile();
        hs = JobGui.copySample(dir);
        new File(dir, "dir").mkdir();
        Files.copy(new File(dir, "hello.html").toPath(), new File(dir, "dir/file.html").toPath());
        Files.copy(new File("src/main/resources/com/garrano/helpauthor/images/blank.gif").toPath(),
                new File(dir, "dir/icon.gif").toPath());
        Files.copy(new File(dir, "dir/icon.gif").toPath(), new File(dir, "dir/tips&tricks.gif").toPath());
        frame = JobGui.open(hs);
    }

    /** File > Save, then the saved help set read back by the editor and by JavaHelp. */
    HelpSet2 saveAndReopen() throws Exception {
        frame.saveHelpSet();
        frame.dispose();
        new HelpSet(null, hs.toURI().toURL());
        frame = JobGui.open(hs);
        return HelpSet2.getInstance();
    }

    /** Runs the action on the next shown window of the type, once it is up. */
    static <T extends Window> void onShown(final Class<T> type, final Consumer<T> action) {
        Thread t = new Thread() {
            public void run() {
                for (int i = 0; i < 400; i++) {
                    Window[] all = Window.getWindows();
                    for (int j = all.length - 1; j >= 0; j--) {
                        if (type.isInstance(all[j]) && all[j].isShowing()) {
                            final T w = type.cast(all[j]);
                            // lets the window's own shown events run first
                            try { Thread.sleep(300); } catch (InterruptedException e) { return; }
                            SwingUtilities.invokeLater(() -> action.accept(w));
                            return;
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
