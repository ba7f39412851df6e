package com.garrano.util;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.security.MessageDigest;

import javax.swing.JOptionPane;

/**
 * Names, paths and fonts shared by both programs.
 */
public class AppConstants {
    /** Set by each program's main; the Previewer's JVM keeps this default. */
    public static String productName = "JavaHelpAuthor";
    public static String buildVersion = "";
    /** True only for a registered copy. */
    public static boolean debugMode = false;
    /** The install folder, holding help/, samples/, javahelp/, examples/ and lib/jhall.jar. */
    public static String homePath = System.getProperty("user.dir");
    public static Font monoFont = new Font("Monospaced", Font.PLAIN, 12);
    public static Font dialogFont = new Font("Dialog", Font.PLAIN, 12);

    /** The per-user folder for settings, properties and search indexes. */
    public static String getConfigPath() {
        return System.getProperty("user.home") + File.separator + "." + productName;
    }

    public static void ensureHomeDirectory(Component parent) {
        File dir = new File(getConfigPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            JOptionPane.showMessageDialog(parent, "Cannot create the folder " + dir, productName,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The licence check: the key must be the code derived from the user and the product. */
    public static boolean isValid(String user, String key) {
        if (user == null || key == null || user.trim().length() == 0 || key.trim().length() == 0) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (user.trim() + ":" + productName).getBytes("UTF-8"));
            StringBuffer code = new StringBuffer();
            for (int i = 0; i < 8; i++) {
                code.append(String.format("%02X", digest[i] & 0xff));
            }
            return code.toString().equals(key.trim().toUpperCase());
        } catch (Exception e) {
            return false;
        }
    }
}
