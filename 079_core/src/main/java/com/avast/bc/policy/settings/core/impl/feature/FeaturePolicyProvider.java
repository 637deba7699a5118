package com.avast.bc.policy.settings.core.impl.feature;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.inject.Named;

/**
 * Provides the configured feature policies, looked up by feature and platform.
 */
@Named
public final class FeaturePolicyProvider {

    /**
     * Injected by name. The no-arg constructor exists for this field injection.
     */
    @Resource(name = "featurePolicies")
    private List<FeaturePolicy> featurePolicies;

    public FeaturePolicyProvider() {
    }

    public FeaturePolicyProvider(List<FeaturePolicy> featurePolicies) {
        this.featurePolicies = featurePolicies;
    }

    /**
     * Matches by identity (==) on feature and platform. The first match in list order wins, and no
     * match throws IllegalArgumentException.
     */
    public FeaturePolicy getFeaturePolicy(BCLicenseFeature feature, StationPlatform platform) {
        return featurePolicies
                .stream()
                .filter(fp -> fp.getFeature() == feature)
                .filter(fp -> fp.getPlatform() == platform)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No feature policy found for feature " + feature));
    }

    /**
     * No match gives false instead of an exception. A match without defaults also gives false.
     */
    public boolean isPolicyAvailable(BCLicenseFeature feature, StationPlatform platform) {
        return featurePolicies
                .stream()
                .filter(fp -> fp.getFeature() == feature)
                .filter(fp -> fp.getPlatform() == platform)
                .findFirst()
                .map(FeaturePolicy::hasDefaults)
                .orElse(false);
    }

    /**
     * Read-only view of the list, not a copy.
     */
    public Iterable<FeaturePolicy> getFeaturePolicies() {
        return Collections.unmodifiableCollection(featurePolicies);
    }

}
