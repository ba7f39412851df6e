/*
 * Signals that a loaded XML file cannot be written, carrying that file and an HTML-formatted
 * message.
 */
package com.garrano.util;

import java.io.File;

public class ReadOnlyFileException extends Exception {
    private File file = null;

    public ReadOnlyFileException(File file) {
        this.file = file;
    }

    public String getMessage() {
        // Built on each call from the file, which prints as null if none was given.
        return "<html><body>" + "XML File <font color=\"blue\">" + getFile() +
            "</font> cannot be writable.<br><br>" +
            "You need to check it first.</body></html>";
    }

    public File getFile() {
        return file;
    }

}
