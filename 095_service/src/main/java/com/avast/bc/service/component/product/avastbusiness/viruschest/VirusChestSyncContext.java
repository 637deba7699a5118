/*
 * Carries the inputs and results of one virus chest comparison: the stored and reported VirusChest
 * lists, the computed lists to add and delete, and an unread flag. Instances can only be made
 * through Builder.build, which swaps any unset list for an empty one, so every getter returns a
 * non-null list. VirusChestSyncProcessorImpl starts from newBuilder(context), so the snapshots
 * carry over while it replaces the result fields.
 */
package com.avast.bc.service.component.product.avastbusiness.viruschest;

import com.avast.bc.common.model.db.VirusChest;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;

public class VirusChestSyncContext {

    /**
     * Fields hold the list references exactly as they were handed to the builder; nothing here
     * copies them, so later changes to a caller's list show through.
     */
    private final List<VirusChest> dbSnapshot;
    private final List<VirusChest> deviceSnapshot;
    private final List<VirusChest> toDelete;
    private final List<VirusChest> toAdd;
    private final boolean hasUnReads;

    /**
     * Private, so build is the only way to create an instance and its null-to-empty rules always
     * apply.
     */
    private VirusChestSyncContext(Builder builder) {
        this.dbSnapshot = builder.dbSnapshot;
        this.deviceSnapshot = builder.deviceSnapshot;
        this.toDelete = builder.toDelete;
        this.toAdd = builder.toAdd;
        this.hasUnReads = builder.hasUnReads;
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
     * Equality and hash code cover all five fields, so two contexts match only when their lists
     * are equal element by element and their flags agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VirusChestSyncContext that = (VirusChestSyncContext) o;
        return Objects.equal(hasUnReads, that.hasUnReads) &&
                Objects.equal(dbSnapshot, that.dbSnapshot) &&
                Objects.equal(deviceSnapshot, that.deviceSnapshot) &&
                Objects.equal(toDelete, that.toDelete) &&
                Objects.equal(toAdd, that.toAdd);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(dbSnapshot, deviceSnapshot, toDelete, toAdd, hasUnReads);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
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

    public static Builder newBuilder(VirusChestSyncContext other) {
        return new Builder(other);
    }

    /**
     * Mutable: each setter overwrites one field and returns the same builder for chaining, and
     * hasUnReads stays false unless it is set.
     */
    public static class Builder {
        private List<VirusChest> dbSnapshot;
        private List<VirusChest> deviceSnapshot;
        private List<VirusChest> toDelete;
        private List<VirusChest> toAdd;
        private boolean hasUnReads;

        public Builder() {
        }

        /**
         * Takes over another context's list references and flag unchanged, so a new context can be
         * derived that overrides only some fields.
         */
        public Builder(VirusChestSyncContext other) {
            this.dbSnapshot = other.dbSnapshot;
            this.deviceSnapshot = other.deviceSnapshot;
            this.toDelete = other.toDelete;
            this.toAdd = other.toAdd;
            this.hasUnReads = other.hasUnReads;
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
         * Replaces null lists with Collections.emptyList(), which is immutable, so callers must
         * not add to a list they did not supply; the builder also keeps these replacements if
         * build is called again.
         */
        public VirusChestSyncContext build() {
            if (this.dbSnapshot == null) {
                this.dbSnapshot = Collections.emptyList();
            }

            if (this.deviceSnapshot == null) {
                this.deviceSnapshot = Collections.emptyList();
            }

            if (this.toDelete == null) {
                this.toDelete = Collections.emptyList();
            }

            if (this.toAdd == null) {
                this.toAdd = Collections.emptyList();
            }

            return new VirusChestSyncContext(this);
        }
    }
}
