/*
 * Builds FeatureTask objects on top of the generic FeaturePolicyObjectBuilder, always with the AV
 * endpoint service. A static factory fixes the feature, serializer, task command and enabled flag.
 * The three createNewFeatureObject overrides receive the remaining fields (origin, brand, platform
 * and an optional defaults source). Each override adds this builder's command and flag and calls
 * the matching FeatureTask constructor.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.FeaturePolicyObjectBuilder;
import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.PolicyDefaultsCustomLoader;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializer;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

/**
 * Builder of feature task objects (feature + platform + defaults file)
 */
public final class FeatureTaskBuilder extends
        FeaturePolicyObjectBuilder<FeatureTaskBuilder, FeatureSerializer, FeatureTask> {
    /**
     * Passed unchanged into every task this builder creates. It is null when the two-argument
     * factory was used.
     */
    private final TaskCommand taskCommand;
    private final boolean bEnabled;

    public static FeatureTaskBuilder feature(BCLicenseFeature feature,
            FeatureSerializer serializer,
            TaskCommand taskCommand,
            boolean bEnabled) {
        return new FeatureTaskBuilder(feature, serializer, taskCommand, bEnabled);
    }

    /**
     * Shorthand with no command and enabled set to true. getAvailableCommands skips null commands,
     * so tasks built this way never show up there.
     */
    public static FeatureTaskBuilder feature(BCLicenseFeature feature, FeatureSerializer serializer) {
        return new FeatureTaskBuilder(feature, serializer, null, true);
    }

    private FeatureTaskBuilder(BCLicenseFeature feature,
            FeatureSerializer serializer,
            TaskCommand taskCommand,
            boolean bEnabled) {
        // Fixes the endpoint service to FeaturePolicyService.AV for every task built here.
        super(feature, FeaturePolicyService.AV, serializer);
        this.taskCommand = taskCommand;
        this.bEnabled = bEnabled;
    }

    /**
     * Supplies the concrete builder instance to the generic base, whose first type argument is
     * this class.
     */
    @Override
    protected FeatureTaskBuilder getThis() {
        return this;
    }

    /**
     * Case without a defaults file or loader.
     */
    @Override
    protected FeatureTask createNewFeatureObject(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            StationPlatform platform,
            FeaturePolicyService endpointService,
            FeatureSerializer serializer) {
        return new FeatureTask(origin, brand, feature, bEnabled, taskCommand, platform, endpointService, serializer);
    }

    /**
     * Case with a named defaults file, which FeatureTask later resolves under task_defaults/.
     */
    @Override
    protected FeatureTask createNewFeatureObject(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            StationPlatform platform,
            FeaturePolicyService endpointService,
            String defaultsFile,
            FeatureSerializer serializer) {
        return new FeatureTask(origin,
                brand,
                feature,
                bEnabled,
                taskCommand,
                platform,
                endpointService,
                defaultsFile,
                serializer);
    }

    /**
     * Case with a custom defaults loader in place of a file.
     */
    @Override
    protected FeatureTask createNewFeatureObject(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            StationPlatform platform,
            FeaturePolicyService endpointService,
            PolicyDefaultsCustomLoader defaultsCustomLoader,
            FeatureSerializer serializer) {
        return new FeatureTask(origin,
                brand,
                feature,
                bEnabled,
                taskCommand,
                platform,
                endpointService,
                defaultsCustomLoader,
                serializer);
    }
}
