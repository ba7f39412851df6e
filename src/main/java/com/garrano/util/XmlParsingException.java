/*
 * Reports an XML parse failure together with the file being read, with a message formatted as
 * HTML.
 */
package com.garrano.util;

import java.io.File;

public class XmlParsingException extends Exception {
    private File file = null;

    public XmlParsingException(String message, File file) {
        super(message);
        this.file = file;
    }

    public String getMessage() {
        // The constructor's message, read through super.getMessage, is shown in red and the file
        // in blue.
        return "<html><body>" + "Parsing Error: <font color=\"red\">" +
            super.getMessage() + "</font><br>" +
            "In XML File <font color=\"blue\">" + getFile() + "</font>. <br><br>" +
            "You need to check it first.</body></html>";
    }

    public File getFile() {
        return file;
    }

}
