package com.garrano.helpauthor;

import com.garrano.helpauthor.internal.MapEntry;
import com.garrano.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The HelpFileUtils class contains general utilities that are related to javahelp name handling.
 */
public class HelpFileUtils {
    /**
     * Read all text contained within a resouce.
     *
     * @param name The name of the resource.
     *
     * @return A <code>StringBuffer</code> with the contents read so far;
     *         empty if the resource cannot be read.
     */
    public static StringBuffer readResourceText(String name) {
        // Lines are joined with no separator, so "a" and "b" become "ab". A read error returns
        // whatever was read before it.
        StringBuffer result = new StringBuffer();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                        GeneralUtils.openResourceStream(name)))) {
            String line;

            while ((line = br.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            //Ignore
        }

        return result;
    }

    /**
     * Extract .html page title from file.
     *
     * @param file The file to search.
     * @param startTag The start tag.
     * @param endTag The end tag.
     *
     * @return The extracted string, or <code>null</code> if none exist.
     */
    private static String extractBetweenTags(File file, String startTag,
        String endTag) {
        // Tags are matched without regard to case, on trimmed lines. The first start tag found
        // decides the result.
        BufferedReader htmlReader = null;

        try {
            StringBuffer titleBuffer = new StringBuffer();
            String curLine;
            boolean under = false;
            htmlReader = new BufferedReader(new FileReader(file));

            while ((curLine = htmlReader.readLine()) != null) {
                String curTrim = curLine.trim();

                if (under) {
                    if (curTrim.toUpperCase().indexOf(endTag.toUpperCase()) > -1) {
                        // Only the text before the end tag is kept. Anything after it on that line
                        // is dropped.
                        titleBuffer.append(curTrim.substring(0,
                                curTrim.toUpperCase().indexOf(endTag.toUpperCase())).trim());
                        return titleBuffer.toString().trim();
                    } else { //still under the title tag
                        // Lines inside the tag are joined with no space between them.
                        titleBuffer.append(curTrim);
                    }
                } else {
                    // above title tag, not yet found.
                    if (curTrim.toUpperCase().indexOf(startTag.toUpperCase()) > -1) {
                        //if its on the same line, do special case processing
                        int startIndex = curTrim.toUpperCase().indexOf(startTag.toUpperCase()) +
                            startTag.length();
                        // For the one-line case, text must come before the next "<". For example,
                        // "<TITLE>Home</TITLE>" gives "Home".
                        int endIndex = curTrim.indexOf("<", startIndex);

                        if (endIndex > startIndex) {
                            //assume only one line is enough
                            under = false;

                            return curTrim.substring(startIndex, endIndex).trim();
                        }

                        // Nothing usable followed on this line, so the text is collected from the
                        // following lines until the end tag.
                        under = true;
                        titleBuffer.append(curTrim.substring(startIndex).trim());
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (htmlReader != null) {
                    htmlReader.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // The result is null when the start tag never appears, the end tag never follows, or
        // reading fails.
        return null;
    }

    /**
     * Extract .html page title from the first title tag found.
     *
     * @param file The file to search.
     *
     * @return The title of the file, or the name of the file if
     *         a title doesn't exist.
     */
    public static String getHtmlTitle(File file) {
        // Tags are tried in this order, and each try reads the file again from the start. The
        // start and end arrays must stay paired by index.
        String[] startTags = {
                "<TITLE>", "<H1>", "<H2>", "<H3>", "<H4>"
            };
        String[] endTags = {
                "</TITLE>", "</H1>", "</H2>", "</H3>", "</H4>"
            };

        for (int i = 0; i < startTags.length; i++) {
            String title = extractBetweenTags(file, startTags[i], endTags[i]);

            if (title != null) {
                return title;
            }
        }

        return file.getName();
    }

    /**
     * Transform a .html file URL into a javahelp2.0 item name.
     * i.e.
     * Given <CODE>homeDir</CODE> = c:/dir/ and <CODE>aFile</CODE> = c:/dir/dir3/file3.html
     * this method derives dir3.file3 and finally a map entry instance.
     * <BR><bold>Note</bold> If <CODE>aFile</CODE> is not a child of <CODE>homeDir</CODE>
     * a Exception instance is thrown.
     *
     * @param homeDir The base dir.
     * @param aFile The file to qualify.
     *
     * @return The MapEntry instance.
     *
     * @throws Exception if File is not a child or subchild of base dir.
     */
    public static MapEntry toHelpEntry(File homeDir, File aFile)
        throws Exception {
        String homePath = homeDir.toString();
        String filePath = aFile.toString();

        // This is a plain string prefix test on the two paths as given, with no normalization.
        if (!filePath.startsWith(homePath)) {
            throw new Exception(("<html><body>File \"" + aFile) +
                "\" isnot the child or subchild of <br>" + "file \"" +
                homeDir.toString() + "\".<br>" +
                "Please check it first.</body></html>");
        }

        //Trim left
        String onlyName = filePath.substring(homePath.length() + 1);

        onlyName = GeneralUtils.replaceAll(onlyName, "\\", "/");

        // Continuing the example, the slashes give dir3/file3.html, and the dots give
        // dir3.file3.html.
        String pathName = GeneralUtils.replaceAll(onlyName, "/", ".");

        String lowerName = pathName.toLowerCase();

        // The extension test ignores case. Cutting 5 characters for ".html" or 4 for ".htm" gives
        // dir3.file3.
        if (lowerName.endsWith(".html")) {
            pathName = pathName.substring(0, pathName.length() - 5);
        } else if (lowerName.endsWith(".htm")) {
            pathName = pathName.substring(0, pathName.length() - 4);
        }

        // The dotted name comes first and the forward-slash relative path second.
        return new MapEntry(pathName, onlyName);
    }

    /**
     * Return a file instance based on the filename with possible <code>#anchor</code> appended <br>.
     *
     * @param file The base file, i.e.: <code>JavaTools.html#Title</code>.
     * @param parentFolder The parent folder.
     *
     * @return A file instance representing the plain filename.
     */
    public static File resolveAnchorFile(File parentFolder, String file) {
        String plainName = file;
        int anchorStart = plainName.lastIndexOf("#");

        // Only an index above 0 cuts the anchor, so a name that starts with "#" is kept whole. For
        // example, "JavaTools.html#Title" becomes "JavaTools.html".
        if (anchorStart > 0) {
            //Strip the anchor
            plainName = plainName.substring(0, anchorStart);
        }

        //Get the real file.
        return new File(parentFolder, plainName);
    }
}
