/*
 * Orders directories before files and, within each group, by name compared after lower-casing, so
 * "B.txt" sorts after "a.txt".
 */
package com.garrano.comparer;

import java.io.File;

public class FileNameComparer implements ItemComparer {

    /** Compares two objects for ordering */
    public int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;
        
        // Directories first then files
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
            // Names that differ only in case compare as 0 here, so their relative order is left to
            // the sorting code.
            return ( f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase()) );
        }
    }    
}
