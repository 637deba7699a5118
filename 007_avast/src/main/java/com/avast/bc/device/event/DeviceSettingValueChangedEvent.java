/*
 * Records a change of value for one setting, keeping the setting id with the value before and
 * after the change, plus the company id passed to the parent event. Equality, hash and text cover
 * the setting id and both values.
 */
package com.avast.bc.device.event;

import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event fired when the value of a device setting changes.
 */
public class DeviceSettingValueChangedEvent extends CompanyEvent {

    /**
     * A single id is held for both values, so the event names one setting whose value changed.
     */
    private final ByteString settingId;

    private final DeviceSettingValue originalValue;

    private final DeviceSettingValue newValue;

    public DeviceSettingValueChangedEvent(ByteString companyId,
                                          ByteString settingId,
                                          DeviceSettingValue originalValue,
                                          DeviceSettingValue newValue) {
        super(companyId);
        this.settingId = settingId;
        this.originalValue = originalValue;
        this.newValue = newValue;
    }

    public ByteString getSettingId() {
        return settingId;
    }

    public DeviceSettingValue getOriginalValue() {
        return originalValue;
    }

    public DeviceSettingValue getNewValue() {
        return newValue;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(settingId, originalValue, newValue);
    }

    /**
     * An event whose original and new values are equal is still accepted; matching needs all three
     * fields equal by Objects.equal, with nulls equal to nulls and the company id ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            DeviceSettingValueChangedEvent other = (DeviceSettingValueChangedEvent) obj;
            return Objects.equal(this.settingId, other.settingId)
                    && Objects.equal(this.originalValue, other.originalValue)
                    && Objects.equal(this.newValue, other.newValue);
        }
    }

    /**
     * The setting id is rendered through IdUtil.idAsString; the two values use their own toString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("settingId", IdUtil.idAsString(settingId))
                .add("originalValue", originalValue)
                .add("newValue", newValue)
                .toString();
    }
}
