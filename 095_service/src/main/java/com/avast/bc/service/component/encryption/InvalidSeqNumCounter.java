/*
 * Holds two counters for one shard context: every rejected sequence number, and how many of those
 * met or passed the threshold. equals and hashCode read the current values, so they change
 * whenever either counter is incremented.
 */
package com.avast.bc.service.component.encryption;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class InvalidSeqNumCounter implements Serializable {
    private AtomicLong invalidCount = new AtomicLong(0L);
    private AtomicLong thresholdReachedCount = new AtomicLong(0L);

    public AtomicLong getInvalidCount() {
        return invalidCount;
    }

    public AtomicLong getThresholdReachedCount() {
        return thresholdReachedCount;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("invalidCount", invalidCount)
                .add("thresholdReachedCount", thresholdReachedCount)
                .toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final InvalidSeqNumCounter that = (InvalidSeqNumCounter) o;

        // Compares the held values, because AtomicLong does not override equals.
        if (invalidCount.get() != that.invalidCount.get()) {
            return false;
        }
        if (thresholdReachedCount.get() != that.thresholdReachedCount.get()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(invalidCount.get());
        result = 31 * result + Long.hashCode(thresholdReachedCount.get());
        return result;
    }
}
