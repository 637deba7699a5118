/*
 * Holds per-state device counts for one task as a persistable row, next to the id, version and
 * validity kept by ByteStringPersistable, and is tied to TaskInstance as its primary object
 * through @CustomDto. Each of the eight int counters is set on its own: the class does not derive
 * devicesTotal from the others or check that the parts add up to it. copy() goes through the copy
 * constructor, and equals and hashCode include the superclass state as well as all eight counters.
 */
package com.avast.bc.policy.tasks.core.model.db;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

@Validable
@CustomDto(primaryObject = TaskInstance.class)
public class TaskDeviceProgressStats extends ByteStringPersistable {

    /**
     * Primitive ints, so every counter starts at 0 and can never be null; an unset state is
     * indistinguishable from a state with zero devices.
     */
    private int devicesAssigned;
    private int devicesScheduled;
    private int devicesRescheduled;
    private int devicesStopping;
    private int devicesRunning;
    private int devicesStopped;
    private int devicesDone;
    private int devicesTotal;

    /**
     * All counters stay 0 and the superclass fields stay at whatever its no-argument constructor
     * gives.
     */
    public TaskDeviceProgressStats() {
    }

    /**
     * Copies the id, version and validity through the superclass constructor first, then each
     * counter by value, so the copy shares no mutable state with the source.
     */
    public TaskDeviceProgressStats(TaskDeviceProgressStats other) {
        super(other.id, other.version, other.valid);
        this.devicesAssigned = other.devicesAssigned;
        this.devicesScheduled = other.devicesScheduled;
        this.devicesRescheduled = other.devicesRescheduled;
        this.devicesStopping = other.devicesStopping;
        this.devicesRunning = other.devicesRunning;
        this.devicesStopped = other.devicesStopped;
        this.devicesDone = other.devicesDone;
        this.devicesTotal = other.devicesTotal;
    }

    /**
     * Returns the subclass type so callers avoid a cast.
     */
    @Override
    public TaskDeviceProgressStats copy() {
        return new TaskDeviceProgressStats(this);
    }

    public int getDevicesAssigned() {
        return devicesAssigned;
    }

    public void setDevicesAssigned(int devicesAssigned) {
        this.devicesAssigned = devicesAssigned;
    }

    public int getDevicesScheduled() {
        return devicesScheduled;
    }

    public void setDevicesScheduled(int devicesScheduled) {
        this.devicesScheduled = devicesScheduled;
    }

    public int getDevicesRescheduled() {
        return devicesRescheduled;
    }

    public void setDevicesRescheduled(int devicesRescheduled) {
        this.devicesRescheduled = devicesRescheduled;
    }

    public int getDevicesStopping() {
        return devicesStopping;
    }

    public void setDevicesStopping(int devicesStopping) {
        this.devicesStopping = devicesStopping;
    }

    public int getDevicesRunning() {
        return devicesRunning;
    }

    public void setDevicesRunning(int devicesRunning) {
        this.devicesRunning = devicesRunning;
    }

    public int getDevicesStopped() {
        return devicesStopped;
    }

    public void setDevicesStopped(int devicesStopped) {
        this.devicesStopped = devicesStopped;
    }

    public int getDevicesDone() {
        return devicesDone;
    }

    public void setDevicesDone(int devicesDone) {
        this.devicesDone = devicesDone;
    }

    public int getDevicesTotal() {
        return devicesTotal;
    }

    public void setDevicesTotal(int devicesTotal) {
        this.devicesTotal = devicesTotal;
    }

    /**
     * Folding in super.hashCode() keeps the hash in step with equals, which also requires
     * super.equals to succeed.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(devicesAssigned, devicesScheduled, devicesRescheduled, devicesStopping, devicesRunning, devicesStopped, devicesDone, devicesTotal);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two rows with identical counters but different ids are therefore not equal.
        if (!super.equals(obj)) {
            return false;
        }
        TaskDeviceProgressStats other = (TaskDeviceProgressStats) obj;
        // The int values are autoboxed here, so the comparison works out to plain numeric
        // equality.
        return Objects.equal(this.devicesAssigned, other.devicesAssigned) &&
               Objects.equal(this.devicesScheduled, other.devicesScheduled) &&
               Objects.equal(this.devicesRescheduled, other.devicesRescheduled) &&
               Objects.equal(this.devicesStopping, other.devicesStopping) &&
               Objects.equal(this.devicesRunning, other.devicesRunning) &&
               Objects.equal(this.devicesStopped, other.devicesStopped) &&
               Objects.equal(this.devicesDone, other.devicesDone) &&
               Objects.equal(this.devicesTotal, other.devicesTotal);
    }

    @Override
    public String toString() {
        // Lists only the eight counters; the superclass id and version are not printed.
        return MoreObjects.toStringHelper(this)
                .add("devicesAssigned", devicesAssigned)
                .add("devicesScheduled", devicesScheduled)
                .add("devicesRescheduled", devicesRescheduled)
                .add("devicesStopping", devicesStopping)
                .add("devicesRunning", devicesRunning)
                .add("devicesStopped", devicesStopped)
                .add("devicesDone", devicesDone)
                .add("devicesTotal", devicesTotal)
                .toString();
    }
}
