/*
 * Turns an installation-file request from a legacy station into a URL for an AV installation
 * package. generateInstallationFile finds the company's station in MIGRATION_PENDING status that
 * matches the legacy host name and GUIDs. It replaces an invalid platform with a workstation
 * default and reads proxy settings for that station. defaultInstallationRequest then builds a
 * light Windows EXE legacy installer request. If proxy settings exist, it switches to a full
 * installer with the proxy and records the company in MigrationStatistics, a set exposed over JMX.
 * A download event is published before the package URL is generated.
 */
package com.avast.bc.appservice.migration.station;

import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.common.event.LegacyStationDownloadedInstallationFile;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.InstallationRequestBuilder;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessQuery;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Service for diverting the Installation request from Legacy Connector installation type to current Connector Agent AV installation type.
 * It looks up the migrating station, builds an installation request for it
 * and returns the URL of the generated AV installation package.
 */
@Named
public class LegacyStationInstallationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyStationInstallationService.class);

    private final AvastBusinessManager avastBusinessManager;
    private final ManagedSettings settings;
    private final InstallationPackageService installationPackageService;
    private final ProductService productService;

    /**
     * Shared bean that collects the companies whose stations were given full installers because of
     * proxy settings.
     */
    private final MigrationStatistics migrationStatistics;
    private final EventBus eventBus;

    @Inject
    public LegacyStationInstallationService(AvastBusinessManager avastBusinessManager,
                                            ManagedSettings settings,
                                            InstallationPackageService installationPackageService,
                                            ProductService productService,
                                            MigrationStatistics migrationStatistics,
                                            EventBus eventBus) {
        this.productService = productService;
        this.avastBusinessManager = avastBusinessManager;
        this.settings = settings;
        this.installationPackageService = installationPackageService;
        this.migrationStatistics = migrationStatistics;
        this.eventBus = eventBus;
    }

    @Timed
    @ExceptionMetered
    public InstallationFile generateInstallationFile(LegacyStation legacyStation) {
        ArgumentAssertion.mustNotBeNull(legacyStation, "LegacyStation");
        // The query asks for the company's station matching the hostname and both legacy GUIDs,
        // restricted to MIGRATION_PENDING status.
        Optional<Station> maybeStation = avastBusinessManager.getStationByAvastBusinessQuery(AvastBusinessQuery.newBuilder(legacyStation.getCompanyId())
                .withName(legacyStation.getHostname())
                .withAvastGuid(legacyStation.getAvastGuid())
                .withConnectorGuid(legacyStation.getConnectorGuid())
                .withStatus(StationStatus.MIGRATION_PENDING)
                .build());

        if (!maybeStation.isPresent()) {
            // Any lookup miss ends here with ENTITY_NOT_FOUND and the legacy station in the
            // message.
            throw new BusinessConsoleException(String.format("Station was not found. [%s]", legacyStation), BusinessConsoleErrorCodeCommon.ENTITY_NOT_FOUND);
        }

        LOGGER.debug("A legacy station is requesting an installation file: " + legacyStation);

        Station station = maybeStation.get();

        // An invalid platform is replaced with WIN_WKS on the fetched entity before the proxy
        // lookup, so the settings query sees a valid platform; nothing in this method saves the
        // change.
        if (!StationPlatform.isValid(station.getPlatform())) {
            station.setPlatform(StationPlatform.WIN_WKS);
        }

        // Proxy settings are resolved per station; their presence alone decides whether the
        // installer becomes full below.
        Optional<ProxyConfiguration> maybeProxySettings = settings.query().getProxySettings(station);
        InstallationRequest installationRequest = defaultInstallationRequest(legacyStation, maybeProxySettings);
        // The event is published before the URL is generated, so it is sent even when package
        // generation then throws.
        eventBus.publish(new LegacyStationDownloadedInstallationFile(station.getCompanyId(), station.getId()));
        String url = installationPackageService.installationPackageUrlAv(installationRequest);
        InstallationFile installationFile = InstallationFile.newInstallationFile(url);
        return installationFile;
    }

    /**
     * By default we want to create light installers, but (if used) proxy settings have to be included while using the full installers.
     */
    private InstallationRequest defaultInstallationRequest(LegacyStation legacyStation, Optional<ProxyConfiguration> maybeProxySettings) {
        ByteString companyId = legacyStation.getCompanyId();
        // The company's product may be absent; the Optional goes to the builder as it is.
        Optional<ProductCode> product = productService.getCompanyProduct(companyId);

        // Baseline request: LIGHT installer, EXE package, Windows platform, no addons, marked as
        // legacy.
        InstallationRequestBuilder builder = InstallationRequest.newBuilderWithCompany(companyId)
                .product(product)
                .ofType(InstallerType.LIGHT)
                .onPackageType(PackageType.EXE)
                .onPlatform(ProductPlatform.WIN)
                .withAddons(Collections.emptyList())
                .isLegacy();

        if (maybeProxySettings.isPresent()) {
            ProxyConfiguration proxyConfiguration = maybeProxySettings.get();
            builder.proxy(proxyConfiguration);
            // This second ofType call replaces the LIGHT default set above, so it must come after
            // the builder's initial setup.
            builder.ofType(InstallerType.FULL);
            // The backing set ignores duplicates, so repeated downloads by stations of the same
            // company add the company only once.
            migrationStatistics.addCompanyWithProxySettings(companyId);
            LOGGER.debug(String.format("Station [%s] is downloading full installer because of used proxy settings.", legacyStation));
        }

        InstallationRequest installationRequest = builder.build();
        return installationRequest;
    }

    /**
     * Exported as a JMX resource. The set is concurrent, so parallel installation requests can add
     * to it at the same time.
     */
    @Named
    @ManagedResource
    public static class MigrationStatistics {

        private final Set<String> companiesWithProxy = Sets.newConcurrentHashSet();

        @ManagedAttribute
        public Set<String> getCompaniesWithProxy() {
            // Returns the live set rather than a copy, so JMX reads see later additions.
            return this.companiesWithProxy;
        }

        @ManagedAttribute
        public long getCompaniesWithProxySize() {
            return this.companiesWithProxy.size();
        }

        public void addCompanyWithProxySettings(ByteString companyId) {
            // Stored as UUID.toString text, the hyphenated form, so entries read the same in JMX
            // as in the exception messages.
            this.companiesWithProxy.add(UUIDByteStringMapper.byteStringToUUID(companyId).toString());
        }
    }
}
