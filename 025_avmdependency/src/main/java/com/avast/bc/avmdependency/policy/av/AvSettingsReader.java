/*
 * Reads an AV policy snapshot and wraps it in a ReadSetting tagged with the AV service. The policy
 * id, revision and feature set all come from the injected AvSettingsRead, not from the argument,
 * so that holder must already hold the intended values when readSettings runs.
 */
package com.avast.bc.avmdependency.policy.av;

import com.avast.bc.device.policy.ReadSetting;
import com.avast.bc.device.policy.SettingsReader;
import com.avast.bc.policy.settings.core.impl.service.av.AvPolicyReader;
import com.avast.bc.policy.settings.core.impl.service.av.AvSettingsRead;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.dm.model.EndpointService;

import java.util.List;

public class AvSettingsReader implements SettingsReader<List<PolicyUpdate>> {

    private final AvPolicyReader policyReader;
    private final AvSettingsRead avSettingsRead;

    public AvSettingsReader(AvPolicyReader policyReader, AvSettingsRead avSettingsRead) {
        this.policyReader = policyReader;
        this.avSettingsRead = avSettingsRead;
    }

    @Override
    public ReadSetting<List<PolicyUpdate>> readSettings(String endpointSettingId) {
        // The endpoint setting id plays no part in this lookup; it is only copied into the
        // returned ReadSetting alongside the snapshot.
        List<PolicyUpdate> snapshot = policyReader.readSettingsSnapshot(avSettingsRead.getPolicyId(),
                avSettingsRead.getRevision(), avSettingsRead.getFeatureWithPlatform());
        return new ReadSetting<>(endpointSettingId, snapshot, EndpointService.AV);
    }

    @Override
    public EndpointService getService() {
        return EndpointService.AV;
    }
}
