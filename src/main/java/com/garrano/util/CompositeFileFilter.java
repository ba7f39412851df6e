package com.garrano.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * <p>Accepts a file when any of its filters accepts it.
 *
 */
public class CompositeFileFilter extends RegexFileFilter {

    /**
     * list of file filters
     */
    private ArrayList filters = new ArrayList();

    /**
     * Creates an empty <code>CompositeFileFilter</code>.
     */
    public CompositeFileFilter() {
    }

    /**
     * Constructs a composite filter of the given filters.
     *
     * @param i_ofilters the filters to combine
     */
    public CompositeFileFilter(FileFilter[] i_ofilters) {
        // Copies the references into its own list, so later changes to the array have no effect.
        filters.clear();
        for (int i = 0; i < i_ofilters.length; i++) {
            filters.add(i_ofilters[i]);
        }
    }

    /**
     * Determines whether the described File is included in the list.
     *
     * @param file the File to check.
     * @return true if the file is accepted, false otherwise.
     */
    public boolean accept(File file) {
        // Each element is asked as a FileFilter. An empty list accepts nothing.
        for (int i = 0; i < filters.size(); i++) {
            if ( ( (FileFilter) filters.get(i)).accept(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check for specfifed file with specified filter.
     */
    public boolean matchesFile(File file) {
        // Same rule; a RegexFileFilter's accept is its matchesFile. The first filter that matches
        // decides.
        for (int i = 0; i < filters.size(); i++) {
            if ( ( (FileFilter) filters.get(i)).accept(file)) {
                return true;
            }
        }
        return false;
    }


}
