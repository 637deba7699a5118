/*
 * Builds FeaturePolicy objects for one license feature through a chained builder whose base class,
 * FeaturePolicyObjectBuilder, takes the platform and brand settings. Callers start from the static
 * feature factory and may call an antivirus overload, which stores a maximum diff value alongside
 * the base settings. The three createNewFeatureObject overrides each pass that stored value into a
 * FeaturePolicy constructor, and they differ only in where defaults come from: nothing, a file
 * name or a custom loader.
 */
package com.avast.bc.policy.settings.core.impl.feature;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.FeaturePolicyObjectBuilder;
import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.PolicyDefaultsCustomLoader;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializer;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

/**
 * Builder to create Immutable instance of FeaturePolicy
 */
public final class FeaturePolicyBuilder extends FeaturePolicyObjectBuilder<FeaturePolicyBuilder, FeatureSerializer,FeaturePolicy>
{
    /**
     * Stays 0 unless an antivirus overload runs, and each call overwrites it, so the last maxDiff
     * wins.
     */
    private long diffUpdateMax = 0;

    public static FeaturePolicyBuilder feature(BCLicenseFeature feature, FeaturePolicyService endpointService, FeatureSerializer serializer) {
        return new FeaturePolicyBuilder(feature, endpointService, serializer);
    }

    private FeaturePolicyBuilder(BCLicenseFeature feature, FeaturePolicyService endpointService, FeatureSerializer serializer) {
        super( feature, endpointService, serializer );
    }

    /**
     * Passes brand and platforms to the base class, then records maxDiff, so antivirus(brand, 5,
     * ...) makes later policies carry 5.
     */
    public FeaturePolicyBuilder antivirus(Brand brand, int maxDiff,FeaturePolicyObjectBuilder.Platforms...platforms)
    {
        super.antivirus(brand,platforms);
        this.diffUpdateMax = maxDiff;
        return this;
    }

    /**
     * Same as the branded overload but without a brand, leaving brand handling to the base class.
     */
    public FeaturePolicyBuilder antivirus(int maxDiff, FeaturePolicyObjectBuilder.Platforms ...platforms)
    {
        super.antivirus(platforms);
        this.diffUpdateMax = maxDiff;
        return this;
    }

    @Override
    protected FeaturePolicyBuilder getThis() {
        return this;
    }

    @Override
    protected FeaturePolicy createNewFeatureObject(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform,
                                                   FeaturePolicyService endpointService, FeatureSerializer serializer) {
        return new FeaturePolicy(origin,brand, feature,platform, endpointService,diffUpdateMax, serializer);
    }

    /**
     * Used when defaults come from a named file, with diffUpdateMax passed as with the other
     * overrides.
     */
    @Override
    protected FeaturePolicy createNewFeatureObject(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform,
            FeaturePolicyService endpointService, String defaultsFile, FeatureSerializer serializer) {
        return new FeaturePolicy(origin,brand, feature,platform, endpointService,defaultsFile,diffUpdateMax, serializer);
    }

    /**
     * Used when defaults come from a PolicyDefaultsCustomLoader instead of a file.
     */
    @Override
    protected FeaturePolicy createNewFeatureObject(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform,
                                                   FeaturePolicyService endpointService,
            PolicyDefaultsCustomLoader defaultsCustomLoader, FeatureSerializer serializer) {
        return new FeaturePolicy(origin,brand, feature,platform, endpointService,defaultsCustomLoader,diffUpdateMax, serializer);
    }

}
