/*
 * Compares arbitrary values ascending or descending: nulls, Dates, numbers and other objects each
 * get their own rule, and the sign of the result is flipped when descending.
 */
package com.garrano.comparer;

import java.util.Date;

public class ReversibleComparer implements ItemComparer {

    private int order;

    /** Creates a new reversible comparer */
    public ReversibleComparer() {
        this.order = 1;
    }

    /* Compares two objects for ordering */
    public int compare(Object obj1, Object obj2) {
        return order*compareValues(obj1,obj2);
    }

    private int compareValues(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) {
            // A null sorts before any non-null value and two nulls are equal; the order factor
            // also applies here, so descending puts nulls last.
            return (obj1 == null && obj2 == null) ? 0 : (obj1 == null ? -1 : 1);
        } else if (obj1 instanceof Date && obj2 instanceof Date) {
            long l1 = ((Date)obj1).getTime();
            long l2 = ((Date)obj2).getTime();
            return l1 == l2 ? 0 : (l1 > l2 ? 1 : -1);
        } else {

            // turn numbers into double
            if (obj1 instanceof Number && !(obj2 instanceof Number)) {
                try {
                    obj2 = Double.valueOf(obj2.toString());
                } catch (Throwable ex) {
                    // ignore
                }
            }
            if (obj2 instanceof Number && !(obj1 instanceof Number)) {
                try {
                    obj1 = Double.valueOf(obj1.toString());
                } catch (Throwable ex) {
                    // ignore
                }
            }
            if (obj1 instanceof Number && obj2 instanceof Number) {
                double difference = ((Number)obj1).doubleValue()-((Number)obj2).doubleValue();
                return difference == 0 ? 0 : (difference > 0 ? 1 : -1);
            } else {
                return obj1.toString().compareTo(obj2.toString());
            }

        }
    }


    public void setDescending(boolean flag) {
        this.order = flag ? -1 : 1;
    }

    public boolean isDescending() {
        return order < 0;
    }

}
