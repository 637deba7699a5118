/*
 * Value object pairing a zone id with its offset from UTC in seconds, checked on construction and
 * compared by both fields.
 */
package com.avast.bc.time;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

public class TimeZone {

    /**
     * Minus and plus 18 hours, i.e. ±64800 seconds, the same range that java.time.ZoneOffset
     * accepts.
     */
    public static final long MIN_OFFSET_SECONDS = -18L * 3600L;

    public static final long MAX_OFFSET_SECONDS = 18L * 3600L;

    private final String id;

    private final long offsetSeconds;

    public TimeZone(final String id, final long offsetSeconds) {
        // The id is checked before the offset, so a null id is reported even when the offset is
        // also out of range.
        ArgumentAssertion.mustNotBeNull(id, "id");
        // Both bounds are inclusive: 64800 is accepted, while 64801 fails with
        // BusinessConsoleException.
        if (offsetSeconds < MIN_OFFSET_SECONDS || offsetSeconds > MAX_OFFSET_SECONDS) {
            throw new BusinessConsoleException(String.format("Invalid offset value [%d]", offsetSeconds));
        }

        this.id = id;
        this.offsetSeconds = offsetSeconds;
    }

    public String getId() {
        return id;
    }

    public long getOffsetSeconds() {
        return offsetSeconds;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, offsetSeconds);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final TimeZone other = (TimeZone) obj;

        // Two zones are equal only if both id and offset match, which keeps equals consistent with
        // hashCode.
        return Objects.equal(this.id, other.id) && Objects.equal(this.offsetSeconds, other.offsetSeconds);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("id", id)
                .add("offsetSeconds", offsetSeconds)
                .toString();

    }
}
