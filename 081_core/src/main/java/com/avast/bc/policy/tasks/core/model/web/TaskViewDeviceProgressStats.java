/*
 * Holds an immutable snapshot of per-device task progress: one total count plus seven counts of
 * devices in particular states. Instances are made only through newBuilder(), whose Builder
 * collects values with chained with... calls and passes itself to the private constructor in
 * build(). Value semantics come from equals, hashCode and toString, which all cover the same eight
 * counts.
 */
package com.avast.bc.policy.tasks.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TaskViewDeviceProgressStats {

    /**
     * All eight counts are final primitives, so an instance never changes after construction;
     * nothing here checks that the state counts are non-negative or add up to deviceTotal.
     */
    private final int deviceTotal;
    private final int deviceAssigned;
    private final int deviceScheduled;
    private final int deviceRescheduled;
    private final int deviceRunning;
    private final int deviceCompleted;
    private final int deviceStopping;
    private final int deviceStopped;

    /**
     * Copies the builder's current primitive values, so later calls on the same Builder do not
     * affect an instance already built.
     */
    private TaskViewDeviceProgressStats(final Builder builder) {
        this.deviceTotal = builder.deviceTotal;
        this.deviceAssigned = builder.deviceAssigned;
        this.deviceScheduled = builder.deviceScheduled;
        this.deviceRescheduled = builder.deviceRescheduled;
        this.deviceRunning = builder.deviceRunning;
        this.deviceCompleted = builder.deviceCompleted;
        this.deviceStopping = builder.deviceStopping;
        this.deviceStopped = builder.deviceStopped;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public int getDeviceAssigned() {
        return deviceAssigned;
    }

    public int getDeviceScheduled() {
        return deviceScheduled;
    }

    public int getDeviceRescheduled() {
        return deviceRescheduled;
    }

    public int getDeviceRunning() {
        return deviceRunning;
    }

    public int getDeviceCompleted() {
        return deviceCompleted;
    }

    public int getDeviceStopping() {
        return deviceStopping;
    }

    public int getDeviceStopped() {
        return deviceStopped;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, boxing each int, so equal instances always
        // produce the same hash.
        return Objects.hashCode(
                deviceTotal,
                deviceAssigned,
                deviceScheduled,
                deviceRescheduled,
                deviceRunning,
                deviceCompleted,
                deviceStopping,
                deviceStopped
        );
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Using getClass() rather than instanceof means an instance of a subclass never equals an
        // instance of this class, even with identical counts.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskViewDeviceProgressStats other = (TaskViewDeviceProgressStats) obj;
        // Objects.equal boxes each int and compares by value, so two snapshots are equal only when
        // all eight counts match.
        return Objects.equal(deviceTotal, other.deviceTotal)
                && Objects.equal(deviceAssigned, other.deviceAssigned)
                && Objects.equal(deviceScheduled, other.deviceScheduled)
                && Objects.equal(deviceRescheduled, other.deviceRescheduled)
                && Objects.equal(deviceRunning, other.deviceRunning)
                && Objects.equal(deviceCompleted, other.deviceCompleted)
                && Objects.equal(deviceStopping, other.deviceStopping)
                && Objects.equal(deviceStopped, other.deviceStopped);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("deviceTotal", deviceTotal)
                .add("deviceAssigned", deviceAssigned)
                .add("deviceScheduled", deviceScheduled)
                .add("deviceRescheduled", deviceRescheduled)
                .add("deviceRunning", deviceRunning)
                .add("deviceCompleted", deviceCompleted)
                .add("deviceStopping", deviceStopping)
                .add("deviceStopped", deviceStopped)
                .toString();
    }

    /**
     * This is the only way to obtain an instance from outside, since the constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A mutable, chainable accumulator for the counts that can be reused after build(), because
     * each built instance keeps its own copy of the values.
     */
    public static class Builder {
        /**
         * Counts left unset stay at the int default of 0, so
         * newBuilder().withDeviceTotal(4).build() reports 4 in total and 0 in every state.
         */
        private int deviceTotal;
        private int deviceAssigned;
        private int deviceScheduled;
        private int deviceRescheduled;
        private int deviceRunning;
        private int deviceCompleted;
        private int deviceStopping;
        private int deviceStopped;

        public Builder withDeviceTotal(final int deviceTotal) {
            this.deviceTotal = deviceTotal;
            return this;
        }

        public Builder withDeviceAssigned(final int deviceAssigned) {
            this.deviceAssigned = deviceAssigned;
            return this;
        }

        public Builder withDeviceScheduled(final int deviceScheduled) {
            this.deviceScheduled = deviceScheduled;
            return this;
        }

        public Builder withDeviceRescheduled(final int deviceRescheduled) {
            this.deviceRescheduled = deviceRescheduled;
            return this;
        }

        public Builder withDeviceRunning(final int deviceRunning) {
            this.deviceRunning = deviceRunning;
            return this;
        }

        public Builder withDeviceCompleted(final int deviceCompleted) {
            this.deviceCompleted = deviceCompleted;
            return this;
        }

        public Builder withDeviceStopping(final int deviceStopping) {
            this.deviceStopping = deviceStopping;
            return this;
        }

        public Builder withDeviceStopped(final int deviceStopped) {
            this.deviceStopped = deviceStopped;
            return this;
        }

        /**
         * Can be called repeatedly; each call snapshots the builder's values at that moment into a
         * new instance.
         */
        public TaskViewDeviceProgressStats build() {
            return new TaskViewDeviceProgressStats(this);
        }

    }
}
