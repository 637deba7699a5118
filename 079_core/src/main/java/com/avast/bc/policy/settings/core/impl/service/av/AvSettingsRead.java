/*
 * Captures what is needed to read antivirus settings: a policy's id and revision, and the set of
 * feature-with-platform entries for features whose endpoint service is AV. The static build
 * method, the only caller of the private constructor, takes the id and revision from the policy
 * and filters the feature map.
 */
package com.avast.bc.policy.settings.core.impl.service.av;

import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AvSettingsRead {
    private final ByteString policyId;
    private final long revision;
    private final Set<FeatureWithPlatform> featureWithPlatform;

    public static AvSettingsRead build(Policy policy, Map<FeaturePolicy, Set<FeatureWithPlatform>> fpSetMap) {
        // Flattens the sets of all AV features into one set, so an entry shared by two AV features
        // appears once. If no feature is AV, the result is empty.
        Set<FeatureWithPlatform> avSet = fpSetMap.entrySet().stream()
                .filter(e -> e.getKey().getEndpointService() == FeaturePolicyService.AV)
                .map(Map.Entry::getValue)
                .flatMap(Set::stream)
                .collect(Collectors.toSet());

        // The id and revision are read from the policy once here, so later changes to that policy
        // object are not reflected.
        return new AvSettingsRead(policy.getId(), policy.getRevision(), avSet);
    }

    private AvSettingsRead(ByteString policyId, long revision, Set<FeatureWithPlatform> featureWithPlatform) {
        this.policyId = policyId;
        this.revision = revision;
        this.featureWithPlatform = featureWithPlatform;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public long getRevision() {
        return revision;
    }

    public Set<FeatureWithPlatform> getFeatureWithPlatform() {
        return featureWithPlatform;
    }
}
