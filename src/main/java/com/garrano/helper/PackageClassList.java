package com.garrano.helper;

import java.util.Vector;

/**
 * The classes of one package, as parsed from its package frame.
 */
public interface PackageClassList {
    public Vector getEntries();
}
