package com.garrano.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.garrano.helper.internal.ApiNamePath;
import com.garrano.util.AppConstants;

/** JavaDOCHelper's window as its main method builds it, for a new user whose one API is the demo folder. */
final class DocHelperTestSupport {
    static final String DEMO = new File("src/test/resources/javadoc/demo").getAbsolutePath();

    static Shell openWindow() {
        AppConstants.productName = "JavaDOCHelper";
        AppConstants.ensureHomeDirectory(null);
        new File(AppConstants.getConfigPath(), "JavaDOCHelper_EnvManager.xml").delete();
        List apis = new ArrayList();
        apis.add(new ApiNamePath("demo", DEMO));
        HelperSettings.getInstance().setApiDirectories(apis);
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new FillLayout());
        BrowserPanel.create(shell).buildLayout(shell);
        shell.setSize(1000, 700);
        shell.open();
        return shell;
    }

    /** Clicks the tab with this text and returns what it shows. */
    static Composite tab(Shell shell, String text) {
        TabFolder folder = (TabFolder) all(shell, TabFolder.class).get(0);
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

    /** The controls of this type below root, in creation order. */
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
}
