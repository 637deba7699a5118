/*
 * Describes one installer package: its keys, license, product and build selection, optional proxy
 * and server settings, and addons. Instances come only from the Builder returned by
 * newInstallation(). Setters for required values reject null, and for ByteStrings also empty,
 * values at the moment they are called. build() then checks that seven of those values were set
 * and passes the builder to the private constructor, which assigns each field. Optional settings
 * are read through has/get pairs: hasProxyConfig before getProxyConfig, and hasServerInfo for host
 * and port together.
 */
package com.avast.bc.product.installation.model;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductFamily;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

@SuppressWarnings("JavaDoc")
public final class InstallationFile {

    /**
     * Taken from Builder.legacy, which is false unless isLegacy(true) was called.
     */
    private final boolean legacy;

    public static final class Builder {
        ByteString publicKey;
        ByteString installationId;
        ByteString licenseFile;

        ProductFamily productFamily;
        BuildType buildType;
        ProductPlatform platformType;
        Brand brand;
        /**
         * The Optional-typed setters store their argument unchecked, so pass Optional.empty()
         * rather than null; hasProxyConfig and hasServerInfo call isPresent on these values.
         */
        Optional<PackageType> packageType = Optional.empty();
        InstallerType installerType;
        /**
         * Starts empty so withAddons can append; the built InstallationFile keeps this same list
         * object.
         */
        Collection<AdditionalInstallerProduct> addons = new ArrayList<>();

        Optional<ProxyConfiguration> maybeProxyConfig = Optional.empty();
        Optional<String> serverHostName = Optional.empty();
        Optional<Integer> serverPort = Optional.empty();

        boolean legacy;

        /**
         * The key must be non-null and non-empty here; build() only rechecks that it was set at
         * all.
         */
        public Builder publicKey(ByteString key) {
            ArgumentAssertion.mustNotBeNullOrEmpty(key, "key");
            this.publicKey = key;
            return this;
        }

        public Builder installationId(ByteString id) {
            ArgumentAssertion.mustNotBeNullOrEmpty(id, "installationId");
            this.installationId = id;
            return this;
        }

        public Builder licenseFile(ByteString license) {
            ArgumentAssertion.mustNotBeNullOrEmpty(license, "license");
            this.licenseFile = license;
            return this;
        }

        /**
         * Stored as given; no proxy is represented by Optional.empty(), which is also the default.
         */
        public Builder proxy(Optional<ProxyConfiguration> maybeProxy) {
            maybeProxyConfig = maybeProxy;
            return this;
        }

        public Builder productFamily(ProductFamily family) {
            ArgumentAssertion.mustNotBeNull(family, "family");
            this.productFamily = family;
            return this;
        }

        public Builder buildType(BuildType buildType) {
            ArgumentAssertion.mustNotBeNull(buildType, "buildType");
            this.buildType = buildType;
            return this;
        }

        public Builder packageType(Optional<PackageType> packageType) {
            this.packageType = packageType;
            return this;
        }

        public Builder platformType(ProductPlatform platform) {
            ArgumentAssertion.mustNotBeNull(platform, "platform");
            this.platformType = platform;
            return this;
        }

        public Builder brandedAs(Brand brand) {
            ArgumentAssertion.mustNotBeNull(brand, "brand");
            this.brand = brand;
            return this;
        }

        public Builder installerType(InstallerType type) {
            ArgumentAssertion.mustNotBeNull(type, "installerType");
            this.installerType = type;
            return this;
        }

        /**
         * Appends a copy of the given elements, so repeated calls accumulate: [a] then [b] gives
         * [a, b], and duplicates are kept. Later changes to the caller's collection are not seen.
         */
        public Builder withAddons(Collection<AdditionalInstallerProduct> addons) {
            ArgumentAssertion.mustNotBeNull(addons, "addons");
            this.addons.addAll(new ArrayList<>(addons));
            return this;
        }

        public Builder isLegacy(boolean isLegacy) {
            this.legacy = isLegacy;
            return this;
        }

        /**
         * Host and port are set independently; hasServerInfo is true only when both end up
         * present.
         */
        public Builder serverHostName(Optional<String> maybeServerHostName) {
            serverHostName = maybeServerHostName;
            return this;
        }

        public Builder serverPort(Optional<Integer> maybeServerPort) {
            serverPort = maybeServerPort;
            return this;
        }


        /**
         * Checks installer type, platform, product family, build type, license, installation id
         * and public key, failing through StateAssertion on the first one that is unset. Brand,
         * package type, proxy, server info and addons are not checked, so getBrand can return
         * null. The builder is not reset, so a later withAddons call on the same builder also
         * changes this instance's addons.
         */
        public InstallationFile build() {
            StateAssertion.mustNotBeNull(installerType, "Installer Type");
            StateAssertion.mustNotBeNull(platformType, "Platform Type");
            StateAssertion.mustNotBeNull(productFamily, "Product Family");
            StateAssertion.mustNotBeNull(buildType, "Build Type");
            StateAssertion.mustNotBeNull(licenseFile, "License File");
            StateAssertion.mustNotBeNull(installationId, "Installation Id");
            StateAssertion.mustNotBeNull(publicKey, "Public Key");

            return new InstallationFile(this);
        }
    }

    /**
     * Entry point for building; chain setters on the returned Builder, then call build().
     */
    public static Builder newInstallation() {
        return new Builder();
    }


    /**
     * Starts at 1 and is not changed anywhere in this class.
     */
    private int protocolVersion = 1;

    private final ByteString publicKey;
    private final ByteString installationId;
    private final ByteString licenseFile;

    private final ProductFamily productFamily;
    private final BuildType buildType;
    private final ProductPlatform platformType;
    private final Brand brand;
    private final Optional<PackageType> packageType;
    private final InstallerType installerType;
    private final Optional<ProxyConfiguration> maybeProxyConfig;
    private final Collection<AdditionalInstallerProduct> addons;
    private final Optional<String> serverHostName;
    private final Optional<Integer> serverPort;

    private InstallationFile(Builder builder) {
        this.publicKey = builder.publicKey;
        this.installationId = builder.installationId;
        this.licenseFile = builder.licenseFile;
        this.productFamily = builder.productFamily;
        this.buildType = builder.buildType;
        this.platformType = builder.platformType;
        this.brand = builder.brand;
        this.installerType = builder.installerType;
        // Shares the builder's list rather than copying it.
        this.addons = builder.addons;
        this.maybeProxyConfig = builder.maybeProxyConfig;
        this.packageType = builder.packageType;
        this.legacy = builder.legacy;
        this.serverHostName = builder.serverHostName;
        this.serverPort = builder.serverPort;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public ByteString getPublicKey() {
        return publicKey;
    }

    public ByteString getInstallationId() {
        return installationId;
    }

    public ByteString getLicenseFile() {
        return licenseFile;
    }

    public ProductFamily getProductFamily() {
        return productFamily;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public ProductPlatform getPlatformType() {
        return platformType;
    }

    public Brand getBrand() {
        return brand;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    /**
     * Returns the internal list itself, so changes made through it change this object.
     */
    public Collection<AdditionalInstallerProduct> getAddons() {
        return addons;
    }

    public boolean hasProxyConfig() {
        return maybeProxyConfig.isPresent();
    }

    /**
     * Optional.get throws NoSuchElementException when no proxy was set, so call hasProxyConfig
     * first.
     */
    public ProxyConfiguration getProxyConfig() {
        return maybeProxyConfig.get();
    }

    public Optional<PackageType> getPackageType() {
        return packageType;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public Optional<String> getServerHostName() {
        return serverHostName;
    }

    public Optional<Integer> getServerPort() {
        return serverPort;
    }

    /**
     * Requires both parts: a host with an empty port gives false.
     */
    public boolean hasServerInfo() {
        return serverHostName.isPresent() && serverPort.isPresent();
    }

    @Override
    public String toString()
    {
        // Lists every field, including the key, id and license bytes; the proxy appears through
        // ProxyConfiguration.toString, which masks its password.
        final MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this)
            .add("protocolVersion", protocolVersion)
            .add("publicKey", publicKey)
            .add("installationId", installationId)
            .add("licenseFile", licenseFile)
            .add("productFamily", productFamily)
            .add("buildType", buildType)
            .add("platformType", platformType)
            .add("brand", brand)
            .add("packageType", packageType)
            .add("installerType", installerType)
            .add("maybeProxyConfig", maybeProxyConfig)
            .add("addons", addons)
            .add("serverHostName", serverHostName)
            .add("serverPort", serverPort)
            .add("legacy", legacy);

        return  stringHelper.toString();
    }
}
