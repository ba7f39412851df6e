/*
 * Static helpers that a larger program calls directly: XML parsing and DOM lookups, string
 * escaping, encoding, splitting and joining, byte and character stream copying, file and directory
 * copying, image loading, and three copies of a quicksort for arrays, Vectors and ArrayLists. The
 * helpers share a little static state. A DocumentBuilderFactory is created lazily under a lock.
 * `resourceClass` is cached on first use and serves both as that lock and as the base for
 * classpath lookups. A MediaTracker backs `releaseImage`. No method needs another to be called
 * first, because each cached value is created on demand.
 */
package com.garrano.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.garrano.comparer.ItemComparer;
import com.garrano.comparer.ReversibleComparer;

public class 
GeneralUtils
{
    /**
     * Created on the first parse and then reused by every parse. It is only assigned while holding
     * the `resourceClass` lock in `parseXmlWithEncoding`.
     */
    static DocumentBuilderFactory documentBuilderFactory = null;
    /**
     * The key that `xorDecode` XORs with each character. It is public and mutable, so a change
     * made anywhere affects every later call.
     */
    public static char xorKey = 'i';
    /**
     * MediaTracker's constructor requires a Component, so this empty anonymous Component exists
     * only to satisfy it and is never displayed.
     */
    private static final Component placeholderComponent = new Component()
        {
        };
    /**
     * One tracker shared by all callers of `releaseImage`.
     */
    private static final MediaTracker mediaTracker = new MediaTracker(placeholderComponent);

    public static Document 
        parseXml (InputStream inputStream)
        throws UnsupportedEncodingException, SAXException, IOException, 
               ParserConfigurationException
        {
        // no encoding: the file's XML declaration names it
        return parseXmlWithEncoding (inputStream, null);
        }

    public static Document
        parseXmlWithEncoding (InputStream inputStream, String encoding)
        throws UnsupportedEncodingException, SAXException, IOException, 
            ParserConfigurationException
        {
        // The lock object is the lazily loaded `Class` of GeneralUtils. `Class.forName` returns
        // the same Class object for the same loader, so even racing first calls lock one monitor.
        // That makes the null check and the factory creation happen only once.
        synchronized (resourceClass != null ? resourceClass : (resourceClass = loadClass ("com.garrano.util.GeneralUtils")))
            {
            if (documentBuilderFactory == null)
                documentBuilderFactory = DocumentBuilderFactory.newInstance ();
            }
        // A fresh builder is made for each call outside the lock, since DocumentBuilder instances
        // are not meant to be shared between threads.
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder ();
        documentBuilder.setEntityResolver
            (
            new EntityResolver ()
                {
                // Every external entity resolves to in-memory bytes, so parsing never opens a DTD
                // file or URL and never fails because one is unreachable. A DTD gets a bare XML
                // declaration; anything else gets zero bytes.
                public InputSource resolveEntity(String publicId, String systemId)
                    throws SAXException, IOException
                    {
                    // DTDs are replaced by an empty document
                    if (systemId.toLowerCase ().endsWith (".dtd"))
                        {
                        return new InputSource
                                (new ByteArrayInputStream
                                    ("<?xml version='1.0' encoding='UTF-8'?>".getBytes ()) );
                        }
                    // other external entities are not fetched
                    return new InputSource (new ByteArrayInputStream (new byte [0]));
                    }
                }
            );
        // Without a given encoding the parser reads the bytes in the encoding that the XML
        // declaration names; a given encoding decodes the text here instead.
        if (encoding == null)
            return documentBuilder.parse (new InputSource (inputStream));
        // The supplied charset decodes the bytes before the parser sees them. For example,
        // "ISO-8859-1" here overrides whatever encoding the XML declaration states.
        BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (inputStream, encoding));
        return documentBuilder.parse (new InputSource (bufferedReader));
        }

    /**
     * Null passes through as null, because `replaceAll` returns null input unchanged, unlike
     * `escapeXml`, which turns null into "".
     */
    public static String
        addEntities (String input)
        {
        // "&" must be replaced first. Otherwise the "&" of "&lt;" and "&gt;" would be escaped
        // again into "&amp;lt;".
        return replaceAll (replaceAll (replaceAll (input, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
        }

    public static String
        escapeXml (String input)
        {
        if (input == null)
            return "";
        // Quotes are also escaped so the result can sit inside a double-quoted attribute, e.g.
        // `a"<b` becomes `a&quot;&lt;b`.
        return replaceAll (addEntities (input), "\"", "&quot;");
        }

    public static String
        encodeAlphanumeric (String input)
        {
        return encodeChars (input, false);
        }

    /**
     * With the flag false, ASCII letters pass through and every other char becomes its hex code in
     * brackets, e.g. "a1" becomes "a[31]". With it true, every char is bracketed. A literal '[' is
     * itself encoded, so `decodeChars` reverses the output unambiguously.
     */
    public static String
        encodeChars (String input, boolean usesFundamentalEncoding)
        {
        if (input == null)
            return input;
        StringBuffer output = new StringBuffer ();
        for (int i = 0; i < input.length(); i ++)
            {
            char ch = input.charAt(i);
            // Reduces to: encode when the flag is set, or when the char is not an ASCII letter.
            if (usesFundamentalEncoding || !(usesFundamentalEncoding || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')))
                output.append ("[" + Integer.toString (ch, 16) + "]");
            else
                output.append (ch);
            }
        return output.toString ();
        }

    /**
     * Reverses `encodeChars`: "a[31]" yields "a1". A '[' with no closing ']', an empty "[]", or
     * non-hex content such as "[zz]" is kept as a literal '[' and scanning resumes at the next
     * char.
     */
    public static String
        decodeChars (String input)
        {
        if (input == null)
            return input;
        StringBuffer output = new StringBuffer ();
        for (int i = 0; i < input.length(); i ++)
            {
            char ch = input.charAt(i);
            if (ch == '[')
                {
                int j = input.indexOf (']', i + 1);
                if (j > i + 1)
                    {
                    try
                        {
                        ch = (char) Integer.parseInt (input.substring (i + 1, j), 16);
                        // Skips past the closing bracket; the loop's increment then moves to the
                        // char after it.
                        i = j;
                        }
                    catch (NumberFormatException e)
                        {
                        // leave char
                        }
                    }
                }
            output.append (ch);
            }
        return output.toString ();
        }

    /**
     * Returns major.minor as a double, e.g. "1.8.0_281" becomes 1.8 and "11.0.2" becomes 11.0. A
     * property with no second dot, such as "17", is parsed whole, giving 17.0. A missing property
     * yields 1.3.
     */
    public static double
        getJavaVersion ()
        {
        String version = System.getProperty ("java.version");
        if (version == null)
            return 1.3;
        // keep only "major.minor" so that versions like 1.8.0_281 parse
        int firstDot = version.indexOf ('.');
        int secondDot = firstDot < 0 ? -1 : version.indexOf ('.', firstDot + 1);
        if (secondDot > 0)
            version = version.substring (0, secondDot);
        return Double.parseDouble (version);
        }

    /**
     * Null or "" gives an empty array. Otherwise each single space separates fields, so "a  b"
     * gives {"a", "", "b"}.
     */
    public static String[]
        splitBySpace (String input)
        {
        if (input == null || input.length () <= 0)
            return new String [0];
        return split (input, " ");
        }

    /**
     * Decodes with the platform default charset. The reader is closed, and with it the caller's
     * stream, only after a full read. Any failure is passed to ErrorReporter and "" is returned,
     * since `result` is assigned only after the copy completes.
     */
    public static Object
        readStreamToString (InputStream inputStream)
        {
        String result = "";
        try
            {
            BufferedReader inputReader = new BufferedReader (new InputStreamReader (inputStream));
            StringWriter outputWriter = new StringWriter ();
            copyChars (inputReader, outputWriter);
            result = outputWriter.getBuffer().toString ();
            inputReader.close ();
            outputWriter.close ();
            }
        catch (Exception ex)
            {
            ErrorReporter.printError (ex);
            }
        return result;
        }

    /**
     * "a.b.c" with "." gives "a.b". When the separator is absent the input comes back unchanged.
     */
    public static String
        substringBeforeLast (String input, String ending)
        {
        int p = input.lastIndexOf (ending);
        if (p != -1)
            return input.substring (0, p);
        return input;
        }

    /**
     * Keeps the separator: "a.b.c" with "." gives ".c". When the separator is absent the whole
     * input is returned.
     */
    public static String
        substringFromLast (String input, String beginning)
        {
        int p = input.lastIndexOf (beginning);
        if (p != -1)
            return input.substring (p);
        return input;
        }

    /**
     * XORs each char with `xorKey`. Applying it twice restores the original, so the same method
     * both encodes and decodes. Null gives "".
     */
    public static String
        xorDecode (String input)
        {
        if (input == null)
            return "";
        StringBuffer output = new StringBuffer ();
        for (int i = 0; i < input.length (); i ++)
            output.append ((char) (input.charAt (i) ^ xorKey));
        return output.toString ();
        }
        
    public static String
        joinWithChar (String[] input, char separator)
        {
        return join (input, "" + separator);
        }

    /**
     * {"a", "b", "c"} with "," gives "a,b,c", with no trailing separator. Null or empty gives "".
     * A null element is appended as the text "null" by StringBuffer.
     */
    public static String
        join (String[] input, String separator)
        {
        if (input == null || input.length <= 0)
            return "";
        StringBuffer result = new StringBuffer ();
        for (int i = 0; i < input.length - 1; i ++)
            {
            result.append (input[i]);
            result.append (separator);
            }
        result.append (input[input.length - 1]);
        return result.toString ();
        }

    public static String[]
        splitByChar (String input, char separator)
        {
        return split (input, "" + separator);
        }

    /**
     * A plain-text split, not a regex. "a,b," with "," gives {"a", "b", ""}: a trailing separator
     * yields a trailing empty field, and n separators always yield n+1 fields.
     */
    public static String[]
        split (String input, String separator)
        {
        if (input == null || input.length () == 0)
            return new String [0];
        Vector result = new Vector ();
        while (true)
            {
            int p = input.indexOf (separator);
            if (p < 0)
            break;
            result.addElement (input.substring (0, p));
            input = input.substring (p + separator.length ());
            }
        result.addElement (input);
        String[] resultArray = new String [result.size ()];
        result.copyInto (resultArray);
        return resultArray;
        }

    /**
     * Literal, non-regex replacement of every occurrence, scanning left to right past each
     * replacement. So "aaa" with "aa" replaced by "b" gives "ba", and the inserted text is never
     * rescanned.
     */
    public static String
        replaceAll (String input, String what, String with)
        {
        if (input == null || input.length () == 0)
            return input;
        StringBuffer result = new StringBuffer ();
        while (true)
            {
            int p = input.indexOf (what);
            if (p < 0)
                break;
            result.append (input.substring (0, p));
            result.append (with);
            input = input.substring (p + what.length ());
            }
        result.append (input);
        return result.toString ();
        }

    /**
     * Same algorithm as `replaceAll`, but it returns a new buffer and leaves the argument
     * untouched. The exception is null or empty input, which returns the very same buffer.
     */
    public static StringBuffer
        replaceInBuffer (StringBuffer input, String what, String with)
        {
        if (input == null || input.length () == 0)
            return input;
        String inputString = input.toString ();
        StringBuffer result = new StringBuffer ();
        while (true)
            {
            int p = inputString.indexOf (what);
            if (p < 0)
                break;
            result.append (inputString.substring (0, p));
            result.append (with);
            inputString = inputString.substring (p + what.length ());
            }
        result.append (inputString);
        return result;
        }
        
    public static void
        copyFileToStream (File inputFile, OutputStream outputStream)
        throws IOException
        {
        // Only the file stream is closed by try-with-resources. The caller's output stream is
        // flushed but left open for further writes.
        try (FileInputStream inputStream = new FileInputStream (inputFile))
            {
            byte[] buf = new byte [10*1024];
            while (true)
                {
                int count = inputStream.read (buf);
                if (count < 0)
                    break;
                outputStream.write (buf, 0, count);
                }
            outputStream.flush ();
            }
        }

    /**
     * Computes a CRC32 over exactly the bytes written and stores it on the entry after the copy.
     * The caller keeps ownership of `outputStream`, which is flushed but not closed.
     */
    public static void
        copyFileToJarEntry (File inputFile, OutputStream outputStream, JarEntry jarEntry)
        throws IOException
        {
        FileInputStream inputStream = new FileInputStream (inputFile);
        byte[] buffer = new byte [10*1024];
        CRC32 crc = new CRC32 ();
        while (true)
            {
            int count = inputStream.read (buffer);
            if (count < 0)
                break;
            outputStream.write (buffer, 0, count);
            crc.update (buffer, 0 ,count);
            }
        jarEntry.setCrc (crc.getValue ());
        outputStream.flush ();
        inputStream.close ();
        }

    /**
     * Copies until end of stream in 10 KB chunks. Neither stream is closed, so the caller must
     * close both.
     */
    public static void
        copyStream (InputStream inputStream, OutputStream outputStream)
        throws IOException
        {
        byte[] buffer = new byte [10*1024];
        while (true)
            {
            int count = inputStream.read (buffer);
            if (count < 0)
                break;
            outputStream.write (buffer, 0, count);
            }
        outputStream.flush ();
        }

    /**
     * The character counterpart of `copyStream`: the writer is flushed, and neither side is
     * closed.
     */
    public static void
        copyChars (Reader inputReader, Writer outputWriter)
            throws IOException
        {
        char[] buf = new char [10*1024];
        while (true)
            {
            int count = inputReader.read (buf);
            if (count < 0)
                break;
            outputWriter.write (buf, 0, count);
            }
        outputWriter.flush ();
        }

    /**
     * `readLine` strips line terminators. Each line then has occurrences of `inputEndOfLine`
     * replaced inside it and is written with the platform line separator by `println`.
     */
    public static void
        replaceLines (BufferedReader inputReader, PrintWriter outputWriter, String inputEndOfLine, String outputEndOfLine)
            throws IOException
        {
        for (String inputLine = null; (inputLine = inputReader.readLine ()) != null; )
            outputWriter.println (replaceAll (inputLine, inputEndOfLine, outputEndOfLine));
        outputWriter.flush ();
        }

    public static String
        getParentPath (File file)
        {
        // Null when the path has no parent component, e.g. a bare "x.txt".
        return file.getParent ();
        }

    public static String
        getFileSizeKb (File file)
        {
        // Rounds up to whole kilobytes: 0 bytes gives "0 kb", 1 byte gives "1 kb", and 1025 bytes
        // gives "2 kb".
        return "" + ((file.length () + 1023) / 1024) + " kb";
        }

    public static String
        getLastModifiedText (File file)
        {
        Date date = new Date (file.lastModified ());
        // "kk" is SimpleDateFormat's 1–24 hour field, so a time just after midnight prints as 24
        // rather than 00.
        return new SimpleDateFormat ("yyyy-MM-dd kk:mm:ss").format (date);
        }

    /**
     * Tries three places in order and returns the first hit, or null. First, a file at `path` on
     * disk. Second, a classpath resource relative to GeneralUtils's package, or absolute if it
     * starts with "/". Third, a resource at the classpath root named only by the file's last
     * segment, e.g. "img/a.gif" falls back to "/a.gif".
     */
    public static InputStream
        openResourceStream (String path)
        throws IOException
        {
        InputStream result = null;
        File file = new File (path);
        if (file.exists ())
            result = new FileInputStream (path);
        if (result == null)
            result = (resourceClass != null ? resourceClass : (resourceClass = loadClass ("com.garrano.util.GeneralUtils"))).getResourceAsStream (path);
        if (result == null)
            result = (resourceClass != null ? resourceClass : (resourceClass = loadClass ("com.garrano.util.GeneralUtils"))).getResourceAsStream ("/" + file.getName ());
        return result;
        }

    public static String
        getAttributeValue (Element element, String name)
        {
        // Using the Attr node lets an absent attribute give null, whereas DOM `getAttribute` would
        // return "".
        Attr attribute = element.getAttributeNode (name);
        if (attribute != null)
            return attribute.getValue ();
        return null;
        }

    /**
     * Scans direct children only. Each non-blank text node overwrites the previous one, so the
     * last one wins, but the first CDATA section wins outright and stops the scan. Only leading
     * and trailing '\n' are stripped, so "\n\nabc\n" gives "abc" while spaces and '\r' stay. Null
     * if nothing was found.
     */
    public static String
        getNodeText (Node element)
        {
        String result = null;
        NodeList nodeList = element.getChildNodes ();
        for (int j = 0; j < nodeList.getLength (); j ++)
            {
            Node elementXmlNode = nodeList.item (j);
            if (elementXmlNode.getNodeType () == Node.TEXT_NODE)
                {
                String xmlValue = elementXmlNode.getNodeValue ();
                if (xmlValue.trim ().length () > 0)
                    result = xmlValue;
                }
            else
            if (elementXmlNode.getNodeType () == Node.CDATA_SECTION_NODE)
                {
                result = elementXmlNode.getNodeValue ();
                break;
                }
            }
        if (result != null)
            {
            while (result.startsWith ("\n"))
                result = result.substring (1);
            while (result.endsWith ("\n"))
                result = result.substring (0, result.length () - 1);
            return result;
            }
        return result;
        }

    public static NodeList
        getChildElementsByTag (Element element, String tag)
        {
        // When there are no children the DOM's own empty list is returned rather than an
        // ElementList.
        final NodeList nodeList = element.getChildNodes ();
        if (nodeList == null || nodeList.getLength () <= 0)
            return nodeList;
        // A minimal NodeList over a Vector, so the result can be passed wherever DOM lists are
        // expected.
        class ElementList implements NodeList
            {
            Vector elements = new Vector ();
            public int getLength ()
                {
                return elements.size ();
                }
            public Node item (int j)
                {
                return (Node) elements.elementAt (j);
                }
            public void add (Node element)
                {
                elements.addElement (element);
                }
            }
        ElementList result = new ElementList ();
        for (int j = 0; j < nodeList.getLength (); j ++)
            {
            try
                {
                // Text, comment and other non-element children fail this cast; the empty catch
                // skips them. Only direct children whose tag matches exactly are collected.
                Element child = (Element) nodeList.item (j);
                if (child.getTagName ().equals (tag))
                    result.add (child);
                }
            catch (Exception e)
                {
                }
            }
        return result;
        }

    /**
     * Chooses the class used for resource lookup. Null means GeneralUtils, a Class is used as is,
     * and any other object contributes its runtime class. A relative `resourceName` is therefore
     * resolved against that class's package.
     */
    public static Image
        loadImageResource (Object context, String resourceName)
        {
        Class contextClass;
        if (context == null)
            contextClass = (resourceClass != null ? resourceClass : (resourceClass = loadClass ("com.garrano.util.GeneralUtils")));
        else
        if (context instanceof Class)
            contextClass = (Class) context;
        else
            contextClass = context.getClass ();
        InputStream inputStream = contextClass.getResourceAsStream (resourceName);
        if (inputStream == null)
            return null;
        return readImage (inputStream);
        }

    /**
     * Uses the same file-then-classpath search as `openResourceStream`. A missing target gives
     * null, and an open failure is reported and also gives null.
     */
    public static Image
        loadImage (String target)
        {
        InputStream f = null;
        try
            {
            f = openResourceStream (target);
            if (f == null)
                return null;
            return readImage (f);
            }
        catch (IOException e)
            {
            ErrorReporter.printError (e);
            return null;
            }
        }

    /**
     * Buffers the whole stream in memory first, because Toolkit builds the image from a complete
     * byte array. The returned Image may still be loading; `releaseImage` can wait for it. The
     * input stream is left open.
     */
    public static Image
        readImage (InputStream inputStream)
        {
        ByteArrayOutputStream imageData = new ByteArrayOutputStream ();
        try
            {
            byte[] buf = new byte [4096];
            while (true)
                {
                int i = inputStream.read (buf);
                if (i < 0)
                    break;
                imageData.write (buf, 0, i);
                }
            return Toolkit.getDefaultToolkit ().createImage (imageData.toByteArray ());
            }
        catch (Exception ex)
            {
            ex.printStackTrace ();
            }
        return null;
        }

    /**
     * Blocks until every image in the shared tracker has finished loading, not only this one, then
     * stops tracking this image. An interruption simply ends the wait early.
     */
    public static void
        releaseImage (Image image)
        {
        mediaTracker.addImage (image, 0);
        try
            {
            mediaTracker.waitForAll ();
            }
        catch (Exception ex)
            {
            }
        mediaTracker.removeImage (image);
        }

    /**
     * Copies line by line, so the file gets platform line separators and default-charset text
     * whatever the reader held.
     */
    public static void
        writeReaderToFile (Reader reader, File file)
        {
        try
            {
            BufferedReader br = new BufferedReader (reader);
            PrintWriter writer = new PrintWriter (new FileWriter (file));
            for (String line = null; (line = br.readLine ()) != null; )
                writer.println (line);
            writer.flush ();
            br.close ();
            writer.close ();
            } 
        catch (IOException ioe)
            {
            }
        }

    /**
     * A directory copy needs `mkdir` to create `t`, so it fails if `t` already exists or its
     * parent is missing. Children are copied depth first, and the first failure returns false,
     * leaving whatever was already copied.
     */
    public static boolean
        copyFileOrDirectory (File s, File t)
        {
        if (!s.exists ())
            return false;
        if (s.isDirectory ())
            {
            if (!t.mkdir ())
                return false;
            File[] files = s.listFiles ();
            if (files != null)
                for (int i = 0; i < files.length; i ++)
                    {
                    if (!copyFileOrDirectory 
                        (new File (s.getAbsolutePath () + File.separator + files [i].getName ()), 
                         new File (t.getAbsolutePath () + File.separator + files [i].getName ()))
                        )
                        return false;
                    }
            }
        else
            return copyFileContents (s, t);
        return true;
        }

    public static boolean
        copyFileContents (File s, File t)
        {
        try
            {
            // The length is taken before copying. A final count that differs, for example because
            // the file grew while being read, makes the copy report false.
            int ss = (int) s.length ();
            int tot = 0;
            byte[] b = new byte [8 * 1024];
            try (FileInputStream fi = new FileInputStream (s);
                 FileOutputStream fo = new FileOutputStream (t))
                {
                while (true)
                    {
                    int len = fi.read (b);
                    if (len == -1)
                        break;
                    tot += len;
                    fo.write (b, 0, len);
                    }
                }
            if (tot == ss)
                return true;
            else
                return false;
            }
        catch (Exception ex)
            {
            return false;
            }
        }

    /**
     * Copies through FileReader and FileWriter, so the text is decoded and re-encoded with the
     * platform default charset.
     */
    public static void
        copyTextFile (File s, File t)
        {
        try
            {
            FileReader fr = new FileReader (s);
            FileWriter fw = new FileWriter (t);
            char[] c = new char [1024];
            int count;
            while ((count = fr.read (c)) != -1)
                {
                fw.write (c, 0, count);
                }
            fr.close ();
            fw.close ();
            }
        catch (IOException ioe)
            {
            }
        }

    /**
     * Creates any missing parent directories too. True when the path already exists or `mkdirs`
     * succeeds.
     */
    public static boolean
        ensureDirectory (File target)
        {
        if (!target.exists ())
            return target.mkdirs ();
        return true;
        }

    public static String
        toHexString (Color color)
        {
        // The mask drops the alpha byte and the zero prefix pads short values. For blue, `getRGB`
        // is 0xff0000ff, masked to ff, giving "000000ff", whose last six chars are "0000ff".
        String hex = "000000" + Integer.toString (color.getRGB() & 0xffffff, 16);
        return hex.substring (hex.length() - 6);
        }

    public static void 
        logMessage (String line)
        {
        // Passes the text straight to `BrowserLauncher.open`; nothing else is done with it.
        BrowserLauncher.open (line);
        }

    public static boolean 
        isValidFileName (String s)
        {
        // check whether this is a usable file name
        if (s.indexOf ("\"") != -1
            || s.indexOf ("'") != -1
            || s.indexOf ("[") != -1
            || s.indexOf ("]") != -1
            || s.indexOf ("\\") != -1
            || s.indexOf ("/") != -1
            || s.indexOf (":") != -1
            || s.indexOf ("*") != -1
            || s.indexOf ("?") != -1
            || s.indexOf ("<") != -1
            || s.indexOf (">") != -1
            || s.indexOf ("|") != -1
            )
            return false;
        return true;
        }

    public static String 
        getInvalidFileNameChars ()
        {
        // Builds a display string of characters separated by single spaces, for showing to a user.
        StringBuffer result = new StringBuffer ();
        result.append ("\"");
        result.append (" ");
        result.append ("\\");
        result.append (" ");
        result.append ("/");
        result.append (" ");
        result.append (":");
        result.append (" ");
        result.append ("*");
        result.append (" ");
        result.append ("?");
        result.append (" ");
        result.append ("<");
        result.append (" ");
        result.append (">");
        result.append (" ");
        result.append ("|");
        return result.toString ();
        }

    /**
     * Reads consecutive ASCII digits from `start`: "ab12c" with start 2 gives 12. Returns -1 when
     * the first char is not a digit or `start` is at or past the end. No sign is accepted.
     */
    public static int 
        parseLeadingInt (int start, String input)
        {
        int limit = input.length ();
        boolean gotIt = false;
        int result = 0;
        for (int i = start; i < limit; i ++)
            {
            char c = input.charAt (i);
            if (c < '0' || c > '9')
                break;
            int digit = c - '0';
            result = result * 10 + digit;
            gotIt = true;
            }
        if (gotIt)
            return result;
        else
            return -1;
        }

    /**
     * Adds absolute paths of non-directories only. The filter is applied to each directory
     * listing, but the starting `input` is added even if it would not pass the filter.
     */
    public static void 
        collectFiles (Vector files, File input, FileFilter filter)
        {
        if (!input.isDirectory ())
            {
            files.add (input.getAbsolutePath ());
            return;
            }
        File[] fromDirs = input.listFiles (filter);
        for (int i = 0; i < fromDirs.length; i ++)
            collectFiles (files, fromDirs [i], filter);
        }

    /**
     * Children are deleted first, because `File.delete` fails on a non-empty directory. The first
     * failure aborts and returns false. A null or missing file also gives false.
     */
    public static boolean
        deleteRecursively (File file)
        {
        if (file == null || !file.exists ())
            return false;
        if (file.isDirectory ())
            {
            File[] files = file.listFiles ();
            for (int i = 0; i < files.length; i ++)
                if (!deleteRecursively (files [i]))
                    return false;
            }
        return file.delete ();
        }

    /**
     * Doubles each backslash: a\b becomes a\\b.
     */
    public static String 
        escapeBackslashes (String line)
        {
        int limit = line.length ();
        StringBuffer result = new StringBuffer ();
        for (int i = 0; i < limit; i ++)
            {
            char c = line.charAt (i);
            if (c == '\\')
                result.append ("\\");
            result.append (c);
            }
        return result.toString ();
        }

    /**
     * Sorts in place using a new ReversibleComparer; an empty or one-element array returns at
     * once.
     */
    public static void
        sortArray (Object[] array, boolean descending)
        {
        quickSortArray (array, 0, array.length - 1, descending, new ReversibleComparer ());
        }

    public static void
        sortArray (Object[] array, boolean descending, ItemComparer itemComparer)
        {
        quickSortArray (array, 0, array.length - 1, descending, itemComparer);
        }

    /**
     * Recursive in-place quicksort of the range i..j. The middle element is swapped to `i` and
     * used as the pivot. With `descending` false, items whose `compare` against the pivot is
     * positive or zero collect on the left. Under a comparer returning positive when the first
     * item is larger, [1,3,2] becomes [3,2,1]; `descending` true flips the sign test.
     */
    public static void
        quickSortArray (Object[] array, int i, int j, boolean descending, ItemComparer c)
        {
        if (i >= j)
            return;
        int low = i;
        int high = j;
        int sign = descending ? -1 : +1;
        int sign1 = -sign;
        int k = (low + high) / 2;
        Object t = array [k];
        array [k] = array [i];
        array [i] = t;
        while (low < high)
            {
            int m = c.compare (array [low], array [i]);
            // `m / Math.abs(m)` is the sign of a nonzero compare result. The `low < j` bound stops
            // `low` from running off the range end.
            while (low < j && (m == 0 || m / Math.abs (m) == sign))
                {
                low ++;
                m = c.compare (array [low], array [i]);
                }
            m = c.compare (array [high], array [i]);
            // No lower bound is needed on `high`, because it stops at the pivot slot `i`, where
            // comparing the pivot with itself gives 0. This relies on the comparer returning 0 for
            // identical items.
            while (m != 0 && m == sign1 * Math.abs (m))
                {
                high --;
                m = c.compare (array [high], array [i]);
                }
            if (low < high)
                {
                t = array [low];
                array [low] = array [high];
                array [high] = t;
                }
            }
        // `high` now marks the last slot of the left group, so swapping the pivot there places it
        // finally. Both sides are then sorted without it.
        t = array [i];
        array [i] = array [high];
        array [high] = t;
        quickSortArray (array, i, high - 1, descending, c);
        quickSortArray (array, high + 1, j, descending, c);
        }

    public static void
        sortVector (Vector array, boolean descending)
        {
        quickSortVector (array, 0, array.size () - 1, descending, new ReversibleComparer ());
        }

    public static void
        sortVector (Vector array, boolean descending, ItemComparer itemComparer)
        {
        quickSortVector (array, 0, array.size () - 1, descending, itemComparer);
        }

    /**
     * The same partition scheme as `quickSortArray`, written against Vector's `elementAt` and
     * `set`; the two must be kept in step.
     */
    public static void
        quickSortVector (Vector array, int i, int j, boolean descending, ItemComparer c)
        {
        if (i >= j)
            return;
        int low = i;
        int high = j;
        int sign = descending ? -1 : +1;
        int sign1 = -sign;
        int k = (low + high) / 2;
        Object t = array.elementAt (k);
        array.set (k, array.elementAt(i));
        array.set (i, t);
        while (low < high)
            {
            int m = c.compare (array.elementAt(low), array.elementAt(i));
            while (low < j && (m == 0 || m / Math.abs (m) == sign))
                {
                low ++;
                m = c.compare (array.elementAt(low), array.elementAt(i));
                }
            m = c.compare (array.elementAt(high), array.elementAt(i));
            while (m != 0 && m == sign1 * Math.abs (m))
                {
                high --;
                m = c.compare (array.elementAt(high), array.elementAt(i));
                }
            if (low < high)
                {
                t = array.elementAt(low);
                array.set (low, array.elementAt(high));
                array.set (high, t);
                }
            }
        t = array.elementAt(i);
        array.set (i, array.elementAt(high));
        array.set (high, t);
        quickSortVector (array, i, high - 1, descending, c);
        quickSortVector (array, high + 1, j, descending, c);
        }

    public static void
        sortList (ArrayList array, boolean descending)
        {
        quickSortList (array, 0, array.size () - 1, descending, new ReversibleComparer ());
        }

    public static void
        sortList (ArrayList array, boolean descending, ItemComparer itemComparer)
        {
        quickSortList (array, 0, array.size () - 1, descending, itemComparer);
        }

    /**
     * The same partition scheme as `quickSortArray`, over an ArrayList via `get` and `set`.
     */
    public static void
        quickSortList (ArrayList array, int i, int j, boolean descending, ItemComparer c)
        {
        if (i >= j)
            return;
        int low = i;
        int high = j;
        int sign = descending ? -1 : +1;
        int sign1 = -sign;
        int k = (low + high) / 2;
        Object t = array.get (k);
        array.set (k, array.get (i));
        array.set (i, t);
        while (low < high)
            {
            int m = c.compare (array.get (low), array.get (i));
            while (low < j && (m == 0 || m / Math.abs (m) == sign))
                {
                low ++;
                m = c.compare (array.get (low), array.get (i));
                }
            m = c.compare (array.get (high), array.get (i));
            while (m != 0 && m == sign1 * Math.abs (m))
                {
                high --;
                m = c.compare (array.get (high), array.get (i));
                }
            if (low < high)
                {
                t = array.get (low);
                array.set (low, array.get (high));
                array.set (high, t);
                }
            }
        t = array.get (i);
        array.set (i, array.get (high));
        array.set (high, t);
        quickSortList (array, i, high - 1, descending, c);
        quickSortList (array, high + 1, j, descending, c);
        }

    /**
     * Returns `delta` spaces; zero or a negative count gives "".
     */
    public static String 
        createIndent (int delta)
        {
        StringBuffer indent = new StringBuffer ();
        for (int i = 0; i < delta; i ++)
            indent.append (" ");
        return indent.toString ();
        }

    public static String 
        createSpaces (int delta)
        {
        StringBuffer indent = new StringBuffer ();
        for (int i = 0; i < delta; i ++)
            indent.append (" ");
        return indent.toString ();
        }

    /**
     * Runs the collection request on a minimum-priority background thread, so the caller returns
     * immediately instead of waiting for `gc` and finalization.
     */
    public static void
        runGarbageCollection ()
        {
        Thread t = new Thread ()
            {
            public void run ()
                {
                System.gc ();
                System.runFinalization ();
                }
            };
        t.setPriority (Thread.MIN_PRIORITY);
        t.start ();
        }

     /**
      * The cached GeneralUtils class, filled lazily by the inline checks elsewhere. It is both the
      * XML factory lock and the base for classpath lookups.
      */
     static Class resourceClass;
     /**
      * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
      * inline lazy initializers need no try/catch.
      */
     static Class
        loadClass (String className)
        {
        try {return Class.forName(className);}
        catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError (cnfe.getMessage ());}
        }

}
