/*
 * Connects the device-policy SettingsApplier contract to the AV policy applier. applySettings
 * receives only an endpoint setting id. It takes the origin, brand, policy and compiled changes
 * from the injected AvSettingsApply, so that holder must hold the right values before the call.
 */
package com.avast.bc.avmdependency.policy.av;

import com.avast.bc.device.policy.SettingsApplier;
import com.avast.bc.policy.settings.core.impl.service.av.AvPolicyApplier;
import com.avast.bc.policy.settings.core.impl.service.av.AvSettingsApply;
import com.avast.dm.model.EndpointService;

public class AvSettingsApplier implements SettingsApplier {
    private final AvPolicyApplier policyApplier;
    private final AvSettingsApply avSettingsApply;

    public AvSettingsApplier(AvPolicyApplier policyApplier, AvSettingsApply avSettingsApply) {
        this.policyApplier = policyApplier;
        this.avSettingsApply = avSettingsApply;
    }

    @Override
    public void applySettings(String endpointSettingId) {
        policyApplier.applySetting(endpointSettingId, avSettingsApply.getOrigin(), avSettingsApply.getBrand(),
                avSettingsApply.getPolicy(), avSettingsApply.getCompiledChanges());
    }

    /**
     * Reports AV so callers can tell this applier apart by service.
     */
    @Override
    public EndpointService getService() {
        return EndpointService.AV;
    }
}
