package com.avast.bc.device;

import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.google.protobuf.ByteString;

import java.util.Map;

/**
 * Provides access to specific device management policy settings.
 */
public interface DeviceManagementPolicySettings {

    /**
     * For specified lookup key (it should be blank when you don't know the right key) returns its copy.
     */
    DeviceSettingValue getDefaultSettingValue(String lookupKey);

    /**
     * For specified device (by its id) returns its associated setting. It may return null when no right association
     * for device is found.
     */
    DeviceSettingValue getSettingValue(ByteString deviceId);

    /**
     * For specified device (by its id) returns current effective override of its setting.
     */
    DeviceSettingValue getSettingOverrides(ByteString deviceId);

    /**
     * Returns the map settingKey -> settingValue for specified companyId.
     */
    Map<String, DeviceSettingValue> getSettingValueByCompanyId(ByteString companyId);

    /**
     * Updates specified overrides for specified device.
     */
    void updateSettingsOverrides(ByteString deviceId, DeviceSettingValue overrides);

}
