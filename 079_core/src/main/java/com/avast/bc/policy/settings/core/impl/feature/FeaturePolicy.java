/*
 * Describes the policy of one license feature on one station platform: an optional defaults blob,
 * a non-negative diffUpdateMax limit and a FeatureSerializer to which every blob method delegates.
 * The defaults are fixed at construction. They are read from a file under policy_defaults/ through
 * FeatureUtils, produced once by a PolicyDefaultsCustomLoader, or left null. getDefaultsNest
 * parses those bytes through PolicyCompiler and turns a parse failure into a
 * BusinessConsoleException. Instances compare and hash by feature, platform and defaults only, so
 * origin, brand, endpoint service, diffUpdateMax and serializer play no part in equality.
 */
package com.avast.bc.policy.settings.core.impl.feature;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.FeaturePolicyService;
import com.avast.bc.policy.PolicyDefaultsCustomLoader;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializer;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.avast.bc.proto.Policy.PolicyNest;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Objects;

/**
 * Policy of a single feature on a single platform, with optional defaults and a blob serializer.
 */
public final class FeaturePolicy {

    private final BCLicenseFeature feature;
    private final StationPlatform platform;
    /**
     * Null when the constructor took neither a defaults file nor a loader; hasDefaults reports
     * exactly this.
     */
    private final ByteString defaults;
    /**
     * Only the defaults-file and loader constructors check that this is non-negative; the
     * constructor that takes no limit sets 0.
     */
    private final long diffUpdateMax;
    /**
     * isStandardPolicyBlob and both web codec methods hand their arguments to this serializer
     * unchanged.
     */
    private final FeatureSerializer serializer;
    /**
     * Origin, brand and endpoint service are set only by the constructors that take them (those
     * FeaturePolicyBuilder uses); the other constructors leave origin and brand null (every origin
     * and brand) and build antivirus features (those of PolicyConfiguration).
     */
    private CompanyOrigin origin;
    private Brand brand;
    /**
     * Starts as AV, so every constructor that takes no endpoint service leaves it at AV.
     */
    private FeaturePolicyService endpointService = FeaturePolicyService.AV;

    /**
     * The checks run before the file is read, so a null feature, null platform, null or empty file
     * name, or negative limit throws IllegalArgumentException without touching the file system.
     */
    public FeaturePolicy(BCLicenseFeature feature, StationPlatform platform, String defaultsFile, long diffUpdateMax, FeatureSerializer serializer) {
        if (feature == null) {
            throw new IllegalArgumentException("Feature must not be null.");
        }
        if (platform == null) {
            throw new IllegalArgumentException("Platform must not be null.");
        }
        if (defaultsFile == null || defaultsFile.isEmpty()) {
            throw new IllegalArgumentException("Policy defaults must not be null or empty.");
        }
        if (diffUpdateMax < 0) {
            throw new IllegalArgumentException("Policy maximal number of differences of updates must not be negative.");
        }

        this.feature = feature;
        this.platform = platform;
        // The file is read eagerly, so a file that cannot be read fails construction with the
        // RuntimeException that FeatureUtils wraps around the IOException.
        this.defaults = FeatureUtils.loadPolicyDefaults(defaultsFile);
        this.diffUpdateMax = diffUpdateMax;
        this.serializer = serializer;
    }

    /**
     * Sets no defaults and a limit of 0; the other arguments are stored as given.
     */
    public FeaturePolicy(BCLicenseFeature feature, StationPlatform platform, FeatureSerializer serializer) {
        this.feature = feature;
        this.platform = platform;
        this.defaults = null;
        this.diffUpdateMax = 0;
        this.serializer = serializer;
    }

    /**
     * Sets no defaults; the limit is stored as given.
     */
    public FeaturePolicy(BCLicenseFeature feature, StationPlatform platform, long diffUpdateMax, FeatureSerializer serializer) {
        this.feature = feature;
        this.platform = platform;
        this.defaults = null;
        this.diffUpdateMax = diffUpdateMax;
        this.serializer = serializer;
    }

    /**
     * Policy of one feature on one platform for companies of the given origin and brand, without
     * defaults.
     */
    public FeaturePolicy(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform,
                         FeaturePolicyService endpointService, long diffUpdateMax, FeatureSerializer serializer) {
        this.feature = feature;
        this.platform = platform;
        this.defaults = null;
        this.diffUpdateMax = diffUpdateMax;
        this.serializer = serializer;
        this.origin = origin;
        this.brand = brand;
        this.endpointService = endpointService;
    }

    /**
     * As the defaults-file constructor above: the file is read, under "policy_defaults/", at
     * construction time.
     */
    public FeaturePolicy(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform,
                         FeaturePolicyService endpointService, String defaultsFile, long diffUpdateMax,
                         FeatureSerializer serializer) {
        // Delegating first runs all the checks and the file read of the defaults-file constructor,
        // and only then are origin, brand and endpoint service set.
        this(feature, platform, defaultsFile, diffUpdateMax, serializer);
        this.origin = origin;
        this.brand = brand;
        this.endpointService = endpointService;
    }

    /**
     * The defaults come from the loader, asked once at construction time for this feature,
     * platform and origin.
     */
    public FeaturePolicy(CompanyOrigin origin, Brand brand, BCLicenseFeature feature, StationPlatform platform,
                         FeaturePolicyService endpointService, PolicyDefaultsCustomLoader defaultsCustomLoader,
                         long diffUpdateMax, FeatureSerializer serializer) {
        // The loader and the limit are checked before the loader is called, so an invalid limit
        // never triggers a load.
        if (defaultsCustomLoader == null) {
            throw new IllegalArgumentException("Policy defaults loader must not be null.");
        }
        if (diffUpdateMax < 0) {
            throw new IllegalArgumentException("Policy maximal number of differences of updates must not be negative.");
        }
        this.feature = feature;
        this.platform = platform;
        // Passes the origin parameter rather than the field, because the field is only set further
        // down.
        this.defaults = defaultsCustomLoader.load(feature, platform, origin);
        this.diffUpdateMax = diffUpdateMax;
        this.serializer = serializer;
        this.origin = origin;
        this.brand = brand;
        this.endpointService = endpointService;
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public FeaturePolicyService getEndpointService() {
        return endpointService;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public ByteString getDefaults() {
        return defaults;
    }

    /**
     * The defaults parsed as a policy nest. Defaults that do not parse throw
     * BusinessConsoleException with INVALID_GPB_DATA, as corrupt defaults do elsewhere.
     */
    public PolicyNest getDefaultsNest() {
        try {
            // Parses the stored defaults on each call; the result is not kept in this object.
            return PolicyCompiler.policyNestFromBlob(defaults);
        } catch (InvalidProtocolBufferException e) {
            // The message names the feature and the platform, as in "Corrupted policy defaults,
            // feature [X], platform [Y]", and the parse error stays attached as the cause.
            throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]",
                    feature.name(), platform.name()), BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
        }
    }

    public boolean hasDefaults() {
        return defaults != null;
    }

    public long getDiffUpdateMax() {
        return diffUpdateMax;
    }

    public boolean isStandardPolicyBlob(int type) {
        return serializer.isStandardPolicyBlob(type);
    }

    public PolicyBlob decodePolicyBlobForWeb(int type, ByteString data, ByteString defaultData) {
        return serializer.decodePolicyBlobForWeb(type, data,defaultData);
    }

    public ByteString encodePolicyBlobForWeb(int type, PolicyBlob policyBlob) {
        return serializer.encodePolicyBlobForWeb(type, policyBlob);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeaturePolicy)) {
            return false;
        }

        FeaturePolicy that = (FeaturePolicy) obj;
        if (!feature.equals(that.feature)) {
            return false;
        }
        if (!platform.equals(that.platform)) {
            return false;
        }
        // Objects.equals lets two policies without defaults match on this field, while null
        // defaults and non-null defaults never match.
        if (!Objects.equals(defaults, that.defaults)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal policies hash alike;
        // Objects.hashCode gives 0 for null defaults, which makes the last step plain result * 37
        // in that case.
        int result = 17;
        result = result * 37 + feature.hashCode();
        result = result * 37 + platform.hashCode();
        result = result * 37 + Objects.hashCode(defaults);

        return result;
    }

    @Override
    public String toString() {
        // Shows the feature and the defaults only; the platform is left out, so policies for the
        // same feature on different platforms print alike when their defaults match.
        return "FeaturePolicy[" + feature + ",defaults=" + defaults + "]";
    }

}
