/*
 * Turns a number of days back from the current time into a fixed cutoff instant, read from
 * ClockProvider's clock and handed to the query builders as epoch seconds.
 */
package com.avast.bc.notification.model.query;

import com.avast.bc.notification.model.ClockProvider;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * @see NotificationQuery
 */
public final class NotificationAge {

    private Instant instant;

    /**
     * The cutoff is fixed when this runs, not when a query executes; e.g. days 7 subtracts 7 ×
     * 86,400 = 604,800 seconds from the clock's instant.
     */
    public static NotificationAge daysBackFromNow(int days) {
        Instant instant = ClockProvider.clock()
                .instant()
                .minus(days, ChronoUnit.DAYS);

        return new NotificationAge(instant);
    }

    public static NotificationAge last24Hours() {
        return daysBackFromNow(1);
    }

    public static NotificationAge lastWeek() {
        return daysBackFromNow(7);
    }

    private NotificationAge(Instant instant) {
        this.instant = instant;
    }

    /**
     * Package-private; SimpleNotificationQuery.Builder stores this as whole epoch seconds,
     * dropping any nanosecond part.
     */
    long secondsSinceEpoch() {
        return instant.getEpochSecond();
    }
}
