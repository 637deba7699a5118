/*
 * Holds two atomic tallies for one shard context, rejected sequence numbers and times the
 * threshold was reached, which the generator increments in place.
 */
package com.avast.bc.core.encryption;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class InvalidSeqNumCounter implements Serializable {

    private AtomicLong invalidCount = new AtomicLong(0);
    private AtomicLong thresholdReachedCount = new AtomicLong(0);

    public AtomicLong getInvalidCount() {
        return invalidCount;
    }

    public AtomicLong getThresholdReachedCount() {
        return thresholdReachedCount;
    }

    /**
     * Prints the current values of both atomic counters.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("invalidCount", invalidCount)
            .add("thresholdReachedCount", thresholdReachedCount)
            .toString();
    }

    /**
     * Equality and hash use the counters' current values, so both change whenever either counter
     * is incremented.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        InvalidSeqNumCounter that = (InvalidSeqNumCounter) o;

        if (invalidCount.get() != that.invalidCount.get())
            return false;
        if (thresholdReachedCount.get() != that.thresholdReachedCount.get())
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(invalidCount.get());
        result = 31 * result + Long.hashCode(thresholdReachedCount.get());
        return result;
    }
}
