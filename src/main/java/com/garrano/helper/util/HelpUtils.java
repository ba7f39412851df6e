/*
 * Static helpers for the help browser: opening help pages and links in BrowserPanel.explorer,
 * centering widgets and keeping recent entries in combos, reading a page title out of HTML,
 * checking that a folder holds Javadoc, launching a command through generated batch files, and
 * running one background indexing thread. Two static fields carry state across calls: clickCount,
 * bumped by openLink, and indexThread, replaced by startIndexing. Several methods write scratch
 * files next to the pages they open and overwrite them on each call.
 */
package com.garrano.helper.util;

import com.garrano.helper.BrowserPanel;
import com.garrano.util.AppConstants;
import com.garrano.util.ErrorReporter;
import com.garrano.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class HelpUtils
{
    /**
     * Counts openLink calls since the last reset.
     */
    private static int clickCount = 0;
    /**
     * Thread most recently started by startIndexing; stopIndexing acts only on this one.
     */
    public static IndexThread indexThread;  
    
    /**
     * A null title opens help/index.html under the application home. Otherwise index.html is
     * copied to ___index___.html with each $(CurrentHtmlFile) replaced by the title, and the copy
     * is opened. Errors are swallowed, so a missing help folder leaves the browser where it was.
     */
    public static void openHelpPage(String title)
    {
        String helpHome = new StringBuffer(String.valueOf(AppConstants.homePath)).append(File.separator).append(
                "help").toString();

        String homeUrl = new StringBuffer(helpHome).append("/index.html").toString();
        String helpUrl = new StringBuffer(helpHome).append("/___index___.html").toString();

        if (title == null)
        {
            try
            {
                BrowserPanel.explorer.navigate(new StringBuffer(homeUrl.startsWith("/") ? "file://" : "file:///").append(homeUrl)
                        .toString());
                return;
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            try
            {
                BufferedReader indexReader = new BufferedReader(new FileReader(homeUrl));
                PrintWriter indexWriter = new PrintWriter(new FileWriter(helpUrl));
                String tmp = null;
                while ((tmp = indexReader.readLine()) != null)
                {
                    tmp = GeneralUtils.replaceAll(tmp, "$(CurrentHtmlFile)", title);
                    indexWriter.println(tmp);
                }

                indexReader.close();
                indexWriter.close();

                BrowserPanel.explorer.navigate(new StringBuffer(helpUrl.startsWith("/") ? "file://" : "file:///").append(helpUrl)
                        .toString());
                return;
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Returns null both when the resource is not found and when reading it fails, the latter after
     * reporting the error.
     */
    public static Image loadImage(String filePath)
    {
        try
        {
            InputStream inp = GeneralUtils.openResourceStream(filePath);
            if (inp == null)
                return null;

            ImageData idata = new ImageData(inp);
            ImageData mdata = idata.getTransparencyMask();
            return new Image(null, idata, mdata);
        }
        catch (IOException e)
        {
            ErrorReporter.printError(e);
            return null;
        }
    }

    /**
     * Example: a base at (100, 50) sized 800x600 and a float sized 300x200 put the float at (350,
     * 250). The clamping below changes only the local Point, never the float's real size, so an
     * oversized float is pinned to the base's top-left corner.
     */
    public static void centerOn(Composite baseObj, Composite floatObj)
    {
        /**
         * Center the float object on the base object
         */

        Point baseLoc = baseObj.getLocation();
        Point baseSize = baseObj.getSize();

        Point floatSize = floatObj.getSize();

        if (floatSize.y > baseSize.y)
        {
            floatSize.y = baseSize.y;
        }
        if (floatSize.x > baseSize.x)
        {
            floatSize.x = baseSize.x;
        }
        floatObj.setLocation((baseSize.x - floatSize.x) / 2 + baseLoc.x, (baseSize.y - floatSize.y)
                / 2 + baseLoc.y);
    }

    /**
     * Blank text becomes an empty string; other text is returned as typed, untrimmed.
     */
    public static String getComboText(Combo combo)
    {
        String ret = combo.getText();
        if (ret == null || ret.trim().length() <= 0)
            ret = "";
        return ret;
    }

    public static String[] getComboItems(Combo combo)
    {
        return getComboItemsUpTo(combo, -1);
    }

    /**
     * Returns the non-blank current text first, then the first upto items in their order with
     * copies of that text dropped; -1 means all items. Example: items a, b, c with text b give b,
     * a, c, and with upto 2 they give b, a.
     */
    public static String[] getComboItemsUpTo(Combo combo, int upto)
    {
        /**
         * Remember the text in combo, put at start of saved entries if not empty
         */

        String initialText = combo.getText();
        if (initialText == null || initialText.trim().length() <= 0)
            initialText = "";

        Vector v = new Vector();
        int count = combo.getItemCount();

        /**
         * Put most recently used onto beginning of list. If entry is same as initialText, only put in list once.
         */
        if (upto != -1)
            count = Math.min(count, upto);
        // Walking backwards and inserting at the front keeps the original order.
        for (int i = count - 1; i >= 0; i--)
        {
            String s = combo.getItem(i);
            if (s != null)
            {
                if (!s.equals(initialText))
                    v.add(0, s);
            }
        }

        if (initialText.length() > 0)
            v.add(0, initialText);

        String[] ret = new String[v.size()];
        v.copyInto(ret);

        return ret;
    }

    /**
     * Moves non-blank text to the top of the drop-down and removes every earlier copy of it; blank
     * text leaves the combo untouched.
     */
    public static void rememberComboText(Combo combo)
    {
        /**
         * Remember the text in combo, put at start of saved entries if not empty
         */

        String initialText = combo.getText();
        if (initialText == null || initialText.trim().length() <= 0)
            initialText = "";

        if (initialText.length() > 0)
        {
            /**
             * If text found, remove it from list if already present
             */
            int count = combo.getItemCount();
            // Removing from the end keeps the indices of the items not yet visited valid.
            for (int i = count - 1; i >= 0; i--)
            {
                String s = combo.getItem(i);
                if (s != null)
                {
                    if (s.equals(initialText))
                        combo.remove(i);
                }
            }

            combo.add(initialText, 0);

            // Make sure selection is set to the text
            combo.setText(initialText);
        }
    }

    /**
     * Scans line by line, trimming each line and matching tags without regard to case. Text that
     * sits between the start tag and a following '<' on the same line is returned, e.g.
     * <TITLE>Foo</TITLE> gives Foo. Otherwise later lines are joined with no spaces up to the end
     * tag. Returns null if the start tag is missing, the end tag never comes, or reading fails.
     */
    private static String findTextBetween(File file, String startTag, String endTag)
    {
        BufferedReader rd = null;
        try
        {
            StringBuffer buff = new StringBuffer();
            boolean foundStart = false;
            rd = new BufferedReader(new FileReader(file));
            String tmp = null;
            while ((tmp = rd.readLine()) != null)
            {
                tmp = tmp.trim();

                if (foundStart)
                {
                    if (tmp.toUpperCase().indexOf(endTag.toUpperCase()) > -1)
                    {
                        int index = tmp.toUpperCase().indexOf(endTag.toUpperCase());
                        buff.append(tmp.substring(0, index).trim());
                        rd.close();
                        return buff.toString().trim();
                    }
                    else
                        buff.append(tmp);
                }
                else if (tmp.toUpperCase().indexOf(startTag.toUpperCase()) > -1)
                {
                    int startIndex = tmp.toUpperCase().indexOf(startTag.toUpperCase())
                            + startTag.length();
                    // Any '<' ends the value, so <H1>A<b>B</b></H1> gives A. When '<' directly
                    // follows the start tag, the rest of the line is kept, markup included, and
                    // the end tag is sought only on later lines.
                    int endIndex = tmp.indexOf("<", startIndex);
                    if (endIndex > startIndex)
                    {
                        foundStart = false;
                        rd.close();
                        return tmp.substring(startIndex, endIndex).trim();
                    }
                    else
                    {
                        foundStart = true;
                        buff.append(tmp.substring(startIndex).trim());
                    }
                }
            }

            rd.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries TITLE and then H1 to H4, rereading the file for each, and returns the first non-null
     * match, even an empty one; otherwise it returns the file name.
     */
    public static String getPageTitle(File file)
    {
        String retVal = null;
        String[] startTags = new String[]
        { "<TITLE>", "<H1>", "<H2>", "<H3>", "<H4>" };
        String[] endTags = new String[]
        { "</TITLE>", "</H1>", "</H2>", "</H3>", "</H4>" };

        for (int i = 0; i < startTags.length; i++)
        {
            retVal = findTextBetween(file, startTags[i], endTags[i]);
            if (retVal != null)
                return retVal;
        }

        return file.getName();
    }

    /**
     * Throws a plain Exception when the path is blank, missing or not a directory, or when neither
     * the folder nor its api subfolder looks like Javadoc output.
     */
    public static void validateJavaApiHome(String javaApiHome) throws Exception
    {
        if (javaApiHome == null || javaApiHome.trim().length() <= 0)
        {
            throw new Exception("JavaAPI home path cannot be null!");
        }

        File dir = new File(javaApiHome);

        if (!dir.exists())
        {
            throw new Exception(new StringBuffer("File \"").append(javaApiHome).append(
                    "\" isnot exsited!").toString());
        }

        if (!dir.isDirectory())
        {
            throw new Exception(new StringBuffer("File \"").append(javaApiHome).append(
                    "\" must be a directory!").toString());
        }

        if (!isJavaApiDir(dir))
        {
            File apiSubDir = new File(dir, "api");
            if (apiSubDir != null && !apiSubDir.exists() || !isJavaApiDir(apiSubDir))
            {
                throw new Exception(new StringBuffer("Directory \"")
                        .append(dir.getAbsolutePath()).append("\" isnot JavaAPI path!")
                        .toString());
            }
        }
    }

    /**
     * Requires index.html and allclasses-frame.html, plus either index-all.html or the index-files
     * folder that a split index produces.
     */
    private static boolean isJavaApiDir(File dir)
    {
        File f1 = new File(dir, "index.html");
        if (!f1.exists())
        {
            return false;
        }
        File f2 = new File(dir, "allclasses-frame.html");
        if (!f2.exists())
        {
            return false;
        }
        File f3 = new File(dir, "index-all.html");
        File f4 = new File(dir, "index-files");
        if (!f3.exists() && !f4.exists())
        {
            return false;
        }
        return true;
    }

    /**
     * Outside debug mode, the call that lifts clickCount from 48 to 49 resets it and starts a
     * StartCounter, so this happens every 49 calls.
     */
    public static void openLink(String url)
    {
        clickCount++;
        if (!AppConstants.debugMode && clickCount > 48)
        {
            clickCount = 0;
            StartCounter counter = new StartCounter();
            counter.start();
        }

        // A link such as dir/pkg.html#my anchor is served from a copy, dir/___pkg.html, in which
        // NAME="my anchor" becomes NAME="my%20anchor", and the browser opens the copy's absolute
        // path at #my%20anchor. This needs a '#' after the first character and a space inside the
        // anchor, not at its start.
        if (url.indexOf("#") > 0)
        {
            /**
             * We have something like package-summary.html#package_description, we may need to encode
             * package_description if it has spaces in NAME="..."
             */
            String[] parts = GeneralUtils.split(url, "#");
            if (parts[1].indexOf(" ") > 0)
            {
                String href1 = parts[0];
                String anchor = parts[1];

                try
                {
                    /**
                     * Open the file referenced by href1 for reading, and create a temporary file we can write our encoded changes to
                     * . 
                     */
                    File href1file = new File(href1);

                    File anchorCopy = new File(new StringBuffer(String.valueOf(href1file.getParent())).append(
                            File.separator).append("___").append(href1file.getName()).toString());

                    BrowserPanel.history.add(anchorCopy);
                    
                    String encodedAnchor = GeneralUtils.replaceAll(anchor, " ", "%20");
                    String oldTag = new StringBuffer("NAME=\"").append(anchor).append("\"")
                            .toString();
                    String newTag = new StringBuffer("NAME=\"").append(encodedAnchor).append("\"")
                            .toString();

                    BufferedReader reader = new BufferedReader(new FileReader(href1file));
                    PrintWriter out = new PrintWriter(new FileWriter(anchorCopy));

                    String tmp = null;
                    while ((tmp = reader.readLine()) != null)
                    {
                        // Matching is case-sensitive, so only uppercase NAME=" attributes are
                        // rewritten.
                        int index = tmp.indexOf(oldTag);
                        if (index >= 0)
                        {
                            //oldTag is found, replace it by newTag
                            tmp = GeneralUtils.replaceAll(tmp, oldTag, newTag);
                        }

                        out.println(tmp);
                    }

                    /**
                     * Close input file, close output file; we'll point browser to temp file instead of input file
                     */
                    reader.close();
                    out.close();

                    /**
                     * Open the temporary file instead of the href1 file
                     */
                    String newUrl = new StringBuffer(anchorCopy.getAbsolutePath()).append("#").append(
                            encodedAnchor).toString();
                    BrowserPanel.explorer.navigate(newUrl);
                    return;
                }
                catch (IOException e)
                {
                    ErrorReporter.printError(e);
                }
                // If writing the copy fails, the error is reported and the link is not opened.
                return;
            }
        }

        BrowserPanel.explorer.navigate(url);
    }

    /**
     * Writes command0.bat in the working directory with an optional drive switch, a cd into dir
     * and the command. It then writes command.bat, which runs command0.bat through start call, and
     * executes command.bat without waiting. dir needs at least two characters, or substring throws
     * an exception that is not caught here.
     */
    public static void runCommandInDirectory(String dir, String command)
    {
        try
        {
            String workingDir = System.getProperty("user.dir");
            String tmpBat = new StringBuffer(workingDir).append(File.separator).append(
                    "command0.bat").toString();

            String content = "";

            // The drive line is added when the first two characters differ, ignoring case: a
            // working directory C:\app and dir D:\work give a first line D:, since cd alone does
            // not switch drives.
            if (!workingDir.toLowerCase().startsWith(dir.substring(0, 2).toLowerCase()))
            {
                content = new StringBuffer(content).append(dir.substring(0, 2)).append("\r\n")
                        .toString();
            }

            content = new StringBuffer(content).append("\r\n").toString();

            content = new StringBuffer(content).append("cd \"").append(dir).append("\"")
                    .toString();

            content = new StringBuffer(content).append("\r\n").toString();

            content = new StringBuffer(content).append(command).append("\n").toString();

            PrintWriter out = new PrintWriter(new FileWriter(tmpBat));
            out.println(content);
            out.flush();
            out.close();

            String tmpbat2 = new StringBuffer(workingDir).append(File.separator).append(
                    "command.bat").toString();

            out = new PrintWriter(new FileWriter(tmpbat2));
            // start opens command0.bat in a separate console window, so the exec below returns at
            // once.
            out.println(new StringBuffer("start call \"").append(tmpBat).append("\"")
                    .toString());
            out.close();

            Runtime runtime = Runtime.getRuntime();
            runtime.exec(new String[] { tmpbat2 });
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stops any running indexer first, so at most one indexer started here runs at a time; the new
     * thread's priority is NORM_PRIORITY - 2, which is 3.
     */
    public static void startIndexing(List selectedApis)
    {
        stopIndexing();
        indexThread = new IndexThread(selectedApis);
        indexThread.setPriority(Thread.NORM_PRIORITY - 2);
        indexThread.start();
    }

    /**
     * Does nothing if no thread was started or the thread has already finished.
     */
    public static void stopIndexing()
    {
        if (indexThread != null && indexThread.isAlive())
            indexThread.stop();
    }

    /**
     * Flattens an API path into one folder name, e.g. C:\jdk docs/api becomes C__jdk_docs_api;
     * distinct paths such as a b and a_b map to the same name.
     */
    public static String sanitizeFileName(String apiPath)
    {
        apiPath = GeneralUtils.replaceAll(apiPath, "/", "_");
        apiPath = GeneralUtils.replaceAll(apiPath, "\\", "_");
        apiPath = GeneralUtils.replaceAll(apiPath, ":", "_");
        apiPath = GeneralUtils.replaceAll(apiPath, " ", "_");

        return apiPath;
    }
}
