/*
 * Holds a time period as begin and end epoch milliseconds in UTC, tagged with the TimeFrame it was
 * built for. Instances come only from fromMillis or fromSeconds, which both go through the private
 * constructor and its non-negative check.
 */
package com.avast.bc.time;

import com.google.common.base.Objects;

import java.util.concurrent.TimeUnit;

/**
 * Represent a predefined time period.
 */
public class TimeFrameInterval {

    private final TimeFrame timeFrame;

    /**
     * Milliseconds since the epoch in UTC; the constructor keeps both bounds at zero or more.
     */
    private final long beginUtcMillis;

    private final long endUtcMillis;

    private TimeFrameInterval(final TimeFrame timeFrame, final long beginUtcMillis, final long endUtcMillis) {
        this.timeFrame = timeFrame;
        // A negative bound fails with IllegalStateException; a bound of zero, the epoch itself, is
        // accepted.
        if (beginUtcMillis < 0 || endUtcMillis < 0) {
            throw new IllegalStateException("Values must not be negative.");
        }
        this.beginUtcMillis = beginUtcMillis;
        this.endUtcMillis = endUtcMillis;
    }

    public static TimeFrameInterval fromMillis(
            final TimeFrame timeFrame, final long beginUtcMillis, final long endUtcMillis) {
        return new TimeFrameInterval(timeFrame, beginUtcMillis, endUtcMillis);
    }

    /**
     * Converts whole seconds to milliseconds, e.g. 86400 becomes 86400000; TimeUnit saturates at
     * Long.MAX_VALUE instead of overflowing.
     */
    public static TimeFrameInterval fromSeconds(
            final TimeFrame timeFrame, final long beginUtcSeconds, final long endUtcSeconds) {
        return new TimeFrameInterval(timeFrame,
                TimeUnit.SECONDS.toMillis(beginUtcSeconds), TimeUnit.SECONDS.toMillis(endUtcSeconds));
    }

    public long getBeginUtcMillis() {
        return beginUtcMillis;
    }

    public long getEndUtcMillis() {
        return endUtcMillis;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("beginUtcMillis", beginUtcMillis)
                .add("endUtcMillis", endUtcMillis)
                .toString();
    }

    /**
     * Equality and hash use only the two bounds, so intervals with the same bounds are equal even
     * when their timeFrame differs.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(beginUtcMillis, endUtcMillis);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TimeFrameInterval other = (TimeFrameInterval) obj;
        return Objects.equal(this.beginUtcMillis, other.beginUtcMillis)
                && Objects.equal(this.endUtcMillis, other.endUtcMillis);
    }
}
