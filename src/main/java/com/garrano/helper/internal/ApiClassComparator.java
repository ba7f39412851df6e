/*
 * Orders ApiClassEntry objects by description, lowercasing both sides so that letter case does not
 * change the sort order.
 */
package com.garrano.helper.internal;

import com.garrano.comparer.ItemComparer;

public class ApiClassComparator implements ItemComparer {

    public int compare(Object obj1, Object obj2) {
        ApiClassEntry item1 = (ApiClassEntry)obj1;
        ApiClassEntry item2 = (ApiClassEntry)obj2;
        return  item1.getDescription().toLowerCase().compareTo(item2.getDescription().toLowerCase());
    }

}
