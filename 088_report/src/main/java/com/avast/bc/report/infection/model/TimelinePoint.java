/*
 * Immutable interval between two epoch-millisecond instants that carries one int value. The JSON
 * property, the getter and the field all call that value "name", while toString labels it "value".
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Time interval between 2 dates and values during this interval.
 */
public final class TimelinePoint {

    private final int name;
    private final long startEpochMillis;
    private final long endEpochMillis;

    /**
     * Each bound is checked on its own to be zero or above; the two bounds are not compared with
     * each other.
     */
    @JsonCreator
    public TimelinePoint(@JsonProperty("name") int name, @JsonProperty("startEpochMillis") long startEpochMillis, @JsonProperty("endEpochMillis") long endEpochMillis) {
        ArgumentAssertion.mustNotBeNull(name, "name");
        ArgumentAssertion.mustNotBeNegative(startEpochMillis, "startEpochMillis");
        ArgumentAssertion.mustNotBeNegative(endEpochMillis, "endEpochMillis");

        this.name = name;
        this.startEpochMillis = startEpochMillis;
        this.endEpochMillis = endEpochMillis;
    }

    public int getName() {
        return name;
    }

    public long getStartEpochMillis() {
        return startEpochMillis;
    }

    public long getEndEpochMillis() {
        return endEpochMillis;
    }

    /**
     * Equality requires all three fields to match, so two intervals with the same bounds but
     * different values are unequal.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(name, startEpochMillis, endEpochMillis);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TimelinePoint other = (TimelinePoint) obj;
        return
                Objects.equal(this.name, other.name) &&
                        Objects.equal(this.startEpochMillis, other.startEpochMillis) &&
                        Objects.equal(this.endEpochMillis, other.endEpochMillis);
    }

    /**
     * The int field appears here as "value", not "name". Anyone parsing this text must look for
     * "value".
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("value", name)
                .add("startEpochMillis", startEpochMillis)
                .add("endEpochMillis", endEpochMillis)
                .toString();
    }

}
