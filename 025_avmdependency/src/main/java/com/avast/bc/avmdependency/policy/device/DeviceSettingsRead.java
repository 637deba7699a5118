/*
 * Carries a policy's id, company id and revision plus the feature-with-platform set of its device
 * management entry. These are the inputs that DevicePolicySettingsReader.readSettingsSnapshot
 * takes.
 */
package com.avast.bc.avmdependency.policy.device;

import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * DTO representing CG&I compiled setting.
 */
public class DeviceSettingsRead {
    private final Set<FeatureWithPlatform> featureWithPlatform;
    private final ByteString policyId;
    private final ByteString companyId;
    /**
     * Copied from the Policy and later set on the Policy that the reader builds for its updates.
     */
    private final long revision;

    /**
     * Id, company id and revision are always copied from the policy. Only the set depends on the
     * map: it comes from the first entry whose feature policy belongs to DEVICE_MANAGEMENT, in the
     * map's iteration order.
     */
    public static DeviceSettingsRead build(Policy policy, Map<FeaturePolicy, Set<FeatureWithPlatform>> fpSetMap) {
        Optional<Map.Entry<FeaturePolicy, Set<FeatureWithPlatform>>> maybePatch = fpSetMap.entrySet().stream()
                .filter(featureEntry -> featureEntry.getKey().getEndpointService() == FeaturePolicyService.DEVICE_MANAGEMENT)
                .findFirst();

        if (!maybePatch.isPresent()) {
            // No device management entry gives an empty set, for which the reader returns no
            // updates without touching stored settings.
            return new DeviceSettingsRead(policy.getId(), policy.getCompanyId(), policy.getRevision(), Collections.emptySet());
        }

        Map.Entry<FeaturePolicy, Set<FeatureWithPlatform>> entry = maybePatch.get();
        return new DeviceSettingsRead(policy.getId(), policy.getCompanyId(), policy.getRevision(), entry.getValue());
    }

    private DeviceSettingsRead(ByteString policyId, ByteString companyId, long revision, Set<FeatureWithPlatform> featureWithPlatform) {
        this.featureWithPlatform = featureWithPlatform;
        this.policyId = policyId;
        this.companyId = companyId;
        this.revision = revision;
    }

    public Set<FeatureWithPlatform> getFeatureWithPlatform() {
        return featureWithPlatform;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public long getRevision() {
        return revision;
    }
}
