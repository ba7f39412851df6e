/*
 * Orders ApiItem objects alphabetically by name, lowercasing both sides so that case does not
 * affect the order.
 */
package com.garrano.helper.internal;

import com.garrano.comparer.ItemComparer;

public class ApiItemComparator implements ItemComparer {

    public int compare(Object obj1, Object obj2) {
        ApiItem item1 = (ApiItem)obj1;
        ApiItem item2 = (ApiItem)obj2;
        return  item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase());
    }

}
