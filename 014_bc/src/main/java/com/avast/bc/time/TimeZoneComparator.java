/*
 * Orders TimeZone values by id or by offset, and can chain these orderings into one comparator.
 */
package com.avast.bc.time;

import java.util.Comparator;

public enum TimeZoneComparator implements Comparator<TimeZone> {

    ID {
        @Override
        public int compare(final TimeZone tz1, final TimeZone tz2) {
            // Ids are compared in String natural order, which is case-sensitive.
            return tz1.getId().compareTo(tz2.getId());
        }
    },
    OFFSET {
        @Override
        public int compare(final TimeZone tz1, final TimeZone tz2) {
            return Long.compare(tz1.getOffsetSeconds(), tz2.getOffsetSeconds());
        }
    };

    /**
     * Tries each option in turn and returns the first non-zero result; with no options every pair
     * compares equal. E.g. (OFFSET, ID) puts two +3600 zones in id order.
     */
    public static Comparator<TimeZone> getComparator(final TimeZoneComparator... multipleOptions) {
        return (tz1, tz2) -> {
            for (final TimeZoneComparator option : multipleOptions) {
                final int result = option.compare(tz1, tz2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
    }
}
