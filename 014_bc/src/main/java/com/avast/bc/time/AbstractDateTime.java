/*
 * Base for time helpers that read the current time through an injected Clock, so a fixed clock
 * gives repeatable results. Subclasses get the current moment at a fixed offset and can move it to
 * midnight of the same date.
 */
package com.avast.bc.time;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public abstract class AbstractDateTime {

    private final Clock clock;

    protected AbstractDateTime(final Clock clock) {
        this.clock = clock;
    }

    /**
     * Zeroes hour, minute and second on the same date, e.g. 14:35:20 becomes 00:00:00 of that day.
     */
    protected ZonedDateTime midnightOf(final ZonedDateTime ldt) {
        return ldt.withHour(0).withMinute(0).withSecond(0);
    }

    protected ZonedDateTime now(final ZoneOffset zoneOffset) {
        return ZonedDateTime.ofInstant(nowInstant(), ZoneId.ofOffset("", zoneOffset));
    }

    private Instant nowInstant() {
        return Instant.now(clock);
    }
}
