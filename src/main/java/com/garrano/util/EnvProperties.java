/*
 * Holds the properties file from the per-user config folder in memory, loading it on the first
 * read or write. setString updates the in-memory copy and also records the key in a separate set
 * of this process's own changes. Saving reloads the file from disk and overlays only those
 * recorded changes before writing it back.
 */
package com.garrano.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's properties file in AppConstants.getConfigPath(), loaded on first use.
 */
public class EnvProperties {
    /**
     * Null until the first getProperties call, then reused for the life of the process.
     */
    private static Properties properties;
    /** The keys that this process set, with their values. */
    private static final Properties changed = new Properties();

    private static File getFile() {
        return new File(AppConstants.getConfigPath(), AppConstants.productName + ".properties");
    }

    /**
     * Synchronized so that concurrent first calls load the file only once.
     */
    private static synchronized Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
            load(properties);
        }
        return properties;
    }

    private static void load(Properties target) {
        File file = getFile();
        // A missing file leaves target empty, so every lookup falls back to its default. A read
        // error is reported, and target keeps whatever was loaded before it.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                target.load(in);
            } catch (IOException e) {
                ErrorReporter.printError(e);
            }
        }
    }

    public static String getString(String key) {
        return getProperties().getProperty(key);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getProperties().getProperty(key, defaultValue);
    }

    public static int getIntegerOrDefault(String key, Integer defaultValue) {
        try {
            // A missing key parses the default's own text; a stored "abc" fails to parse and gives
            // defaultValue.
            return Integer.parseInt(getProperties().getProperty(key, "" + defaultValue).trim());
        } catch (NumberFormatException e) {
            return defaultValue.intValue();
        }
    }

    public static void setString(String key, String value) {
        getProperties().setProperty(key, value);
        changed.setProperty(key, value);
    }

    /** Writes the keys that this process set over what the file holds now, so that what another
     *  process (the previewer) stored meanwhile is kept. */
    public static synchronized void saveProperties() {
        // With a null parent, the error dialog shown when the folder cannot be made has no owner.
        AppConstants.ensureHomeDirectory(null);
        Properties merged = new Properties();
        load(merged);
        // Keys set in this process override the file's values, and keys never set here keep what
        // the file holds now.
        merged.putAll(changed);
        try (OutputStream out = new FileOutputStream(getFile())) {
            merged.store(out, AppConstants.productName);
        } catch (IOException e) {
            ErrorReporter.printError(e);
        }
    }
}
