/*
 * Reports that a setting changed on a device, keyed by an agent id, and carries both the previous
 * and the new setting as id and value pairs, so a listener can see which setting was replaced and
 * by what. The company id goes to the parent event, while equality, hash and text cover the five
 * fields held here.
 */
package com.avast.bc.device.event;

import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event fired when a setting changes on device.
 */
public class DeviceSettingOnDeviceChangedEvent extends CompanyEvent {

    /**
     * The event is keyed on this agent id; it holds no device id.
     */
    private final ByteString agentId;

    /**
     * Kept apart from newSettingId, so the old and new setting ids can differ as well as their
     * values.
     */
    private final ByteString previousSettingId;

    private final DeviceSettingValue previousSettingValue;

    private final ByteString newSettingId;

    private final DeviceSettingValue newSettingValue;

    /**
     * Values are stored as given, with no null checks and no check that each id matches its value.
     */
    public DeviceSettingOnDeviceChangedEvent(ByteString companyId,
                                             ByteString agentId,
                                             ByteString previousSettingId,
                                             DeviceSettingValue previousSettingValue,
                                             ByteString newSettingId,
                                             DeviceSettingValue newSettingValue) {
        super(companyId);
        this.agentId = agentId;
        this.previousSettingId = previousSettingId;
        this.previousSettingValue = previousSettingValue;
        this.newSettingId = newSettingId;
        this.newSettingValue = newSettingValue;
    }

    public ByteString getAgentId() {
        return agentId;
    }

    public ByteString getPreviousSettingId() {
        return previousSettingId;
    }

    public DeviceSettingValue getPreviousSettingValue() {
        return previousSettingValue;
    }

    public ByteString getNewSettingId() {
        return newSettingId;
    }

    public DeviceSettingValue getNewSettingValue() {
        return newSettingValue;
    }

    @Override
    public String toString() {
        // Each of the three ids is rendered through IdUtil.idAsString, while the two values use
        // their own toString.
        return MoreObjects.toStringHelper(this)
                .add("agentId", IdUtil.idAsString(agentId))
                .add("previousSettingId", IdUtil.idAsString(previousSettingId))
                .add("previousSettingValue", previousSettingValue)
                .add("newSettingId", IdUtil.idAsString(newSettingId))
                .add("newSettingValue", newSettingValue)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(agentId, previousSettingId, previousSettingValue, newSettingId, newSettingValue);
    }

    /**
     * All five fields must match by Objects.equal, which treats two nulls as equal; the company id
     * is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            DeviceSettingOnDeviceChangedEvent other = (DeviceSettingOnDeviceChangedEvent) obj;
            return Objects.equal(this.agentId, other.agentId)
                    && Objects.equal(this.previousSettingId, other.previousSettingId)
                    && Objects.equal(this.previousSettingValue, other.previousSettingValue)
                    && Objects.equal(this.newSettingId, other.newSettingId)
                    && Objects.equal(this.newSettingValue, other.newSettingValue);
        }
    }
}
