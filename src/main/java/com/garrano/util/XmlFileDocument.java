package com.garrano.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML document bound to a file. Subclasses supply readFrom and writeTo.
 */
public abstract class XmlFileDocument extends XmlElementSerializer {
    private File file = null;

    public XmlFileDocument() {
    }

    public XmlFileDocument(File documentFile) {
        setFile(documentFile);
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void loadFile() throws Exception {
        File file = getFile();
        if (file == null) {
            throw new NullPointerException("XMl file is null.");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("Not found xml file \"" +
                                            file.getAbsolutePath() + "\".");
        }
        // Content is read before the writable check. A read-only file therefore stays loaded when
        // ReadOnlyFileException is thrown.
        readStream(new FileInputStream(file));
        if (!file.canWrite()) {
            // can't save read-only file.
            throw new ReadOnlyFileException(file);
        }
    }

    /**
     * A null parse result returns early. Any failure calls onReadError and is rethrown. The stream
     * is closed in every case.
     */
    public void readStream(InputStream i_oInputStream) throws Exception {
        try {
            Document doc = GeneralUtils.parseXml(i_oInputStream);
            if (doc == null) {
                return;
            }
            Element root = doc.getDocumentElement();
            readFrom(root);
        }
        catch (Exception ex) {
            // first notify.
            ex.printStackTrace();
            onReadError();

            if (ex instanceof XmlParsingException ||
                ex instanceof ReadOnlyFileException) {
                // forward spec excepions.
                throw ex;
            }

            // wrap any other failure as an XML file parse error.
            throw new XmlParsingException(ex.getMessage(), getFile());
        }
        finally {
            if (i_oInputStream != null) {
                i_oInputStream.close();
            }
        }
    }

    /**
     * Hook called on every read failure, before the exception is rethrown. Does nothing by
     * default.
     */
    public void onReadError() {
    }

    public boolean save() {
        // UTF-8 encoding by default.
        return saveWithEncoding("UTF-8");
    }

    /**
     * Does nothing and returns true when no file is set. The same encoding name selects the writer
     * charset and is written into the XML header. IOExceptions, including an unknown encoding
     * name, are printed and return false, as does a failed write.
     */
    public boolean saveWithEncoding(String encoding) {
        if (file == null) {
            return true;
        }
        try {
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(getFile()), encoding));
            printWriter.println(
                    "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>");
            writeTo(printWriter);
            printWriter.flush();
            printWriter.close();
            return !printWriter.checkError();
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
