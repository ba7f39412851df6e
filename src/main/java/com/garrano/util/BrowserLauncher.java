package com.garrano.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens an address in the desktop's browser. open, launch and openUrl are one job.
 */
public class BrowserLauncher {

    public static void openUrl(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            ErrorReporter.printError(e);
        }
    }

    public static void open(String url) {
        openUrl(url);
    }

    public static void launch(String url) {
        openUrl(url);
    }
}
