/*
 * Orders directories before files, directories by lower-cased name and files by last-modified
 * time, oldest first, with equal times falling back to lower-cased name.
 */
package com.garrano.comparer;

import java.io.File;

public class FileDateComparer implements ItemComparer {

    /** Compares two objects for ordering */
    public int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;

        long d1 = f1.lastModified();
        long d2 = f2.lastModified();
        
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
            // File.lastModified returns 0 for a missing file, so such a file sorts as oldest.
            if ( d1 > d2 ) {
                return 1;
            }
            else if ( d1 == d2 ) {
                return ( f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase()) );
            }
            else {
                return -1;
            }
        }
    }
}
