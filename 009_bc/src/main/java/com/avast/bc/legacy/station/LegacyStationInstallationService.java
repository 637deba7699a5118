/*
 * Produces download URLs for the agent installers that move legacy stations into the Business
 * Console. One path takes an on-premise package configuration and passes it straight to the agent
 * package provider. The other resolves a LegacyStation to its MIGRATION_PENDING station. It builds
 * a Light EXE Windows request for that station's device group and switches it to a Full installer
 * when the station's effective policy defines a proxy. It then asks the installation package
 * service for a URL and publishes a download event. Both paths replace a Light installer with a
 * Full one whenever a proxy is present.
 */
package com.avast.bc.legacy.station;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.model.Device;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.bc.legacy.connector.station.LegacyStation;
import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.license.registration.LicenseException;
import com.avast.bc.migration.event.LegacyStationDownloadedInstallationFile;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.AvastBusinessQuery;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.InstallationRequestBuilder;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.station.model.Station;
import com.avast.bc.web.webservice.model.OnPremiseAgentInstallationPackageConfiguration;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Named
public class LegacyStationInstallationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyStationInstallationService.class);

    private final AvastBusinessManager avastBusinessManager;
    private final ManagedSettings settings;
    private final InstallationPackageService installationPackageService;
    private final AgentInstallationPackageProvider agentInstallationPackageProvider;
    private final EventBus eventBus;
    private final TemporaryStationProvider temporaryStationProvider;

    @Inject
    public LegacyStationInstallationService(AvastBusinessManager avastBusinessManager, ManagedSettings settings,
        InstallationPackageService installationPackageService, AgentInstallationPackageProvider agentInstallationPackageProvider, EventBus eventBus,
        TemporaryStationProvider temporaryStationProvider) {
        this.avastBusinessManager = avastBusinessManager;
        this.settings = settings;
        this.installationPackageService = installationPackageService;
        this.agentInstallationPackageProvider = agentInstallationPackageProvider;
        this.eventBus = eventBus;
        this.temporaryStationProvider = temporaryStationProvider;
    }

    /**
     * Generate an {@link InstallationFile} for a given on-premise agent installation package configuration.
     */
    @Timed
    public InstallationFile generateInstallationFile(OnPremiseAgentInstallationPackageConfiguration installationPackageConfiguration) {
        // The converted request's proxy and installer type decide whether the rewrite below runs.
        ConfiguredAgentInstallationRequest configuredInstallationRequest = installationPackageConfiguration.asConfiguredInstallationRequest();
        InstallerType installerType = configuredInstallationRequest.getInstallerType();

        // If a proxy and Light installer are configured, convert to Full installer
        if (configuredInstallationRequest.getProxyConfiguration().isPresent() && InstallerType.LIGHT.equals(installerType)) {
            // The request is rebuilt with the constructor instead of being changed in place.
            // Values are copied from the original, with FULL as the installer type and an empty
            // string and null in the two positions that get them. Optional package type and proxy
            // are unwrapped back to nullable arguments.
            configuredInstallationRequest = new ConfiguredAgentInstallationRequest(configuredInstallationRequest.getInstallationId(),
                configuredInstallationRequest.getPlatform(), configuredInstallationRequest.getBrand(),
                configuredInstallationRequest.getPackageType().orElse(null), InstallerType.FULL, configuredInstallationRequest.getBuildType(), "",
                configuredInstallationRequest.getAddons(), configuredInstallationRequest.getProxyConfiguration().orElse(null),
                configuredInstallationRequest.getServerHostName(), configuredInstallationRequest.getServerPort(), null,
                configuredInstallationRequest.getConfigurationType(), configuredInstallationRequest.getServerPublicKey());
        }

        // Goes straight to the agent package provider, so unlike the LegacyStation overload this
        // path publishes no download event.
        String url = agentInstallationPackageProvider.generateAgentPackage(configuredInstallationRequest);
        return InstallationFile.newInstallationFile(url);
    }

    /**
     * Generate an {@link InstallationFile} for a given {@link LegacyStation}.
     */
    @Timed
    public InstallationFile generateInstallationFile(LegacyStation legacyStation) throws LicenseException {
        // A null station fails here, before any query runs.
        ArgumentAssertion.mustNotBeNull(legacyStation, "LegacyStation");
        // Throws ZombieStationNotFoundException when no MIGRATION_PENDING station matches the
        // legacy GUIDs, so no URL is built and no event is published.
        Station station = associatedStation(legacyStation);

        // The device linked to the station supplies the group id that goes into the installer
        // request.
        Device device = temporaryStationProvider.getDeviceByStationId(station.getId());
        // The builder starts as a Light installer, and the proxy step below may overwrite that on
        // the same builder.
        InstallationRequestBuilder installationRequestBuilder = defaultInstallationRequest(legacyStation, device.getGroupId());
        // Apply a potential proxy setting for the station's effective policy and platform
        settings.query()
            .getProxySettings(station.getEffectivePolicyId(), station.getPlatform())
            .ifPresent(proxyConfiguration -> addProxyConfiguration(installationRequestBuilder, proxyConfiguration));

        // Built only after the optional proxy step, so the request holds the final installer type
        // and proxy.
        InstallationRequest installationRequest = installationRequestBuilder.build();
        String url = installationPackageService.installationPackageUrlAgent(installationRequest);
        // Published only after a URL was obtained; if the package service throws, no download is
        // recorded for the station.
        eventBus.publish(new LegacyStationDownloadedInstallationFile(station.getCompanyId(), station.getId()));
        return InstallationFile.newInstallationFile(url);
    }

    private Station associatedStation(LegacyStation legacyStation) {
        String hostname = legacyStation.getHostname().isPresent() ? legacyStation.getHostname().get() : null;
        String connectorGuid = legacyStation.getConnectorGuid().orElse(null);
        // hasText treats a null, empty or whitespace-only connector GUID as absent; such a station
        // counts as ADNM and its hostname is cut to 15 characters.
        boolean isAdnm = !StringUtils.hasText(connectorGuid);
        if (isAdnm) {
            hostname = NetbiosName.sanitize(hostname);
        }

        // Look up the migration-pending station matching the legacy station's GUIDs
        Station station = avastBusinessManager.getStationByAvastBusinessQuery(
            AvastBusinessQuery.newBuilder(legacyStation.getCompanyId())
                .withAvastGuid(legacyStation.getAvastGuid())
                .withConnectorGuid(legacyStation.getConnectorGuid())
                .withStatus(StationStatus.MIGRATION_PENDING)
                .build()
        ).orElseThrow(() -> new ZombieStationNotFoundException(legacyStation));
        LOGGER.debug("A legacy station is requesting an installation file: " + legacyStation);

        // An unrecognised platform is replaced by WIN_WKS on the returned object, so the caller's
        // proxy lookup receives WIN_WKS instead.
        if (!StationPlatform.isValid(station.getPlatform())) {
            station.setPlatform(StationPlatform.WIN_WKS);
        }

        return station;
    }

    /**
     * Baseline for every legacy install: LEGACY service, Light installer, EXE package, Windows
     * platform, the station's device group and no addons. The builder is returned unbuilt so the
     * caller can still add a proxy.
     */
    private InstallationRequestBuilder defaultInstallationRequest(LegacyStation legacyStation, ByteString groupId) {
        ByteString companyId = legacyStation.getCompanyId();
        return InstallationRequest.newBuilderWithCompany(companyId)
            .withService(AvInstallationRequest.LEGACY)
            .ofType(InstallerType.LIGHT)
            .onPackageType(PackageType.EXE)
            .onPlatform(DevicePlatform.WIN)
            .withGroupId(groupId)
            .withAddons(Collections.emptyList());
    }

    /**
     * Runs only when proxy settings exist for the station's policy and platform.
     */
    private void addProxyConfiguration(InstallationRequestBuilder builder, ProxyConfiguration proxyConfiguration) {
        builder.proxy(proxyConfiguration);
        // Light installer with proxy is not a valid selection
        builder.ofType(InstallerType.FULL);
    }

    public static void main(String[] args) {
        System.out.println("12345678912345679".substring(0, 15).length());
    }
}
