package com.garrano.util;

/**
 * Operating system checks, from the os.name property.
 */
public class OsUtil {
    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isMacOs() {
        return osName().startsWith("mac");
    }

    /** On the Mac a Ctrl-click opens a popup menu. */
    public static boolean usesCtrlClickPopup() {
        return isMacOs();
    }
}
