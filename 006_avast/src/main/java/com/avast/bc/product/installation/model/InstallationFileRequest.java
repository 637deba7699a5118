/*
 * Gathers the inputs for producing an installer file: optional key, config and ini bytes, the
 * license bytes, product family, build type and tag, platform, brand, package type, installer type
 * and add-on products. Callers start from newInstallation(), chain Builder setters in any order
 * and finish with build(). build() checks that installer type, platform, product family and build
 * type are set, then hands the builder to the private constructor, which copies every builder
 * field. The resulting request has no setters; public key, config and ini come back wrapped in
 * Optional because the builder lets them stay null.
 */
package com.avast.bc.product.installation.model;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.product.ProductFamily;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

public final class InstallationFileRequest {
    public static Builder newInstallation() {
        return new Builder();
    }

    /**
     * Not taken from the builder, so every request reports protocol version 1.
     */
    private int protocolVersion = 1;

    private final ByteString publicKey;

    private final ByteString licenseFile;

    private final ByteString configFile;

    private final ByteString iniFile;

    private final ProductFamily productFamily;

    private final BuildType buildType;

    private final String buildTag;

    private final DevicePlatform platformType;

    private final Brand brand;

    private final Optional<PackageType> packageType;

    private final InstallerType installerType;

    /**
     * Holds the builder's own list, which starts empty, so this is an empty collection rather than
     * null when withAddons was never called.
     */
    private final Collection<AdditionalInstallerProduct> addons;

    /**
     * Reachable only through Builder.build(), after its required-field checks have passed.
     */
    private InstallationFileRequest(Builder builder) {
        this.publicKey = builder.publicKey;
        this.licenseFile = builder.licenseFile;
        this.configFile = builder.configFile;
        this.iniFile = builder.iniFile;
        this.productFamily = builder.productFamily;
        this.buildType = builder.buildType;
        this.buildTag = builder.buildTag;
        this.platformType = builder.platformType;
        this.brand = builder.brand;
        this.installerType = builder.installerType;
        this.addons = builder.addons;
        this.packageType = builder.packageType;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public Optional<ByteString> getPublicKey() {
        return Optional.ofNullable(publicKey);
    }

    /**
     * Unlike the public key, config and ini files, this is returned as stored and is null if
     * licenseFile was never called.
     */
    public ByteString getLicenseFile() {
        return licenseFile;
    }

    public Optional<ByteString> getConfigFile() {
        return Optional.ofNullable(configFile);
    }

    public Optional<ByteString> getIniFile() {
        return Optional.ofNullable(iniFile);
    }

    public ProductFamily getProductFamily() {
        return productFamily;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public String getBuildTag() {
        return buildTag;
    }

    public DevicePlatform getPlatformType() {
        return platformType;
    }

    public Brand getBrand() {
        return brand;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public Collection<AdditionalInstallerProduct> getAddons() {
        return addons;
    }

    public Optional<PackageType> getPackageType() {
        return packageType;
    }

    /**
     * Leaves out configFile and iniFile; the public key and license bytes appear through
     * ByteString's own toString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("protocolVersion", protocolVersion)
                .add("publicKey", publicKey)
                .add("licenseFile", licenseFile)
                .add("productFamily", productFamily)
                .add("buildType", buildType)
                .add("buildTag", buildTag)
                .add("platformType", platformType)
                .add("brand", brand)
                .add("packageType", packageType)
                .add("installerType", installerType)
                .add("addons", addons)
                .toString();
    }

    /**
     * Mutable collector of request values; each setter returns this so calls chain, and a later
     * call to the same setter replaces the earlier value, except withAddons, which appends.
     */
    public static final class Builder {
        ByteString publicKey;

        ByteString licenseFile;

        ByteString configFile;

        ByteString iniFile;

        ProductFamily productFamily;

        BuildType buildType;

        String buildTag;

        DevicePlatform platformType;

        Brand brand;

        Optional<PackageType> packageType;

        InstallerType installerType;

        /**
         * Starts as an empty list so withAddons can append on its first call.
         */
        Collection<AdditionalInstallerProduct> addons = new ArrayList<>();

        /**
         * The byte-string setters and buildTag store whatever they get, null included, with no
         * check.
         */
        public Builder publicKey(ByteString publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder licenseFile(ByteString licenseFile) {
            this.licenseFile = licenseFile;
            return this;
        }

        public Builder configFile(ByteString configFile) {
            this.configFile = configFile;
            return this;
        }

        public Builder iniFile(ByteString iniFile) {
            this.iniFile = iniFile;
            return this;
        }

        /**
         * Family, build type, platform, brand, installer type and add-ons go through
         * ArgumentAssertion.mustNotBeNull before being stored.
         */
        public Builder productFamily(ProductFamily productFamily) {
            ArgumentAssertion.mustNotBeNull(productFamily, "family");
            this.productFamily = productFamily;
            return this;
        }

        public Builder buildType(BuildType buildType) {
            ArgumentAssertion.mustNotBeNull(buildType, "buildType");
            this.buildType = buildType;
            return this;
        }

        public Builder buildTag(String buildTag) {
            this.buildTag = buildTag;
            return this;
        }

        /**
         * Takes the Optional itself, so an absent package type is passed as Optional.empty().
         */
        public Builder packageType(Optional<PackageType> packageType) {
            this.packageType = packageType;
            return this;
        }

        public Builder platformType(DevicePlatform platformType) {
            ArgumentAssertion.mustNotBeNull(platformType, "platform");
            this.platformType = platformType;
            return this;
        }

        /**
         * build() does not require a brand, so a request can be built without ever calling this.
         */
        public Builder brandedAs(Brand brand) {
            ArgumentAssertion.mustNotBeNull(brand, "brand");
            this.brand = brand;
            return this;
        }

        public Builder installerType(InstallerType installerType) {
            ArgumentAssertion.mustNotBeNull(installerType, "installerType");
            this.installerType = installerType;
            return this;
        }

        public Builder withAddons(Collection<AdditionalInstallerProduct> addons) {
            ArgumentAssertion.mustNotBeNull(addons, "addons");
            // Copies the input and appends it, so calls accumulate: withAddons([a]) then
            // withAddons([b]) leaves [a, b], and duplicates are kept.
            this.addons.addAll(new ArrayList<>(addons));
            return this;
        }

        /**
         * Only these four values are checked; license file, build tag, brand, package type and the
         * byte fields may still be unset.
         */
        public InstallationFileRequest build() {
            StateAssertion.mustNotBeNull(installerType, "Installer Type");
            StateAssertion.mustNotBeNull(platformType, "Platform Type");
            StateAssertion.mustNotBeNull(productFamily, "Product Family");
            StateAssertion.mustNotBeNull(buildType, "Build Type");

            return new InstallationFileRequest(this);
        }
    }
}
