/*
 * Builds default group names by formatting the clock's current instant, converted to UTC, into a
 * fixed prefix.
 */
package com.avast.bc.legacy.importing.importer.group;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class DateBasedDefaultGroupNamingStrategy implements DefaultGroupNamingStrategy {

    private static final String PATTERN = "default-group-imported_%s";

    /**
     * Source of the current instant, so a fixed Clock makes name() deterministic.
     */
    private final Clock clock;

    public DateBasedDefaultGroupNamingStrategy(final Clock clock) {
        this.clock = clock;
    }

    @Override
    public String name() {
        final String time = nowInUTC();
        // Two calls within the same second return identical names, since seconds are the finest
        // unit formatted.
        return String.format(PATTERN, time);
    }

    private String nowInUTC() {
        final ZonedDateTime time = clock.instant().atZone(ZoneId.of("UTC"));
        // Time of day comes before the date, so names sort lexically by time rather than
        // chronologically.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH-mm-ss_MM-dd-yyyy");
        return time.format(formatter) + "-UTC";
    }
}
