package com.garrano.helper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.garrano.util.AppConstants;

/** Builds JavaDOCHelper's main window as its main does; answers http in this JVM without a network. */
public class DocHelperTestSupport {
    /** The body every http address answers with; null fails the connection as with no network. */
    public static String httpBody;

    public static BrowserPanel openMainWindow() {
        AppConstants.productName = "JavaDOCHelper";
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new FillLayout());
        BrowserPanel panel = BrowserPanel.create(shell);
        panel.buildLayout(shell);
        shell.setSize(1000, 700);
        shell.open();
        return panel;
    }

    /** A shown page goes to the Favorite tab, which needs it built until job 9's fix lands. */
    public static void buildFavoriteTab() {
        for (TabItem item : find(BrowserPanel.shell, TabFolder.class).getItems()) {
            if (item.getText().equals("Favorite")) {
                BrowserPanel.getInstance().loadTabContent(item);
            }
        }
    }

    /** The first control of the type under parent, depth first. */
    public static <T> T find(Composite parent, Class<T> type) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T t = c instanceof Composite ? find((Composite) c, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static void spin(long millis) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    /** Serves http from httpBody, so no test reaches an address the code names. */
    public static void answerHttp() {
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }

                    public InputStream getInputStream() throws IOException {
                        if (httpBody == null) {
                            throw new IOException("no network");
                        }
                        return new ByteArrayInputStream(httpBody.getBytes());
                    }
                };
            }
        });
    }
}
