/*
 * Drives the migration of stations from the legacy system. On request it sends license or station
 * data to the legacy client, and on events it tells that client to remove single stations or a
 * whole account. Requests enter through getReady and migrate, while three @Subscribe handlers
 * react to station registration, removal of a business record and company closure. Most paths also
 * publish a LegacyStationDeleted or LegacyStationsAskedForMigration event on the shared event bus
 * before calling the legacy client. Station status links the paths: migrate moves stations from
 * MIGRATION_IMPORTED to MIGRATION_PENDING, and the removal handlers act only on pending stations
 * or hold back while other stations with the same GUID are pending.
 */
package com.avast.bc.appservice.migration.station;

import static com.avast.bc.common.model.db.StationStatus.MIGRATION_IMPORTED;
import static com.avast.bc.common.model.db.StationStatus.MIGRATION_PENDING;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import com.avast.bc.appservice.migration.station.connector.LegacyClientPublisher;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.common.api.event.CompanyClosedEvent;
import com.avast.bc.common.event.AvastBusinessRemovedEvent;
import com.avast.bc.common.event.LegacyStationDeleted;
import com.avast.bc.common.event.LegacyStationsAskedForMigration;
import com.avast.bc.common.event.StationRegisteredEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.station.StationSourceType;
import com.avast.business.platform.license.LegacyLicense;
import com.avast.bc.license.connector.LegacyLicenseProvider;
import com.avast.bc.legacy.status.MigrationStatusService;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.company.CompanyService;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.station.StationService;
import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LegacyStationService {

  private static final Logger LOGGER = LoggerFactory.getLogger(LegacyStationService.class);

  private final MigrationStatusService migrationStatusService;
  private final StationService stationService;
  private final AvastBusinessManager avastBusinessManager;
  private final LegacyClientPublisher legacyClientPublisher;
  private final LegacyLicenseProvider legacyLicenseProvider;
  private final EventBus eventBus;
  private final CompanyService companyService;
  private final LegacyStationMapper legacyStationMapper;

  @Inject
  public LegacyStationService(
      StationService stationService,
      AvastBusinessManager avastBusinessManager,
      LegacyClientPublisher legacyClientPublisher,
      LegacyLicenseProvider legacyLicenseProvider,
      MigrationStatusService migrationStatusService,
      EventBus eventBus,
      CompanyService companyService,
      LegacyStationMapper legacyStationMapper) {
    this.migrationStatusService = migrationStatusService;
    this.stationService = stationService;
    this.avastBusinessManager = avastBusinessManager;
    this.legacyLicenseProvider = legacyLicenseProvider;
    this.legacyClientPublisher = legacyClientPublisher;
    this.eventBus = eventBus;
    this.companyService = companyService;
    this.legacyStationMapper = legacyStationMapper;
    // Registers this instance on the event bus so that the @Subscribe methods below receive events
    // from the time the service is constructed.
    this.eventBus.subscribe(this);
  }

  @Timed
  @ExceptionMetered
  public void getReady(String accountKey) {
    mustNotBeNull(accountKey, "AccountKey");

    // The account key is parsed as a shard-aware id, and only its id part is used to look up
    // licenses. The unchanged key is passed on to the publisher.
    ShardAwareId shardAwareCompanyId = ShardAwareId.fromString(accountKey);
    List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(shardAwareCompanyId.getId());
    legacyClientPublisher.getReadyLicense(accountKey, legacyLicenses);
  }

  @Timed
  @ExceptionMetered
  public void migrate(ByteString companyId, List<ByteString> stationIdList) {
    mustNotBeNull(companyId, "CompanyId");
    mustNotBeNull(stationIdList, "StationIdList");

    List<Station> stations = stationService.getByStationIds(stationIdList);
    // Validation runs over all stations before any status change, so a single station not in
    // MIGRATION_IMPORTED aborts the call with InvalidStationStatusException and this call changes
    // no station.
    validateStationsStatus(stations);
    updateStationsStatus(stations);

    // Business records are fetched by company and station ids, then mapped to the legacy station
    // form the client expects.
    List<AvastBusiness> avastBusinesses = avastBusinessManager.getByStationIdsWithGuid(companyId, stationIdList);
    List<LegacyStation> legacyStations = legacyStationMapper.map(avastBusinesses);

    // The event is published before the legacy client call, so subscribers receive it even if the
    // client call then throws.
    eventBus.publish(new LegacyStationsAskedForMigration(companyId, stationIdList));
    legacyClientPublisher.migrate(legacyStations);
  }

  @Subscribe
  @AllowConcurrentEvents
  public void deleteLegacyStationAfterRegistration(StationRegisteredEvent event) {
    mustNotBeNull(event, "StationRegisteredEvent");

    // Only stations created by migration need legacy cleanup; registrations from any other source
    // return with no effect.
    if (event.getSourceType() != StationSourceType.MIGRATED) {
      return;
    }

    // Published before the GUID check below, so this event goes out even when the legacy record is
    // kept.
    eventBus.publish(new LegacyStationDeleted(event.getCompanyId(), event.getStationId()));

    // If the count of stations with this station's GUID still in MIGRATION_PENDING is above zero,
    // the legacy record is left for that migration. For example, a count of 1 returns here and
    // nothing is sent to the client.
    if (avastBusinessManager.numberOfStationsWithTheSameGuidAndStatus(
        event.getCompanyId(),
        event.getStationId(),
        StationStatus.MIGRATION_PENDING) > 0) {

      LOGGER.debug("Another station with the same GUID wants to migrate.");
      return;
    }

    AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());
    List<LegacyStation> legacyStationList = legacyStationMapper.map(avastBusiness);
    legacyClientPublisher.delete(legacyStationList);
  }

  @Subscribe
  @AllowConcurrentEvents
  public void deleteLegacyStation(AvastBusinessRemovedEvent event) {
    Station station = stationService.get(event.getStationId());
    // A missing station is an error for this handler rather than a silent skip.
    if (station == null) {
      throw new EntityNotFoundException(new EntityWithIdInfo(Station.class, event.getStationId()));
    }

    // Only stations whose migration is pending are cleaned up; a station in any other status
    // returns with no effect.
    if (station.getStatus() != StationStatus.MIGRATION_PENDING) {
      return;
    }

    Company company = companyService.get(event.getCompanyId());
    // For a disabled company no event is published and the legacy client is not called.
    if (!company.isEnabled()) {
      return;
    }

    // The event takes its ids from the loaded station, while the lookup further down uses the ids
    // carried by the removal event.
    eventBus.publish(new LegacyStationDeleted(station.getCompanyId(), station.getId()));
    if (avastBusinessManager.numberOfStationsWithTheSameGuidAndStatus(
        station.getCompanyId(),
        station.getId(),
        StationStatus.MIGRATION_PENDING) > 0) {

      LOGGER.debug("Another station with the same GUID wants to migrate.");
      return;
    }

    AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());
    List<LegacyStation> legacyStationList = legacyStationMapper.map(avastBusiness);
    legacyClientPublisher.delete(legacyStationList);
  }

  @Subscribe
  @AllowConcurrentEvents
  public void deleteLegacyStations(CompanyClosedEvent event) {
    mustNotBeNull(event, "CompanyClosedEvent");

    ByteString companyId = event.getCompany().getId();
    // Only companies recorded as migrating have legacy data to remove; all others return early.
    if (!migrationStatusService.isMigratingCompany(companyId)) {
      return;
    }

    // This event carries only the company id, unlike the per-station events published by the
    // handlers above.
    eventBus.publish(new LegacyStationDeleted(companyId));

    List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(companyId);
    // The account key is rebuilt from the company id and the current execution's shard context,
    // giving the string form that getReady parses back with ShardAwareId.fromString.
    ShardContext<?> shardContext = ExecutionContextHolder.getExecutionContext().getShardContext();
    String accountKey = ShardAwareId.create(companyId, shardContext).toString();
    legacyClientPublisher.deleteAll(accountKey, legacyLicenses);
  }

  /**
   * Sets each station to MIGRATION_PENDING in memory, then stores the whole list with one update
   * call.
   */
  private void updateStationsStatus(List<Station> stations) {
    stations
        .stream()
        .forEach(station -> station.setStatus(MIGRATION_PENDING));

    stationService.update(stations);
  }

  /**
   * Throws on the first station not in MIGRATION_IMPORTED; an empty list passes.
   */
  private void validateStationsStatus(List<Station> stations) {
    stations
        .stream()
        .forEach(station -> {
          if (station.getStatus() != MIGRATION_IMPORTED) {
            throw new InvalidStationStatusException(station.getCompanyId(), station.getId());
          }
        });
  }
}
