package com.avast.bc.onprem.todelete;

import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.device.model.settings.DeviceSettingValueRestartOptions;
import com.avast.bc.device.model.settings.RestartMode;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Map;

import javax.inject.Named;

/**
 * On premise there is no device management service to ask: like OnPremisePatchManagementPolicySettings,
 * no setting of a device is known (those getters return null, the map is empty) and updates are not kept.
 * The defaults are fixed: no services, and restart options that notify the user, who may postpone the restart.
 */
@Named
public class OnPremiseDeviceManagementPolicySettings implements DeviceManagementPolicySettings {
    @Override
    public DeviceSettingValue getDefaultSettingValue(final String lookupKey) {
        return new DeviceSettingValue(null, new DeviceSettingValueRestartOptions(RestartMode.NOTIFY, 5, 5, true, 60, 0, true, true));
    }

    @Override
    public DeviceSettingValue getSettingValue(final ByteString deviceId) {
        return null;
    }

    @Override
    public DeviceSettingValue getSettingOverrides(final ByteString deviceId) {
        return null;
    }

    @Override
    public Map<String, DeviceSettingValue> getSettingValueByCompanyId(final ByteString companyId) {
        return Collections.emptyMap();
    }

    @Override
    public void updateSettingsOverrides(final ByteString deviceId, final DeviceSettingValue overrides) {

    }
}
