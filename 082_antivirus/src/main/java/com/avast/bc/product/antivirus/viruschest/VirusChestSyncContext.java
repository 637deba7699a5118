/*
 * Carries one chest synchronization: the database and device snapshots as input, and the toDelete,
 * toAdd and hasUnReads results. Instances are created only through Builder, since the constructor
 * is private. build replaces any unset list with an empty list, so getters of a built context
 * never return null. newBuilder(copy) starts from an existing context, letting a processor add its
 * results while keeping the snapshots. Lists are stored by reference, not copied, in both the
 * builder and the context.
 */
package com.avast.bc.product.antivirus.viruschest;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;

/**
 * Synchronization context that holds the information about previous and current VirusChest snapshot.
 * This context can be built using {@link Builder}
 */
public class VirusChestSyncContext {

    private final List<VirusChest> dbSnapshot;
    private final List<VirusChest> deviceSnapshot;
    private final List<VirusChest> toDelete;
    private final List<VirusChest> toAdd;

    /**
     * False unless the builder set it, because boolean builder fields default to false.
     */
    private final boolean hasUnReads;

    private VirusChestSyncContext(Builder builder) {
        dbSnapshot = builder.dbSnapshot;
        deviceSnapshot = builder.deviceSnapshot;
        toDelete = builder.toDelete;
        toAdd = builder.toAdd;
        hasUnReads = builder.hasUnReads;
    }

    public List<VirusChest> getDbSnapshot() {
        return dbSnapshot;
    }

    public List<VirusChest> getDeviceSnapshot() {
        return deviceSnapshot;
    }

    public List<VirusChest> getToDelete() {
        return toDelete;
    }

    public List<VirusChest> getToAdd() {
        return toAdd;
    }

    public boolean hasUnReads() {
        return hasUnReads;
    }

    /**
     * All five fields take part, and lists compare element by element. The exact class must match,
     * so an instance of a subclass never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VirusChestSyncContext that = (VirusChestSyncContext) o;
        return Objects.equal(hasUnReads, that.hasUnReads)
                && Objects.equal(dbSnapshot, that.dbSnapshot)
                && Objects.equal(deviceSnapshot, that.deviceSnapshot)
                && Objects.equal(toDelete, that.toDelete)
                && Objects.equal(toAdd, that.toAdd);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, keeping equal contexts' hash codes
        // equal.
        return Objects.hashCode(dbSnapshot, deviceSnapshot, toDelete, toAdd, hasUnReads);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("dbSnapshot", dbSnapshot)
                .add("deviceSnapshot", deviceSnapshot)
                .add("toDelete", toDelete)
                .add("toAdd", toAdd)
                .add("hasUnReads", hasUnReads)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(VirusChestSyncContext copy) {
        return new Builder(copy);
    }

    /**
     * Builder to build {@link VirusChestSyncContext}.
     */
    public static class Builder {
        /**
         * Every list stays null until a with-method sets it or the copy constructor fills it.
         */
        private List<VirusChest> dbSnapshot;
        private List<VirusChest> deviceSnapshot;
        private List<VirusChest> toDelete;
        private List<VirusChest> toAdd;
        private boolean hasUnReads;

        public Builder() {
        }

        /**
         * Shares the copied context's list instances rather than duplicating them.
         */
        public Builder(VirusChestSyncContext copy) {
            this.dbSnapshot = copy.dbSnapshot;
            this.deviceSnapshot = copy.deviceSnapshot;
            this.toDelete = copy.toDelete;
            this.toAdd = copy.toAdd;
            this.hasUnReads = copy.hasUnReads;
        }

        public Builder withDbSnapshot(List<VirusChest> dbSnapshot) {
            this.dbSnapshot = dbSnapshot;
            return this;
        }

        public Builder withDeviceSnapshot(List<VirusChest> deviceSnapshot) {
            this.deviceSnapshot = deviceSnapshot;
            return this;
        }

        public Builder withToDelete(List<VirusChest> toDelete) {
            this.toDelete = toDelete;
            return this;
        }

        public Builder withToAdd(List<VirusChest> toAdd) {
            this.toAdd = toAdd;
            return this;
        }

        public Builder withHasUnReads(boolean hasUnReads) {
            this.hasUnReads = hasUnReads;
            return this;
        }

        /**
         * Defaults are written into the builder's own fields, so calling build again reuses the
         * same lists. The empty lists are immutable, so adding to them throws
         * UnsupportedOperationException.
         */
        public VirusChestSyncContext build() {
            if (dbSnapshot == null) {
                dbSnapshot = Collections.emptyList();
            }
            if (deviceSnapshot == null) {
                deviceSnapshot = Collections.emptyList();
            }
            if (toDelete == null) {
                toDelete = Collections.emptyList();
            }
            if (toAdd == null) {
                toAdd = Collections.emptyList();
            }

            return new VirusChestSyncContext(this);
        }
    }
}
