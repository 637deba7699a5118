/*
 * Describes one configurable task for a license feature on a station platform. On top of the
 * origin, brand, feature, platform and defaults held by FeaturePolicyObject, it keeps the endpoint
 * service, the serializer, a task command that may be null and an enabled flag. FeatureTaskBuilder
 * creates instances, and FeatureTasksProvider filters lists of them by these fields. Defaults are
 * read from the task_defaults/ resource folder through FeatureUtils. Equality and hashing cover
 * both the inherited and the own fields.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.FeaturePolicyObject;
import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.PolicyDefaultsCustomLoader;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializer;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Represents feature configuration
 */
public class FeatureTask extends FeaturePolicyObject {
    private final FeaturePolicyService endpointService;

    private final FeatureSerializer serializer;
    /**
     * May be null, because the two-argument builder factory passes none. Lookups then match such a
     * task only when asked for a null command.
     */
    private final TaskCommand command;

    /**
     * When false, TaskDefaultsProvider leaves the task out of its default lookups, since it
     * filters on isEnabled.
     */
    private final boolean enabled;

    /**
     * Variant that takes a named defaults file and hands it to the superclass.
     */
    public FeatureTask(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            boolean enabled,
            TaskCommand command,
            StationPlatform platform,
            FeaturePolicyService endpointService,
            String defaultsFile,
            FeatureSerializer serializer) {
        super(origin, brand, feature, platform, defaultsFile);
        this.endpointService = endpointService;
        this.serializer = serializer;
        this.enabled = enabled;
        this.command = command;
    }

    /**
     * Variant where a custom loader supplies the defaults instead of a file.
     */
    public FeatureTask(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            boolean enabled,
            TaskCommand command,
            StationPlatform platform,
            FeaturePolicyService endpointService,
            PolicyDefaultsCustomLoader defaultsCustomLoader,
            FeatureSerializer serializer) {
        super(origin, brand, feature, platform, defaultsCustomLoader);
        this.endpointService = endpointService;
        this.serializer = serializer;
        this.enabled = enabled;
        this.command = command;
    }

    /**
     * Variant with neither a defaults file nor a loader.
     */
    public FeatureTask(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            boolean enabled,
            TaskCommand command,
            StationPlatform platform,
            FeaturePolicyService endpointService,
            FeatureSerializer serializer) {
        super(origin, brand, feature, platform);
        this.endpointService = endpointService;
        this.serializer = serializer;
        this.enabled = enabled;
        this.command = command;
    }

    /**
     * Copies every field, rebuilding the inherited identification from the other task's getters,
     * including its defaults file.
     */
    public FeatureTask(FeatureTask other) {
        super(other.getOrigin(), other.getBrand(), other.getFeature(), other.getPlatform(), other.getDefaultsFile());
        this.endpointService = other.endpointService;
        this.serializer = other.serializer;
        this.enabled = other.enabled;
        this.command = other.command;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TaskCommand getCommand() {
        return command;
    }

    public FeatureSerializer getSerializer() {
        return serializer;
    }

    public FeaturePolicyService getEndpointService() {
        return endpointService;
    }

    /**
     * Resolves getDefaultsFile() under task_defaults/. A failed read surfaces as a
     * RuntimeException thrown by FeatureUtils.
     */
    @Override
    protected ByteString loadPolicyDefaults() {
        return FeatureUtils.loadTaskDefaults(getDefaultsFile());
    }

    @Override
    public String toString() {
        // Lists only this class's four fields, not the inherited identification.
        return MoreObjects.toStringHelper(this)
                .add("endpointService", endpointService)
                .add("serializer", serializer)
                .add("command", command)
                .add("enabled", enabled)
                .toString();
    }

    /**
     * Mixes the superclass hash with the same four fields that equals compares. Keep both methods
     * in step when adding a field.
     */
    @Override
    public int hashCode() {
        return super.hashCode() * 31 + com.google.common.base.Objects
                .hashCode(endpointService, serializer, command, enabled);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check means a subclass instance is never equal to a FeatureTask.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The inherited identification must match before the own fields are compared.
        if (!super.equals(obj)) {
            return false;
        }
        final FeatureTask other = (FeatureTask) obj;
        return Objects.equal(this.endpointService, other.endpointService)
                && Objects.equal(this.serializer, other.serializer)
                && Objects.equal(this.command, other.command)
                && Objects.equal(this.enabled, other.enabled);
    }
}
