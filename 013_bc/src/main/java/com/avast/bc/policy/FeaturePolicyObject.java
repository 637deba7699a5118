/*
 * Feature policy key that also knows where its default policy bytes come from: a named defaults
 * file, a PolicyDefaultsCustomLoader, or neither. Subclasses implement loadPolicyDefaults to
 * produce those bytes. getDefaultsByteString calls it lazily and caches the first non-null result
 * for all later callers.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

public abstract class FeaturePolicyObject extends FeaturePolicyIdentification {

    private final String defaultsFile;
    private final PolicyDefaultsCustomLoader defaultsCustomLoader;

    /**
     * Lazily filled cache, guarded by the lock of getDefaultsByteString.
     */
    private ByteString defaultsByteString;

    public FeaturePolicyObject(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature, final StationPlatform platform, final String defaultsFile) {
        super(origin, brand, feature, platform);
        // An empty name counts as missing, so a file-based object always holds a non-empty name.
        if (defaultsFile == null || defaultsFile.isEmpty()) {
            throw new IllegalArgumentException("Policy defaults must not be null or empty.");
        }
        this.defaultsFile = defaultsFile;
        this.defaultsCustomLoader = null;
    }

    public FeaturePolicyObject(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature, final StationPlatform platform, final PolicyDefaultsCustomLoader defaultsCustomLoader) {
        super(origin, brand, feature, platform);
        if (defaultsCustomLoader == null) {
            throw new IllegalArgumentException("Policy defaults loader class must not be null.");
        }
        this.defaultsFile = null;
        this.defaultsCustomLoader = defaultsCustomLoader;
    }

    /**
     * With neither a file nor a loader, hasDefaults reports false.
     */
    public FeaturePolicyObject(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature, final StationPlatform platform) {
        super(origin, brand, feature, platform);
        this.defaultsFile = null;
        this.defaultsCustomLoader = null;
    }

    public boolean hasDefaults() {
        return this.defaultsFile != null || this.defaultsCustomLoader != null;
    }

    /**
     * Synchronized so that concurrent first calls load only once. When loading returns null, the
     * field stays null and a RuntimeException naming the feature, platform and origin is thrown,
     * so the next call tries again.
     */
    public synchronized ByteString getDefaultsByteString() {
        if (this.defaultsByteString == null) {
            defaultsByteString = loadPolicyDefaults();
            if (defaultsByteString == null) {
                throw new RuntimeException(
                    String.format("Policy defaults could not be loaded; feature [%s] platform [%s] origin [%s]",
                        this.getFeature().name(),
                        this.getPlatform().name(),
                        this.getOrigin().name()));
            }
        }

        return defaultsByteString;
    }

    protected abstract ByteString loadPolicyDefaults();

    protected String getDefaultsFile() {
        return defaultsFile;
    }

    public PolicyDefaultsCustomLoader getDefaultsCustomLoader() {
        return defaultsCustomLoader;
    }
}
