package com.avast.bc.policy.settings.core.impl.feature;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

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
     * As above, for the policies built per company origin and brand. A policy built without an
     * origin or a brand serves every origin or brand. The first match in list order wins, and no
     * match throws IllegalArgumentException.
     */
    public FeaturePolicy getFeaturePolicy(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform) {
        return featurePolicies
                .stream()
                .filter(fp -> fp.getOrigin() == null || fp.getOrigin() == origin)
                .filter(fp -> fp.getBrand() == null || fp.getBrand() == brand)
                .filter(fp -> fp.getFeature() == feature)
                .filter(fp -> fp.getPlatform() == platform)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No feature policy found for feature " + feature
                        + ", platform " + platform + ", origin " + origin + " and brand " + brand));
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
     * The policies that serve companies of the given origin and brand, in list order. A policy
     * built without an origin or a brand serves every origin or brand.
     */
    public Iterable<FeaturePolicy> getFeaturePolicies(CompanyOrigin origin, Brand brand) {
        return featurePolicies
                .stream()
                .filter(fp -> fp.getOrigin() == null || fp.getOrigin() == origin)
                .filter(fp -> fp.getBrand() == null || fp.getBrand() == brand)
                .collect(Collectors.toList());
    }

    /**
     * Read-only view of the list, not a copy.
     */
    public Iterable<FeaturePolicy> getFeaturePolicies() {
        return Collections.unmodifiableCollection(featurePolicies);
    }

}
