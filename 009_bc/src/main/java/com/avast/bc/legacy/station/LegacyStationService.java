/*
 * Moves legacy stations and their company's legacy licenses into and out of an external legacy
 * service. migrate checks that each station is MIGRATION_IMPORTED from SBC ADNM and marks them
 * MIGRATION_PENDING. It then maps their AvastBusiness records with generated installer requests,
 * publishes an event and sends licenses and stations to the legacy service. Event-bus handlers,
 * registered in the constructor, ready licenses after an ADNM import and delete legacy entries
 * when a migrated station registers, a pending station is removed or the company closes. migrate
 * and every handler return early while ZOMBIE_IS_COMING is off, and legacy service calls are keyed
 * by a ShardAwareId built from the company id and the current shard context.
 */
package com.avast.bc.legacy.station;

import com.avast.avm.station.AvService;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceService;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.legacy.connector.legacyservice.LegacyServiceProvider;
import com.avast.bc.legacy.connector.station.LegacyStation;
import com.avast.bc.legacy.installation.ZombieInstallationRequestGenerator;
import com.avast.bc.license.connector.LegacyLicenseProvider;
import com.avast.bc.migration.event.LegacyStationDeleted;
import com.avast.bc.migration.event.LegacyStationsAskedForMigration;
import com.avast.bc.migration.event.MigrationFileImportFinishedEvent;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.event.AvastBusinessRemovedEvent;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.station.StationService;
import com.avast.bc.station.event.StationRegisteredEvent;
import com.avast.bc.station.model.ImportSource;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.platform.license.LegacyLicense;
import com.google.common.collect.Lists;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LegacyStationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyStationService.class);

    private final AvService avService;
    private final DeviceService deviceService;
    private final StationService stationService;
    private final AvastBusinessManager avastBusinessManager;
    private final LegacyServiceProvider legacyServiceProvider;
    private final LegacyLicenseProvider legacyLicenseProvider;
    private final EventBus eventBus;
    private final CompanyService companyService;
    /**
     * Generates the per-station agent installer request attached to each LegacyStation built in
     * migrate.
     */
    private final ZombieInstallationRequestGenerator installationPackageConfigurator;

    @Inject
    public LegacyStationService(AvService avService, DeviceService deviceService, StationService stationService,
                                AvastBusinessManager avastBusinessManager, LegacyServiceProvider legacyServiceProvider,
                                LegacyLicenseProvider legacyLicenseProvider, EventBus eventBus, CompanyService companyService,
                                ZombieInstallationRequestGenerator installationPackageConfigurator) {
        this.avService = avService;
        this.deviceService = deviceService;
        this.stationService = stationService;
        this.avastBusinessManager = avastBusinessManager;
        this.legacyLicenseProvider = legacyLicenseProvider;
        this.legacyServiceProvider = legacyServiceProvider;
        this.eventBus = eventBus;
        this.companyService = companyService;
        this.installationPackageConfigurator = installationPackageConfigurator;

        // Make sure to subscribe to event bus in order to be able to react to important events
        this.eventBus.subscribe(this);
    }

    /**
     * deviceService.migrateDevices runs before migrate's feature-toggle check, so devices are
     * migrated even when the toggle is off. A device with no AV record adds no station id, so it
     * is migrated as a device but skipped in the legacy migration.
     */
    public void migrateDevice(ByteString companyId, List<ByteString> devices) {
        List<ByteString> stationIds = Lists.newArrayList();

        deviceService.migrateDevices(devices);

        // retrieve the stationIds
        devices.stream()
               .map(avService::getByDeviceId)
               .forEach(mayeAv -> mayeAv.ifPresent(av -> stationIds.add(av.getId())));

        migrate(companyId, stationIds);
    }

    /**
     * Migrate the company's legacy licenses and the given stations.
     *
     * @param companyId of which we want to migrate the data
     * @param stationIdList to migrate
     */
    public void migrate(ByteString companyId, List<ByteString> stationIdList) {
        ArgumentAssertion.mustNotBeNull(companyId, "CompanyId");
        ArgumentAssertion.mustNotBeNull(stationIdList, "StationIdList");

        // With the toggle off, the call returns before any station is read or changed.
        if (!BusinessConsoleFeature.ZOMBIE_IS_COMING.isActive()) {
            return;
        }

        List<Station> stations = stationService.getByStationIds(stationIdList);
        // Collectors.toMap throws IllegalStateException if two returned stations share an id.
        Map<ByteString, Station> stationMap = stations.stream().collect(Collectors.toMap(Persistable::getId, station -> station));

        // Every station is validated before any status changes. A single station that is not
        // MIGRATION_IMPORTED from SBC ADNM aborts the call with InvalidStationStatusException, and
        // nothing is updated.
        validateStationsStatus(stations);
        // Persists MIGRATION_PENDING, the status that LegacyStationInstallationService later
        // searches for when a legacy station requests its installer.
        updateStationsStatus(stations);

        // Only stations with a record in this list reach legacyStations, even though all of
        // stationIdList was marked pending above.
        List<AvastBusiness> avastBusinesses = avastBusinessManager.getByStationIdsWithGuid(companyId, stationIdList);

        List<LegacyLicense> legacyLicenses = legacyLicensesForCompany(companyId);
        List<LegacyStation> legacyStations = Lists.newArrayList();

        for (AvastBusiness avastBusiness : avastBusinesses) {
            // Reuses the station already loaded and validated above as input for the installer
            // request generator.
            Station station = stationMap.get(avastBusiness.getStationId());
            // Generate installation request
            ConfiguredAgentInstallationRequest installationRequest = installationPackageConfigurator.generate(station);

            LegacyStation mappedLegacyStation = LegacyStationMapper.map(avastBusiness, installationRequest);

            legacyStations.add(mappedLegacyStation);
        }

        // The event lists every requested station id and is published before the legacy service
        // call, so it is sent even if that call fails.
        eventBus.publish(new LegacyStationsAskedForMigration(companyId, stationIdList));

        // Sends the company's licenses and the mapped stations in one call under the shard-aware
        // account key.
        legacyServiceProvider.migrate(accountKey(companyId), legacyLicenses, legacyStations);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void getReady(MigrationFileImportFinishedEvent event) {
        if (!BusinessConsoleFeature.ZOMBIE_IS_COMING.isActive()) {
            return;
        }

        // Only imports from SBC ADNM are handled
        if (!ImportSource.SBC_ADNM.equals(event.getImportSource())) {
            return;
        }

        // The account key combines the event's company id with the shard context of the thread
        // that handles the event.
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ShardAwareId shardAwareId = ShardAwareId.create(event.getCompanyId(), shardContext);
        legacyServiceProvider.getReady(shardAwareId.asString(), legacyLicensesForCompany(event.getCompanyId()));
    }

    /**
     * Readies the legacy licenses of the company that the account key (a ShardAwareId string) names.
     */
    public void getReady(String accountKey) {
        // Unlike the event handlers, this entry point has no feature-toggle check.
        ArgumentAssertion.mustNotBeNull(accountKey, "AccountKey");

        // The key is parsed only to recover the company id for the license lookup; the original
        // string goes to the legacy service unchanged.
        ShardAwareId shardAwareCompanyId = ShardAwareId.fromString(accountKey);
        legacyServiceProvider.getReady(accountKey, legacyLicensesForCompany(shardAwareCompanyId.getId()));
    }

    /**
     * Delete the migrated station from the legacy service on registration.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void deleteLegacyStationAfterRegistration(StationRegisteredEvent event) {
        if (!BusinessConsoleFeature.ZOMBIE_IS_COMING.isActive()) {
            return;
        }

        // Only stations registered as migrated are handled here
        if (event.getSourceType() != StationSourceType.MIGRATED) {
            return;
        }

        // Only stations imported from SBC ADNM are removed
        Station station = stationService.get(event.getStationId());
        if (station == null || !ImportSource.SBC_ADNM.equals(station.getImportSource())) {
            return;
        }

        // Published before the duplicate-GUID check, so the event is sent even when the legacy
        // entry is kept.
        eventBus.publish(new LegacyStationDeleted(event.getCompanyId(), event.getStationId()));

        // The count covers MIGRATION_PENDING stations that share this station's GUID. For example,
        // two pending stations with one GUID give 2, and the shared legacy entry is kept for the
        // other station.
        if (avastBusinessManager.numberOfStationsWithTheSameGuidAndStatus(event.getCompanyId(), event.getStationId(),
            StationStatus.MIGRATION_PENDING) > 1) {
            LOGGER.debug("Another station with the same GUID wants to migrate.");
            return;
        }

        AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());
        // Mapped without an installation request, because it only identifies which legacy station
        // to delete.
        LegacyStation legacyStation = LegacyStationMapper.map(avastBusiness);
        legacyServiceProvider.delete(accountKey(avastBusiness.getCompanyId()), legacyLicensesForCompany(avastBusiness.getCompanyId()),
            Collections.singletonList(legacyStation));
    }

    /**
     * Delete the migrating station from the legacy service in case the Business Console station is removed.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void deleteLegacyStation(AvastBusinessRemovedEvent event) {
        if (!BusinessConsoleFeature.ZOMBIE_IS_COMING.isActive()) {
            return;
        }

        // The checks run in order: station exists, is still MIGRATION_PENDING, came from SBC ADNM
        // and belongs to an enabled company. Any failed check returns with no event and no
        // deletion.
        Station station = stationService.get(event.getStationId());
        if (station == null) {
            return;
        }

        if (station.getStatus() != StationStatus.MIGRATION_PENDING) {
            return;
        }

        if (!ImportSource.SBC_ADNM.equals(station.getImportSource())) {
            return;
        }

        Company company = companyService.get(event.getCompanyId());
        if (!company.isEnabled()) {
            return;
        }

        // As in the registration handler, the event goes out before the duplicate-GUID check.
        eventBus.publish(new LegacyStationDeleted(station.getCompanyId(), station.getId()));

        // When another pending station shares the GUID, the legacy entry stays because that
        // station still needs it.
        if (avastBusinessManager.numberOfStationsWithTheSameGuidAndStatus(station.getCompanyId(), station.getId(),
            StationStatus.MIGRATION_PENDING) > 1) {
            LOGGER.debug("Another station with the same GUID wants to migrate.");
            return;
        }

        AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());

        LegacyStation legacyStation = LegacyStationMapper.map(avastBusiness);
        legacyServiceProvider.delete(accountKey(avastBusiness.getCompanyId()), legacyLicensesForCompany(avastBusiness.getCompanyId()),
            Collections.singletonList(legacyStation));
    }

    /**
     * If a company is closed then all migrating stations must be removed from the legacy service.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void deleteLegacyStations(CompanyClosedEvent event) {
        if (!BusinessConsoleFeature.ZOMBIE_IS_COMING.isActive()) {
            return;
        }

        // Only if there is at least one station imported from SBC ADNM
        ByteString companyId = event.getCompany().getId();
        // One SBC ADNM station in the company is enough to trigger removal of all the company's
        // legacy entries through deleteAll.
        List<Station> stations = stationService.getByCompany(event.getCompanyId());
        boolean isMigratingStation = stations.stream().anyMatch(station -> ImportSource.SBC_ADNM.equals(station.getImportSource()));
        if (!isMigratingStation) {
            return;
        }

        // This event carries only the company id, with no station id, because the whole company's
        // legacy data is removed.
        eventBus.publish(new LegacyStationDeleted(companyId));

        List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(companyId);
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        String accountKey = ShardAwareId.create(companyId, shardContext).toString();
        legacyServiceProvider.deleteAll(accountKey, legacyLicenses);
    }

    /**
     * Sets the status on the loaded objects and then saves all of them in a single update call.
     */
    private void updateStationsStatus(List<Station> stations) {
        stations.forEach(station -> station.setStatus(StationStatus.MIGRATION_PENDING));
        stationService.update(stations);
    }

    /**
     * The first station that fails either check throws at once, so stations after it are never
     * examined.
     */
    private void validateStationsStatus(List<Station> stations) {
        stations.forEach(station -> {
            if (station.getStatus() != StationStatus.MIGRATION_IMPORTED || !ImportSource.SBC_ADNM.equals(station.getImportSource())) {
                throw new InvalidStationStatusException(station.getCompanyId(), station.getId());
            }
        });
    }

    private List<LegacyLicense> legacyLicensesForCompany(ByteString companyId) {
        List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(companyId);
        return legacyLicenses;
    }

    /**
     * Builds the account key from the company id and the current thread's shard context;
     * getReady(String) parses this form back with ShardAwareId.fromString.
     */
    private String accountKey(ByteString companyId) {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        return ShardAwareId.create(companyId, shardContext).asString();
    }
}
