/*
 * Holds the inputs for applying antivirus settings: a company origin, a brand, a policy and the
 * compiled changes, kept only for features whose endpoint service is AV. Instances come only from
 * the static build method, because the constructor is private. build filters the full change map,
 * and the getters return the stored values unchanged.
 */
package com.avast.bc.policy.settings.core.impl.service.av;

import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AvSettingsApply {
    private final CompanyOrigin origin;
    private final Brand brand;
    private final Policy policy;
    private final Map<FeaturePolicy, List<PolicyBaseObject>> compiledChanges;


    public static AvSettingsApply build(CompanyOrigin origin, Brand brand, Policy policy, Map<FeaturePolicy, List<PolicyBaseObject>> changes) {
        // Entries for features with any other endpoint service are dropped, so a map with no AV
        // features gives an empty map. toMap keeps the caller's list references rather than
        // copying them. It throws on a null value list, while duplicate keys cannot occur because
        // they come from a map.
        Map<FeaturePolicy, List<PolicyBaseObject>> avChanges = changes.entrySet().stream()
                .filter(e -> e.getKey().getEndpointService() == FeaturePolicyService.AV)
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue
                ));
        return new AvSettingsApply(origin, brand, policy, avChanges);
    }

    private AvSettingsApply(CompanyOrigin origin, Brand brand, Policy policy, Map<FeaturePolicy, List<PolicyBaseObject>> compiledChanges) {
        this.origin = origin;
        this.brand = brand;
        this.policy = policy;
        this.compiledChanges = compiledChanges;
    }

    public Policy getPolicy() {
        return policy;
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public Map<FeaturePolicy, List<PolicyBaseObject>> getCompiledChanges() {
        return compiledChanges;
    }
}
