/*
 * Reads a device-management policy snapshot for one endpoint setting and wraps it with the setting
 * id and the DEVICE_MANAGEMENT service tag. The policy id, company id, revision and feature with
 * platform all come from the DeviceSettingsRead given at construction, so every call on one reader
 * reads the same policy revision and only the endpoint setting id changes.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.device.policy.ReadSetting;
import com.avast.bc.device.policy.SettingsReader;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.dm.model.EndpointService;

import java.util.List;

public class DeviceSettingsReader implements SettingsReader<List<PolicyUpdate>> {

    private final DevicePolicyReader policyReader;

    private final DeviceSettingsRead deviceSettingsRead;

    public DeviceSettingsReader(DevicePolicyReader policyReader, DeviceSettingsRead deviceSettingsRead) {
        this.policyReader = policyReader;
        this.deviceSettingsRead = deviceSettingsRead;
    }

    @Override
    public ReadSetting<List<PolicyUpdate>> readSettings(String endpointSettingId) {
        List<PolicyUpdate> snapshot = policyReader.readSettingsSnapshot(
                endpointSettingId, deviceSettingsRead.getPolicyId(),
                deviceSettingsRead.getCompanyId(), deviceSettingsRead.getRevision(),
                deviceSettingsRead.getFeatureWithPlatform());
        return new ReadSetting<>(
                endpointSettingId,
                snapshot,
                EndpointService.DEVICE_MANAGEMENT);
    }

    @Override
    public EndpointService getService() {
        // Must stay the same service that readSettings stamps on each ReadSetting, so callers that
        // route by getService see matching results.
        return EndpointService.DEVICE_MANAGEMENT;
    }

}
