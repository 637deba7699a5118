/*
 * Listing view of a policy: the constructor copies id, name, description and version out of a
 * Policy, turns its edit time into a UTC timestamp and reduces the assigned-device count to a
 * flag. Identity rests on the id alone, so equals and hashCode ignore every other field.
 */
package com.avast.bc.policy.settings.model;

import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class ManagedSetting {

    private final ByteString id;
    private final String name;
    private final String description;
    private final ZonedDateTime lastUpdate;
    private final boolean isRoot;
    private final boolean hasAnyDevicesAssigned;
    private final long version;

    public ManagedSetting(Policy policy, boolean isRoot, long devicesAssignedToPolicyCount) {
        this.id = policy.getId();
        this.name = policy.getName();
        this.description = policy.getDescription();
        // Edit time is taken as epoch milliseconds; for example 60000 becomes one minute past the
        // epoch, in the UTC zone.
        this.lastUpdate = Instant.ofEpochMilli(policy.getEditTime()).atZone(ZoneId.of("UTC"));
        this.isRoot = isRoot;
        // Only a positive count sets the flag: 0 gives false, 3 gives true.
        this.hasAnyDevicesAssigned = devicesAssignedToPolicyCount > 0;
        this.version = policy.getVersion();
    }

    public ByteString id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public ZonedDateTime lastUpdate() {
        return lastUpdate;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean hasAnyDeviceAssigned() {
        return hasAnyDevicesAssigned;
    }

    public long version() {
        return version;
    }

    @Override
    public String toString() {
        return "ManagedSetting[" + id + "," + name + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ManagedSetting)) {
            return false;
        }

        ManagedSetting that = (ManagedSetting) obj;

        return this.id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, which keeps hashCode consistent with equals: 17 * 37 plus the
        // id's hash.
        int result = 17;
        result = result * 37 + id.hashCode();
        return result;
    }
}
