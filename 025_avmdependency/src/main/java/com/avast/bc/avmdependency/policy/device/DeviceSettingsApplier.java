package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.device.policy.SettingsApplier;
import com.avast.dm.model.EndpointService;

/**
 * Applier for CG&I setting changes for {@link EndpointService#DEVICE_MANAGEMENT}
 */
public class DeviceSettingsApplier implements SettingsApplier {
    private final DevicePolicyApplier policyApplier;
    private final DeviceSettingsApply deviceSettingsApply;

    public DeviceSettingsApplier(DevicePolicyApplier policyApplier, DeviceSettingsApply deviceSettingsApply) {
        this.policyApplier = policyApplier;
        this.deviceSettingsApply = deviceSettingsApply;
    }

    /**
     * Taking changes that were compiled from hierarchy and apply them to endpointSettingId
     *
     * Note: if hierarchy changes stops to change endpoint/device settings, execution will be ignored
     */
    public void applySettings(String endpointSettingId) {
        // When the DTO holds no device management entry, its changes are empty and its feature
        // policy is null. DevicePolicySettingsApplier then returns before reading or writing, so
        // that null is never dereferenced.
        policyApplier.applySetting(endpointSettingId, deviceSettingsApply.getOrigin(), deviceSettingsApply.getBrand(), deviceSettingsApply.getFeaturePolicy(), deviceSettingsApply.getCompiledChanges());
    }

    @Override
    public EndpointService getService() {
        return EndpointService.DEVICE_MANAGEMENT;
    }
}
