/*
 * Decides whether a file passes by checking whether its lowercased name ends with one of a list of
 * suffixes. A single include flag then either keeps or drops the matches. The string constructor
 * reads the text form that toString writes, so a filter can be stored as text and rebuilt.
 * Directories always pass accept, while matchesName applies the same suffix test to a bare name.
 * With an empty suffix list, the flag alone decides: true accepts every file and false rejects
 * every file.
 */
package com.garrano.util;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
    private String extensions[] = new String[] {};
    private boolean includeMatches = false;

    public ExtensionFileFilter(String filterString) {
        // Null or blank text leaves the defaults, an empty list with includeMatches false, so only
        // directories pass.
        if (filterString == null || filterString.trim().length() == 0) {
            return;
        }
        // If the text does not split into exactly two parts on the separator toString writes, the
        // filter keeps its reject-all defaults.
        String tokens[] = GeneralUtils.split(filterString, "..,..");
        if (tokens.length != 2) {
            return;
        }
        // Suffixes from text are stored as given and are not lowercased as the array constructor
        // does.
        this.extensions = GeneralUtils.split(tokens[0], ";");
        // Boolean parsing treats only "true", in any case, as true; any other text gives false.
        this.includeMatches = new Boolean(tokens[1]).booleanValue();
    }

    public ExtensionFileFilter() {
    }

    public ExtensionFileFilter(String[] s) {
        this(s, true);
    }

    public ExtensionFileFilter(String[] s, boolean includeMatches) {
        // The caller's array is kept and lowercased in place, so the caller sees the lowercased
        // entries.
        this.extensions = s;
        // ensure that filter is case-insensitive.
        for (int j = 0; j < this.extensions.length; j++) {
            this.extensions[j] = this.extensions[j].toLowerCase();
        }
        this.includeMatches = includeMatches;
    }

    public boolean matchesName(String fname) {
        // ensure case-insensitive search.
        fname = fname.toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            // A plain suffix test: with {".xml"} and include true, "Data.XML" becomes "data.xml"
            // and returns true, while "notes.txt" reaches the end and returns false.
            if (fname.endsWith(extensions[i])) {
                return includeMatches;
            }
        }
        return !includeMatches;
    }

    public boolean accept(File f) {
        // Directories pass before any suffix is checked, even in the reject-all state.
        if (f.isDirectory()) {
            return true;
        }
        // ensure case-insensitive search.
        String fname = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (fname.endsWith(extensions[i])) {
                return includeMatches;
            }
        }
        return !includeMatches;
    }

    public boolean isRejectAll() {
        if (extensions.length == 0 && !includeMatches) {
            return true;
        }
        else {
            return false;
        }
    }

    public void setRejectAll() {
        extensions = new String[] {};
        includeMatches = false;
    }

    public boolean isAcceptAll() {
        if (extensions.length == 0 && includeMatches) {
            return true;
        }
        else {
            return false;
        }
    }

    public void setAcceptAll() {
        extensions = new String[] {};
        includeMatches = true;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public void setExtensions(String[] extensions) {
        // Stored without lowercasing, so entries with upper-case letters never match.
        this.extensions = extensions;
    }

    public boolean isIncludeMatches() {
        return includeMatches;
    }

    public void setIncludeMatches(boolean includeMatches) {
        this.includeMatches = includeMatches;
    }

    /**
     * For {".xml", ".xsd"} with include true this gives ".xml;.xsd..,..true", the form the string
     * constructor reads back.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                result.append(";");
            }
            result.append(extensions[i]);
        }
        result.append("..,.." + includeMatches);
        return result.toString();
    }

}
