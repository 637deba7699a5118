/*
 * Turns the device overrides stored for one endpoint setting into full policy updates for the
 * device management license feature. readSettingsSnapshot loads the stored DeviceSettingValue,
 * compiles it into PolicyBaseObjects with DeviceSettingsToPolicyBaseObjectCompiler, and wraps that
 * list in a Policy carrying only the given id, company and revision. The same compiled list
 * becomes one start-over update for the Windows workstation platform and one for the Windows
 * server platform.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link DevicePolicyReader} using {@link DeviceManagementPolicySettings}
 */
@Named
public class DevicePolicySettingsReader implements DevicePolicyReader {
    private static Logger LOGGER = LoggerFactory.getLogger(DevicePolicySettingsReader.class);

    private final DeviceManagementPolicySettings settingsService;
    private final ObjectMapper objectMapper;

    @Inject
    public DevicePolicySettingsReader(DeviceManagementPolicySettings settingsService) {
        this.settingsService = settingsService;
        objectMapper = new ObjectMapper();
    }

    @Override
    public List<PolicyUpdate> readSettingsSnapshot(String endpointSettingId, ByteString policyId, ByteString companyId, long revision, Set<FeatureWithPlatform> featureWithPlatform) {
        LOGGER.debug("Read device settings; device setting id [{}]", endpointSettingId);

        if (featureWithPlatform.isEmpty()) {
            LOGGER.debug("Nothing to read from patch settings; patch setting id [{}]", endpointSettingId);
            return Collections.emptyList();
        }

        ShardAwareId settingIdShardAware = ShardAwareId.fromString(endpointSettingId);
        ByteString settingId = settingIdShardAware.getId();
        DeviceSettingValue devicePolicySettings = settingsService.getSettingOverrides(settingId);

        // Missing overrides are compiled from an empty value rather than skipped, so the two
        // updates are still produced.
        if (devicePolicySettings == null) {
            devicePolicySettings = new DeviceSettingValue();
        }

        List<PolicyBaseObject> compiledValues = DeviceSettingsToPolicyBaseObjectCompiler.compile(devicePolicySettings);

        List<PolicyUpdate> result = new ArrayList<>();

        Policy policy = fakePolicy(policyId, companyId, revision);

        // Both updates share one compiled list and one Policy instance; the workstation update
        // comes first, then the server update.
        result.add(PolicyCompiler.newStartOverFullUpdate(policy, BCLicenseFeature.ALC_CMP_DEVICE, StationPlatform.WIN_WKS, compiledValues));
        result.add(PolicyCompiler.newStartOverFullUpdate(policy, BCLicenseFeature.ALC_CMP_DEVICE, StationPlatform.WIN_SRV, compiledValues));

        return result;
    }

    /**
     * Only id, company id and revision are set; all other Policy fields keep whatever defaults
     * Policy's constructor gives.
     */
    private Policy fakePolicy(ByteString policyId, ByteString companyId, long revision) {
        Policy policy = new Policy();
        policy.setId(policyId);
        policy.setCompanyId(companyId);
        policy.setRevision(revision);

        return policy;
    }
}
