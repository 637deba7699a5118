package com.avast.bc.timezone;

import java.util.Comparator;

/**
 * Helper enum providing comparators for {@link TimeZone}.
 */
enum TimeZoneComparator implements Comparator<TimeZone> {
    ID {
        @Override
        public int compare(final TimeZone tz1, final TimeZone tz2) {
            return tz1.getId().compareTo(tz2.getId());
        }
    },
    OFFSET {
        @Override
        public int compare(final TimeZone tz1, final TimeZone tz2) {
            // Long.compare avoids the overflow that subtracting two offsets and casting to int
            // could cause.
            return Long.compare(tz1.getOffsetSeconds(), tz2.getOffsetSeconds());
        }
    };

    /**
     * Returns a {@link Comparator} which tries all passed comparators.
     * Returns a comparison result from the first comparator returning a non-zero value.
     * If all comparators return zero, {@code 0} is returned.
     *
     * @param multipleOptions comparators to try
     * @return composed comparator
     */
    static Comparator<TimeZone> getComparator(final TimeZoneComparator... multipleOptions) {
        // Options are tried in the given order, so earlier ones take priority. With no options,
        // every pair compares as equal.
        return (tz1, tz2) -> {
            for (TimeZoneComparator option : multipleOptions) {
                int result = option.compare(tz1, tz2);
                if (result != 0) {
                    return result;
                }
            }

            return 0;
        };
    }
}
