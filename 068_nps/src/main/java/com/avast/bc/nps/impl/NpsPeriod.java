/*
 * Time window in which a survey may be answered, numbered from zero. It keeps the base date from
 * which later periods are computed.
 */
package com.avast.bc.nps.impl;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.time.Instant;

public class NpsPeriod {
    private final Instant initialDate;
    private final Instant start;
    private final Instant end;
    private final int periodNumber;

    NpsPeriod(Instant initialDate, int periodNumber, Instant start, Instant end) {
        this.initialDate = initialDate;
        this.start = start;
        this.end = end;
        this.periodNumber = periodNumber;
    }

    public Instant getStart() {
        return start;
    }

    public Instant getEnd() {
        return end;
    }

    public boolean contains(Instant time) {
        ArgumentAssertion.mustNotBeNull(time, "time");

        // Both bounds are exclusive, so a time exactly at start or end is outside the period.
        return time.isAfter(start) && time.isBefore(end);
    }

    public int getPeriodNumber() {
        return periodNumber;
    }

    Instant getInitialDate() {
        return initialDate;
    }
}
