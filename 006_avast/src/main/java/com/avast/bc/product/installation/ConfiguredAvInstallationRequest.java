/*
 * Carries every setting needed to build a configured installer for one request. The full
 * constructor asserts that company id, installation id, server host, port and public key are
 * present, and stores the rest as given. The short constructor leaves all company and server data
 * null and fills empty defaults for build tag, add-ons and features. ProductInstallationRepository
 * reads the platform and features, and the has-methods let callers tell which kind of request they
 * hold.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

public class ConfiguredAvInstallationRequest {
    private final ByteString companyId;
    private final DevicePlatform platform;
    private final BuildType buildType;
    private final String buildTag;
    private final Brand brand;
    private final PackageType packageType;
    private final InstallerType installerType;
    private final String installationId;
    private final boolean legacyHexaInstallationId;
    private final Collection<AdditionalInstallerProduct> addons;
    private final ProxyConfiguration proxyConfiguration;
    private final String companyName;
    private final String serverHostName;
    private final Integer serverPort;
    private final ByteString publicKey;
    private final Set<BCLicenseFeature> features;
    private final CompanyOrigin origin;
    private final ConfigurationType configurationType;
    private final boolean legacy;
    private final String remoteAddress;
    private final String correlationId;

    /**
     * Only five arguments are asserted non-null; every other one, including features, addons and
     * companyName, is stored as passed and may be null. The server host name is checked for null
     * only, not for emptiness.
     */
    public ConfiguredAvInstallationRequest(ByteString companyId, DevicePlatform platform, BuildType buildType, String buildTag, Brand brand,
        PackageType packageType, InstallerType installerType, String installationId, boolean legacyHexaInstallationId, Collection<AdditionalInstallerProduct> addons,
        ProxyConfiguration proxyConfiguration, String companyName, String serverHostName, Integer serverPort, ByteString publicKey, Set<BCLicenseFeature> features,
        CompanyOrigin origin, ConfigurationType configurationType, boolean legacy, String remoteAddress, String correlationId) {

        ArgumentAssertion.mustNotBeNull(companyId, "Company Id");
        ArgumentAssertion.mustNotBeNull(installationId, "InstallationId");
        ArgumentAssertion.mustNotBeNull(serverHostName, "Server hostname");
        ArgumentAssertion.mustNotBeNull(serverPort, "Server port");
        ArgumentAssertion.mustNotBeNull(publicKey, "Public key");

        this.companyId = companyId;
        this.platform = platform;
        this.buildType = buildType;
        this.buildTag = buildTag;
        this.brand = brand;
        this.packageType = packageType;
        this.installerType = installerType;
        this.installationId = installationId;
        this.legacyHexaInstallationId = legacyHexaInstallationId;
        this.addons = addons;
        this.proxyConfiguration = proxyConfiguration;
        this.companyName = companyName;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.publicKey = publicKey;
        this.features = features;
        this.origin = origin;
        this.configurationType = configurationType;
        this.legacy = legacy;
        this.remoteAddress = remoteAddress;
        this.correlationId = correlationId;
    }
    
    /**
     * Builds a request without company, installation or server data. Nothing is asserted and those
     * fields end up null, so hasCompanyId and hasCompanyName return false and serverPort returns
     * null.
     */
    public ConfiguredAvInstallationRequest(DevicePlatform platform, BuildType buildType, Brand brand,
            PackageType packageType, InstallerType installerType, CompanyOrigin origin) {

        this.platform = platform;
        this.buildType = buildType;
        this.brand = brand;
        this.packageType = packageType;
        this.installerType = installerType;
        this.origin = origin;
        
        // Non-null defaults let callers read the build tag and iterate add-ons and features
        // without null checks. The empty features set makes ProductInstallationRepository fall
        // back to the EDITION_3 features.
        this.buildTag = "";
        this.legacy = false;
        this.legacyHexaInstallationId = false;
        this.addons = Collections.emptySet();
        this.features = Collections.emptySet();
        
        this.companyId = null;
        this.installationId = null;
        this.proxyConfiguration = null;
        this.companyName = null;
        this.serverHostName = null;
        this.serverPort = null;
        this.publicKey = null;
        this.configurationType = null;
        this.remoteAddress = null;
        this.correlationId = null;
    }
    
    /**
     * False for any request from the short constructor; the full constructor asserts a company id,
     * so there it is expected to be true.
     */
    public boolean hasCompanyId() {
        return companyId != null;
    }

    public ByteString companyId() {
        return companyId;
    }

    public DevicePlatform platform() {
        return platform;
    }

    public BuildType buildType() {
        return buildType;
    }

    public String buildTag() {
        return buildTag;
    }

    public Brand brand() {
        return brand;
    }

    /**
     * Optional because neither constructor rejects a null package type; the same holds for
     * proxyConfiguration below.
     */
    public Optional<PackageType> packageType() {
        return Optional.ofNullable(packageType);
    }

    public InstallerType installerType() {
        return installerType;
    }

    public String installationId() {
        return installationId;
    }
    
    public boolean isLegacyHexaInstallationId() {
        return legacyHexaInstallationId;
    }

    /**
     * The short constructor gives an empty set here; the full one returns whatever collection was
     * passed, possibly null.
     */
    public Collection<AdditionalInstallerProduct> addons() {
        return addons;
    }

    public Optional<ProxyConfiguration> proxyConfiguration() {
        return Optional.ofNullable(proxyConfiguration);
    }

    /**
     * The full constructor does not check companyName, so this can be false whichever constructor
     * built the request.
     */
    public boolean hasCompanyName() {
        return companyName != null;
    }

    public String companyName() {
        return companyName;
    }

    public String serverHostName() {
        return serverHostName;
    }

    public Integer serverPort() {
        return serverPort;
    }

    public ByteString publicKey() {
        return publicKey;
    }

    /**
     * Null is possible only through the full constructor. ProductInstallationRepository treats
     * null and empty alike and substitutes the EDITION_3 feature set.
     */
    public Set<BCLicenseFeature> features() {
        return features;
    }

    public CompanyOrigin origin() {
        return origin;
    }

    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public boolean isLegacy() {
        return legacy;
    }
}
