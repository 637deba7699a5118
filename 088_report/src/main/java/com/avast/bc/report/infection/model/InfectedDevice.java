/*
 * Immutable value describing one infected device: its id, name, infection count, and whether the
 * station still exists. Instances come only from two static factories. existingStation requires
 * group and setting names and sets exists to true. oldStation leaves group and setting null and
 * sets exists to false. equals, hashCode and toString all use the same six fields, so two devices
 * are equal only when every field matches.
 */
package com.avast.bc.report.infection.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Infected device model
 */
public class InfectedDevice {

    /**
     * Compared by ByteString.equals, which for protobuf ByteStrings compares byte contents, not
     * identity.
     */
    private final ByteString id;
    private final String name;
    /**
     * groupName and settingName are null exactly when the device came from oldStation, so callers
     * reading them should check isExists first.
     */
    private final String groupName;
    private final String settingName;
    /**
     * Both factories pass this to mustNotBeNegative, so zero is accepted as a valid count.
     */
    private final int infectionCount;
    /**
     * Does this station still exists
     */
    private final boolean exists;

    /**
     * Private and without checks, so the factories below are the only place the argument rules and
     * the exists flag are set.
     */
    private InfectedDevice(ByteString id, String name, String groupName, String settingName, int infectionCount, boolean exists) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
        this.settingName = settingName;
        this.infectionCount = infectionCount;
        this.exists = exists;
    }

    public static InfectedDevice existingStation(
            ByteString id,
            String name,
            String groupName,
            String settingName,
            int infectionCount
    ) {
        // All four references are checked before construction; group and setting are mandatory
        // here, unlike in oldStation.
        ArgumentAssertion.mustNotBeNull(id, "id");
        ArgumentAssertion.mustNotBeNull(name, "name");
        ArgumentAssertion.mustNotBeNull(groupName, "groupName");
        ArgumentAssertion.mustNotBeNull(settingName, "settingName");
        ArgumentAssertion.mustNotBeNegative(infectionCount, "infectionCount");

        return new InfectedDevice(id, name, groupName, settingName, infectionCount, true);
    }

    public static InfectedDevice oldStation(
            ByteString id,
            String name,
            int infectionCount
    ) {
        ArgumentAssertion.mustNotBeNull(id, "id");
        ArgumentAssertion.mustNotBeNull(name, "name");
        ArgumentAssertion.mustNotBeNegative(infectionCount, "infectionCount");

        // Group and setting are fixed to null and exists to false, so an old station never equals
        // an existing one with the same id, name and count.
        return new InfectedDevice(id, name, null, null, infectionCount, false);
    }

    public ByteString getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSettingName() {
        return settingName;
    }

    public boolean isExists() {
        return exists;
    }

    public int getInfectionCount() {
        return infectionCount;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal devices always hash alike.
        return Objects.hashCode(id, name, groupName, settingName, infectionCount, exists);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain InfectedDevice.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final InfectedDevice other = (InfectedDevice) obj;
        return Objects.equal(this.id, other.id)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.groupName, other.groupName)
                && Objects.equal(this.settingName, other.settingName)
                && Objects.equal(this.infectionCount, other.infectionCount)
                && Objects.equal(this.exists, other.exists);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("groupName", groupName)
                .add("settingName", settingName)
                .add("infectionCount", infectionCount)
                .add("exists", this.exists)
                .toString();
    }
}
