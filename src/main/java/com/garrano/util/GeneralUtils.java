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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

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

public class 
GeneralUtils
{
    static DocumentBuilderFactory documentBuilderFactory = null;
    /**
     * MediaTracker requires a Component; this empty one exists only for that.
     */
    private static final Component placeholderComponent = new Component()
        {
        };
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
        // The factory is created once, under a lock on this class's Class object, so concurrent
        // first calls don't each build one. Builders are made per call below, because only the
        // factory is shared.
        synchronized (resourceClass != null ? resourceClass : (resourceClass = loadClass ("com.garrano.util.GeneralUtils")))
            {
            if (documentBuilderFactory == null)
                documentBuilderFactory = DocumentBuilderFactory.newInstance ();
            }
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder ();
        documentBuilder.setEntityResolver
            (
            new EntityResolver ()
                {
                // A system id ending in ".dtd" gets an empty XML prolog, so documents declaring a
                // DTD still parse without fetching it. Every other external entity resolves to
                // zero bytes.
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
        BufferedReader bufferedReader = new BufferedReader (new InputStreamReader (inputStream, encoding));
        return documentBuilder.parse (new InputSource (bufferedReader));
        }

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
        return replaceAll (addEntities (input), "\"", "&quot;");
        }

    public static String
        encodeAlphanumeric (String input)
        {
        return encodeChars (input, false);
        }

    public static String
        encodeChars (String input, boolean usesFundamentalEncoding)
        {
        if (input == null)
            return input;
        StringBuffer output = new StringBuffer ();
        for (int i = 0; i < input.length(); i ++)
            {
            char ch = input.charAt(i);
            // With usesFundamentalEncoding true, every char is encoded. Otherwise only ASCII
            // letters pass through, so digits are encoded too. For example, "a-1" becomes
            // "a[2d][31]".
            if (usesFundamentalEncoding || !(usesFundamentalEncoding || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')))
                output.append ("[" + Integer.toString (ch, 16) + "]");
            else
                output.append (ch);
            }
        return output.toString ();
        }

    public static String
        decodeChars (String input)
        {
        if (input == null)
            return input;
        StringBuffer output = new StringBuffer ();
        for (int i = 0; i < input.length(); i ++)
            {
            char ch = input.charAt(i);
            // A bracketed hex code becomes that char, so "[41]b" becomes "Ab". For "[]", an
            // unclosed "[" or non-hex contents like "[zz]", the "[" is kept as a literal and
            // scanning goes on after it.
            if (ch == '[')
                {
                int j = input.indexOf (']', i + 1);
                if (j > i + 1)
                    {
                    try
                        {
                        ch = (char) Integer.parseInt (input.substring (i + 1, j), 16);
                        // The index moves to the closing bracket; the loop increment then steps
                        // past it.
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

    public static String[]
        splitBySpace (String input)
        {
        // Same rules as split: "a  b" gives ["a","","b"].
        if (input == null || input.length () <= 0)
            return new String [0];
        return split (input, " ");
        }

    public static String
        join (String[] input, String separator)
        {
        // Null or empty gives "". The separator only goes between elements, so ["a","b","c"] with
        // "," gives "a,b,c".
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
        split (String input, String separator)
        {
        // Null or empty gives an empty array; otherwise there is always at least one element.
        // "a,,b" gives ["a","","b"], and a trailing separator yields a trailing "".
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

    public static String
        replaceAll (String input, String what, String with)
        {
        // Matches are replaced left to right without overlap, and inserted text is not rescanned:
        // ("aaa", "aa", "b") gives "ba".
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

    public static String
        getParentPath (File file)
        {
        return file.getParent ();
        }

    public static InputStream
        openResourceStream (String path)
        throws IOException
        {
        // Lookup order is a file on disk first, then a classpath resource at path (relative to
        // this class's package unless it starts with "/"), then the bare file name at the
        // classpath root. Returns null when all fail; the caller closes the stream.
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
        // Returns null when the attribute is absent, where Element.getAttribute would give "".
        Attr attribute = element.getAttributeNode (name);
        if (attribute != null)
            return attribute.getValue ();
        return null;
        }

    public static String
        getNodeText (Node element)
        {
        // The last non-blank text child wins unless a CDATA section is found. The first CDATA
        // section overrides it and ends the scan, so text after it is never seen. Only "\n" is
        // trimmed from both ends, not "\r" or spaces. Returns null when neither kind exists.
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
        // With no children, the element's own empty list is returned. Otherwise only direct child
        // elements with that tag are kept. Non-element children fail the cast and are skipped by
        // the empty catch.
        final NodeList nodeList = element.getChildNodes ();
        if (nodeList == null || nodeList.getLength () <= 0)
            return nodeList;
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

    public static Image
        readImage (InputStream inputStream)
        {
        // All bytes are read into memory first because Toolkit.createImage(byte[]) takes the whole
        // image. The stream is left open for the caller. Any failure prints a stack trace and
        // gives null.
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

    public static void
        releaseImage (Image image)
        {
        // Blocks until every image in the shared tracker has finished loading or failed, then
        // removes this one. Interruption is ignored.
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

    public static boolean
        copyFileOrDirectory (File s, File t)
        {
        if (!s.exists ())
            return false;
        if (s.isDirectory ())
            {
            // mkdir returns false when t already exists, so copying onto an existing directory
            // fails. The first failing child stops the copy and leaves the part already copied.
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
            // Success means the bytes copied equal the source length measured before copying.
            int ss = (int) s.length ();
            int tot = 0;
            byte[] b = new byte [8 * 1024];
            FileInputStream fi = new FileInputStream (s);
            FileOutputStream fo = new FileOutputStream (t);
            while (true)
                {
                int len = fi.read (b);
                if (len == -1)
                    break;
                tot += len;
                fo.write (b, 0, len);
                }
            fi.close ();
            fo.close ();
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

    public static boolean
        ensureDirectory (File target)
        {
        // Returns true when target exists, even if it is a plain file.
        if (!target.exists ())
            return target.mkdirs ();
        return true;
        }

    public static String
        toHexString (Color color)
        {
        // Alpha is masked off and the hex is left-padded to six digits, so Color(0, 0, 255) gives
        // "0000ff".
        String hex = "000000" + Integer.toString (color.getRGB() & 0xffffff, 16);
        return hex.substring (hex.length() - 6);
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
        // Builds the display text "\" \\ / : * ? < > |", with the chars separated by spaces.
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

    public static boolean
        deleteRecursively (File file)
        {
        // Returns false when the file is missing. The first failed delete stops the walk, leaving
        // the remaining entries in place.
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

    public static void
        sortArray (Object[] array, boolean descending, ItemComparer itemComparer)
        {
        // The list view writes through to the array.
        quickSortList (Arrays.asList (array), 0, array.length - 1, descending, itemComparer);
        }

    public static void
        sortVector (Vector array, boolean descending, ItemComparer itemComparer)
        {
        quickSortList (array, 0, array.size () - 1, descending, itemComparer);
        }

    public static void
        quickSortList (List array, int i, int j, boolean descending, ItemComparer c)
        {
        if (i >= j)
            return;
        int low = i;
        int high = j;
        int sign = descending ? -1 : +1;
        int sign1 = -sign;
        int k = (low + high) / 2;
        // The middle element is swapped to position i and used as the pivot. Only the sign of each
        // comparison is used, so comparer magnitudes don't matter. Descending order just flips the
        // expected sign. Equal elements stay on the left side, and the order of equal items is not
        // kept.
        Object t = array.get (k);
        array.set (k, array.get (i));
        array.set (i, t);
        while (low < high)
            {
            int m = c.compare (array.get (low), array.get (i));
            // The left scan needs the bound j, but the right scan below needs none: the pivot sits
            // at i and compares equal to itself, which always stops high at i at the latest.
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
        // When the scans meet, high is the last slot of the "before pivot" part, so swapping the
        // pivot there puts it in its final place. Each half is then sorted without it.
        t = array.get (i);
        array.set (i, array.get (high));
        array.set (high, t);
        quickSortList (array, i, high - 1, descending, c);
        quickSortList (array, high + 1, j, descending, c);
        }

    /**
     * Zero or a negative count gives "".
     */
    public static String 
        createIndent (int delta)
        {
        StringBuffer indent = new StringBuffer ();
        for (int i = 0; i < delta; i ++)
            indent.append (" ");
        return indent.toString ();
        }

     /**
      * Cached Class of this class, filled on first use. Concurrent fills store the same Class
      * object.
      */
     static Class resourceClass;
     /**
      * ClassNotFoundException becomes the unchecked NoClassDefFoundError, so callers need not
      * declare it.
      */
     static Class
        loadClass (String className)
        {
        try {return Class.forName(className);}
        catch (ClassNotFoundException cnfe) {throw new NoClassDefFoundError (cnfe.getMessage ());}
        }

}
