/*
 * Orders directories first by lower-cased name, then files by length in bytes, smallest first,
 * with equal sizes ordered by lower-cased name.
 */
package com.garrano.comparer;

import java.io.File;

public class FileSizeComparator implements ItemComparer {

    /** Compares two objects for ordering */
    public int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;

        // Lengths are read for directories too but used only for files; File.length returns 0 for
        // a missing file, so it sorts with empty files.
        long s1 = f1.length();
        long s2 = f2.length();
        
        if ( f1.isDirectory() ) {
            if ( f2.isDirectory() ) {
                return ( f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase()) );
            }
            else {
                return -1;
            }
        }
        else if ( f2.isDirectory() ) {
            return 1;
        }
        else {
            if ( s1 > s2 ) {
                return 1;
            }
            else if ( s1 == s2 ) {
                return ( f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase()) );
            }
            else {
                return -1;
            }
        }
    }
}
