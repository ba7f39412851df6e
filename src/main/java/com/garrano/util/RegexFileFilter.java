package com.garrano.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Matches a regular expression against a file's name; the no-arg form matches every name.
 */
public class RegexFileFilter implements FileFilter {
    protected Pattern pattern = Pattern.compile(".*");

    public RegexFileFilter() {
    }

    public boolean accept(File file) {
        return matchesFile(file);
    }

    public boolean matchesFile(File file) {
        return pattern.matcher(file.getName()).matches();
    }
}
