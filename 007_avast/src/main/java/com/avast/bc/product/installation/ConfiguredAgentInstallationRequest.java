/*
 * Holds an agent installation request after the server has filled in every installer detail,
 * including the connection target and public key. It is built either from a live
 * InstallationRequest or from a SavedInstallationRequest. Both paths add the proxy, the host and
 * port from ServerConnectionSettings and the key, and both leave the mirror address null. The
 * object is read-only: getters return fields as stored, some wrapped in Optional, plus hex and
 * string forms of the id and port.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.google.common.base.MoreObjects;

import java.util.Collection;
import java.util.Optional;

import org.apache.commons.codec.binary.Hex;

/**
 * Original installation request with all fields set up by server.
 */
public class ConfiguredAgentInstallationRequest {

    private final InstallationId installationId;
    private final DevicePlatform platform;
    private final Brand brand;
    private final PackageType packageType;
    private final InstallerType installerType;
    private final BuildType buildType;
    private final String buildTag;
    private final Collection<AdditionalInstallerProduct> addons;
    private final ProxyConfiguration proxyConfiguration;
    private final String serverHostName;
    private final Integer serverPort;
    private final String mirrorAddress;
    private final ConfigurationType configurationType;
    private final String serverPublicKey;

    /**
     * Stores each argument as given, with no null checks and no copying of the addon collection.
     */
    public ConfiguredAgentInstallationRequest(InstallationId installationId, DevicePlatform platform, Brand brand,
            PackageType packageType, InstallerType installerType, BuildType buildType, String buildTag,
            Collection<AdditionalInstallerProduct> addons, ProxyConfiguration proxyConfiguration,
            String serverHostName, Integer serverPort, String mirrorAddress, ConfigurationType configurationType,
            String serverPublicKey) {
        this.installationId = installationId;
        this.platform = platform;
        this.brand = brand;
        this.packageType = packageType;
        this.installerType = installerType;
        this.buildType = buildType;
        this.buildTag = buildTag;
        this.addons = addons;
        this.proxyConfiguration = proxyConfiguration;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.mirrorAddress = mirrorAddress;
        this.configurationType = configurationType;
        this.serverPublicKey = serverPublicKey;
    }

    /**
     * Builds from a live request. The package type falls back to EXE when the request has none.
     * Platform, brand, installer type, build type, tag, addons and configuration type are copied
     * across as given.
     */
    public ConfiguredAgentInstallationRequest(InstallationRequest installationRequest,
            InstallationId installationId, ProxyConfiguration proxyConfiguration, ServerConnectionSettings serverConnectionSettings,
            String serverPublicKey) {
        this(installationId, installationRequest.platform(), installationRequest.brand(),
                installationRequest.packageType().orElse(PackageType.EXE), installationRequest.installationType(),
                installationRequest.buildType(), installationRequest.buildTag(), installationRequest.addons(),
                proxyConfiguration, serverConnectionSettings.getServerHostName(), serverConnectionSettings.getServerPort(),
                null, installationRequest.configurationType(), serverPublicKey);
    }

    /**
     * Builds from a saved request whose brand is supplied by the caller. The build type is forced
     * to RELEASE and the build tag to an empty string, whatever the saved request held.
     */
    public ConfiguredAgentInstallationRequest(SavedInstallationRequest savedRequest,
            ProxyConfiguration proxyConfiguration, ServerConnectionSettings serverConnectionSettings,
            Brand brand, String serverPublicKey) {
        this(savedRequest.getInstallationId(), savedRequest.getPlatform(),
                brand, savedRequest.getPackageType(), savedRequest.getInstallerType(), BuildType.RELEASE, "",
                savedRequest.getAddons(), proxyConfiguration,
                serverConnectionSettings.getServerHostName(), serverConnectionSettings.getServerPort(),
                null, savedRequest.getConfigurationType(), serverPublicKey);
    }

    public InstallationId getInstallationId() {
        return installationId;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Wrapped in Optional. The live-request constructor never leaves this empty because it
     * substitutes EXE, while the saved-request path passes the stored value through unchanged.
     */
    public Optional<PackageType> getPackageType() {
        return Optional.ofNullable(packageType);
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public String getBuildTag() {
        return buildTag;
    }

    public Collection<AdditionalInstallerProduct> getAddons() {
        return addons;
    }

    /**
     * Encodes the id's full byte string, as the superclass serialises it, as lowercase hex with
     * two characters per byte, so bytes 0x0A 0xFF become "0aff". Throws NullPointerException when
     * the id is null.
     */
    public String installationIdAsHexString() {
        return Hex.encodeHexString(installationId.toByteString().toByteArray());
    }

    /**
     * Empty when no proxy was supplied to the constructor.
     */
    public Optional<ProxyConfiguration> getProxyConfiguration() {
        return Optional.ofNullable(proxyConfiguration);
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    /**
     * Keeps a missing port as null rather than the text "null"; port 8443 gives "8443".
     */
    public String getServerPortAsString() {
        return serverPort != null ? String.valueOf(serverPort) : null;
    }

    /**
     * Both derived constructors set this to null, so only the full constructor can supply a
     * mirror.
     */
    public String getMirrorAddress() {
        return mirrorAddress;
    }

    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }

    /**
     * Lists every field in declaration order, the server public key included.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("installationId", installationId)
                .add("platform", platform)
                .add("brand", brand)
                .add("packageType", packageType)
                .add("installerType", installerType)
                .add("buildType", buildType)
                .add("buildTag", buildTag)
                .add("addons", addons)
                .add("proxyConfiguration", proxyConfiguration)
                .add("serverHostName", serverHostName)
                .add("serverPort", serverPort)
                .add("mirrorAddress", mirrorAddress)
                .add("configurationType", configurationType)
                .add("serverPublicKey", serverPublicKey)
                .toString();
    }
}
