/*
 * Ordering contract for the file and value comparers; extends Serializable so implementations can
 * be serialized.
 */
package com.garrano.comparer;

import java.io.Serializable;

public interface ItemComparer extends Serializable {
    public int compare(Object o1, Object o2);
}
