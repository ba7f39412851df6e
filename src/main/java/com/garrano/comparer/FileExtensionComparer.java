/*
 * Orders directories first by lower-cased name, then files by extension and, for equal extensions,
 * by lower-cased name.
 */
package com.garrano.comparer;

import java.io.File;

public class FileExtensionComparer implements ItemComparer {

    /** Compares two objects for ordering */
    public int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;
        
        if ( f1.isDirectory() ) {
            if ( f2.isDirectory() ) {
                return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
            }
            else {
                return -1;
            }
        }
        else if ( f2.isDirectory() ) {
            return 1;
        }
        else {
            // Extensions are compared as stored, not lower-cased, so ".TXT" sorts before ".txt"; a
            // name without a dot has extension "" and sorts ahead of any other extension.
            int diff = getExtension(f1).compareTo(getExtension(f2));
            if (diff==0) {
                return f1.getName().toLowerCase().compareTo( f2.getName().toLowerCase() );
            } else {
                return diff;
            }
        }
    }
    
    /**
     * Returns the extension of a file name.
     *
     * Filename.txt = .txt
     * Filename.foobar.txt = .txt
     *
     * @param file File
     * @return String
     */
    private String getExtension(File file) {
        // The last dot counts, so "a.tar.gz" gives ".gz", and ".profile" is all extension.
        int point = file.getName().lastIndexOf(".");
        if (point == -1) {
            return "";
        } else {
            return file.getName().substring(point);
        }
    }
    
}
