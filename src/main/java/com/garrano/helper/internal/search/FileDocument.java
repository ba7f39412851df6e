/*
 * Turns one HTML file into a Lucene Document for IndexBuilder. It stores the slash-separated path
 * as url and the modification time as modified, adds a uid key, and indexes the parsed body,
 * summary and title. The uid joins path and time with NUL characters, and parentPath turns such a
 * uid back into the path.
 */
package com.garrano.helper.internal.search;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.demo.html.HTMLParser;
import org.apache.lucene.document.DateField;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

public class FileDocument
{
    static char separatorChar = System.getProperty("file.separator").charAt(0);

    /**
     * Example: the path a/b.html becomes a, NUL, b.html, NUL and then the encoded time, so a
     * rewritten file gets a new uid.
     */
    public static String uniqueId(File f)
    {
        return new StringBuffer().append(f.getPath().replace(separatorChar, (char) 0)).append(
                (char) 0).append(DateField.timeToString(f.lastModified())).toString();
    }

    public static String parentPath(String uid)
    {
        String path = uid.replace((char) 0, '/');
        return path.substring(0, path.lastIndexOf('/'));
    }

    public static Document createDocument(File f) throws IOException, InterruptedException
    {
        Document doc = new Document();
        doc.add(Field.UnIndexed("url", f.getPath().replace(separatorChar, '/')));
        doc.add(Field.Keyword("modified", DateField.timeToString(f.lastModified())));
        doc.add(new Field("uid", uniqueId(f), false, true, false));

        HTMLParser parser = new HTMLParser(f);
        doc.add(Field.Text("contents", parser.getReader()));
        doc.add(Field.UnIndexed("summary", parser.getSummary()));
        doc.add(Field.Text("title", parser.getTitle()));

        return doc;
    }

    private FileDocument()
    {
    }
}
