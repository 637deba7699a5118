/*
 * Mutable holder for one nullable sync time. The value can be set through the no-arg constructor
 * plus the setter, through the one-argument constructor, or through the builder. Equality and
 * hashing depend only on that value, and two nulls count as equal.
 */
package com.avast.bc.common.model.internal.station;

public class SyncStatus {

    private Long syncTime;

    public SyncStatus() {
    }

    public SyncStatus(Long syncTime) {
        this.syncTime = syncTime;
    }

    private SyncStatus(Builder builder) {
        syncTime = builder.syncTime;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Long syncTime) {
        this.syncTime = syncTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SyncStatus that = (SyncStatus) o;

        // Null-safe comparison: a null time never equals a non-null one.
        return syncTime != null ? syncTime.equals(that.syncTime) : that.syncTime == null;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, which matches equals, so equal statuses share a hash code.
        return syncTime != null ? syncTime.hashCode() : 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Long syncTime;

        public Builder withSyncTime(Long syncTime) {
            this.syncTime = syncTime;
            return this;
        }

        public SyncStatus build() {
            return new SyncStatus(this);
        }
    }
}
