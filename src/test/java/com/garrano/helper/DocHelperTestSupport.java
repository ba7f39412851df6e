package com.garrano.helper;

import com.garrano.helper.internal.ApiNamePath;
import com.garrano.util.AppConstants;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/** Builds the main window as JavaDOCHelper.main does, on the test thread, and finds its widgets. */
public class DocHelperTestSupport {
	public static final String DEMO = new File("src/test/resources/javadoc/demo").getAbsolutePath();

	public static List apis(String name, String path) {
		List list = new ArrayList();
		list.add(new ApiNamePath(name, path));
		return list;
	}

	public static Shell openMainWindow(List apiItems) {
		AppConstants.productName = "JavaDOCHelper";
		AppConstants.ensureHomeDirectory((java.awt.Component) null);
		HelperSettings.getInstance().setApiDirectories(apiItems);
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		BrowserPanel.create(shell).buildLayout(shell);
		shell.setSize(1000, 700);
		shell.open();
		return shell;
	}

	/** The window of a new user whose one API is the demo folder. */
	static Shell openWindow() {
		AppConstants.productName = "JavaDOCHelper";
		new File(AppConstants.getConfigPath(), "JavaDOCHelper_EnvManager.xml").delete();
		return openMainWindow(apis("demo", DEMO));
	}

	/** Clicks the tab with this text and returns what it shows. */
	public static Composite showTab(Shell shell, String text) {
		TabFolder folder = find(shell, TabFolder.class);
		for (TabItem item : folder.getItems()) {
			if (item.getText().equals(text)) {
				folder.setSelection(item);
				Event e = new Event();
				e.item = item;
				folder.notifyListeners(SWT.Selection, e);
				return (Composite) item.getControl();
			}
		}
		return null;
	}

	/** The controls of this type below root, depth first. */
	static List all(Composite root, Class type) {
		List found = new ArrayList();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				found.add(c);
			}
			if (c instanceof Composite) {
				found.addAll(all((Composite) c, type));
			}
		}
		return found;
	}

	/** The index-th control of this type below root, depth first. */
	public static Control find(Composite root, Class type, int index) {
		List found = all(root, type);
		return found.size() > index ? (Control) found.get(index) : null;
	}

	/** The first control of this type below root, depth first. */
	public static <T> T find(Composite root, Class<T> type) {
		return type.cast(find(root, type, 0));
	}

	public static Button button(Composite root, String text) {
		for (Object b : all(root, Button.class)) {
			if (((Button) b).getText().trim().equals(text)) {
				return (Button) b;
			}
		}
		return null;
	}

	/** Selects the button with this text, as a click does. */
	public static void click(Composite root, String text) {
		button(root, text).notifyListeners(SWT.Selection, new Event());
	}

	/** A key press; '\r' is Enter. */
	static void key(Control c, char ch) {
		Event e = new Event();
		e.character = ch;
		e.keyCode = ch;
		c.notifyListeners(SWT.KeyDown, e);
	}

	/** Types this text into the combo and presses Enter. */
	static void enter(Combo combo, String text) {
		combo.setText(text);
		key(combo, '\r');
	}

	/** The address the browser shows. */
	static String shown() {
		return BrowserPanel.explorer.getLocationUrl();
	}

	/** Presses and releases Escape through the display, as a user does to close a message box. */
	public static void pressEscape(Display display) {
		Event key = new Event();
		key.type = SWT.KeyDown;
		key.keyCode = SWT.ESC;
		display.post(key);
		key.type = SWT.KeyUp;
		display.post(key);
	}

	/** The body every http address answers with; null fails the connection as with no network. */
	public static String httpBody;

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
