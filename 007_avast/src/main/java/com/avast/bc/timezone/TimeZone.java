/*
 * Immutable value holding a time zone id and its offset from UTC in seconds, limited to plus or
 * minus 18 hours. Jackson builds instances from JSON through the annotated constructor, so the id
 * and range checks also apply to deserialized input. Equality, hashing and the string form all use
 * both fields.
 */
package com.avast.bc.timezone;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TimeZone {
    /**
     * Equals -64800 seconds; the product is computed in int and then widened to long.
     */
    public static final long MIN_OFFSET_SECONDS = -18 * 60 * 60;
    public static final long MAX_OFFSET_SECONDS = 18 * 60 * 60;
    private final String id;
    private final long offsetSeconds;

    @JsonCreator
    public TimeZone(@JsonProperty("id") String id, @JsonProperty("offsetSeconds") long offsetSeconds) {
        ArgumentAssertion.mustNotBeNull(id, "id");
        // Bounds are inclusive: 64800 is accepted, while 64801 throws with the value in the
        // message.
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
        return Objects.hashCode(this.id, this.offsetSeconds);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TimeZone other = (TimeZone) obj;
        return Objects.equal(this.id, other.id) && Objects.equal(this.offsetSeconds, other.offsetSeconds);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("id", this.id)
            .add("offsetSeconds", this.offsetSeconds)
            .toString();
    }
}
