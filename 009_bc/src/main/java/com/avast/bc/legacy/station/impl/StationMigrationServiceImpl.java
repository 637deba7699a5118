/*
 * Keeps one migration record per legacy station and classifies pending migrations by elapsed time.
 * Three event-typed methods write the records: a migration request creates a record per listed
 * station with a start time, a downloaded-installation-file event stamps the download time, and a
 * deletion removes one record or all of a company's. postProcessZombie reads the start and
 * download times carried on a StationView and wraps the view with a legacy communication status.
 * All timestamps come from the injected Clock, in epoch milliseconds.
 */
package com.avast.bc.legacy.station.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.legacy.config.settings.StationMigrationSettings;
import com.avast.bc.legacy.station.StationMigrationService;
import com.avast.bc.legacy.station.impl.dao.StationMigrationDao;
import com.avast.bc.legacy.station.impl.dto.LegacyCommunicationStatus;
import com.avast.bc.legacy.station.impl.dto.StationViewAwareMigration;
import com.avast.bc.migration.event.LegacyStationDeleted;
import com.avast.bc.migration.event.LegacyStationDownloadedInstallationFile;
import com.avast.bc.migration.event.LegacyStationsAskedForMigration;
import com.avast.bc.station.StationMigration;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationMigrationServiceImpl implements StationMigrationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(StationMigrationServiceImpl.class);

    private final Clock clock;
    private final StationMigrationDao stationMigrationDao;
    private final StationMigrationSettings stationMigrationSettings;


    /**
     * The service subscribes itself to the event bus here, so it is registered as soon as it is
     * constructed; the bus itself is not kept as a field.
     */
    @Inject
    public StationMigrationServiceImpl(Clock clock,
            EventBus eventBus,
            StationMigrationDao stationMigrationDao,
            StationMigrationSettings stationMigrationSettings) {
        this.stationMigrationDao = stationMigrationDao;
        this.clock = clock;
        this.stationMigrationSettings = stationMigrationSettings;
        eventBus.subscribe(this);
    }

    public void startMigration(LegacyStationsAskedForMigration event) {
        ByteString companyId = event.companyId();
        event.getStations().stream().forEach(stationId -> {
            // clock.millis() is read once per station, so stations in one event may get slightly
            // different start times. The download time starts as null, which postProcessZombie
            // treats as not yet downloaded.
            StationMigration stationMigration = new StationMigration(companyId, stationId, clock.millis(), null);
            StationMigration createdStationMigration = stationMigrationDao.create(stationMigration);
            LOGGER.debug(String.format("Created station migration. [%s]", createdStationMigration.toString()));
        });
    }

    public void stationDownloadedInstallationFile(LegacyStationDownloadedInstallationFile event) {
        StationMigration stationMigration = stationMigrationDao.get(event.companyId(), event.stationId());
        stationMigration.setDownloadTime(clock.millis());
        StationMigration updatedStationMigration = stationMigrationDao.update(stationMigration, false);
        LOGGER.debug(String.format("Updated station migration. [%s]", updatedStationMigration.toString()));
    }

    public void delete(LegacyStationDeleted event) {
        // An event without a station id removes every migration record of the company; with one,
        // only that station's record is removed.
        if (event.stationId().isPresent()) {
            stationMigrationDao.delete(event.companyId(), event.stationId().get());
        } else {
            stationMigrationDao.delete(event.companyId());
        }
        LOGGER.debug(String.format("Deleted station migration. [%s].", event));
    }

    @Override
    public StationView postProcessZombie(StationView stationView) {
        // Only views in MIGRATION_PENDING with a recorded start are classified; anything else is
        // returned as the same instance, unwrapped.
        if (stationView.getStatus() != StationStatus.MIGRATION_PENDING || stationView.getMigrationStart() == null) {
            return stationView;
        }

        if (stationView.getDownloadTime() == null) {
            // Example: an offline limit of 30 minutes and a start 40 minutes ago give 2,400,000 ms
            // > 1,800,000 ms, so the result is OFFLINE; at exactly 30 minutes the strict
            // comparison still yields UNKNOWN.
            long period = clock.millis() - stationView.getMigrationStart();
            if (period > TimeUnit.MINUTES.toMillis(stationMigrationSettings.getOfflineMinutes())) {
                return new StationViewAwareMigration(stationView, LegacyCommunicationStatus.OFFLINE);
            } else {
                return new StationViewAwareMigration(stationView, LegacyCommunicationStatus.UNKNOWN);
            }
        }

        // Once a download time is present, the start time no longer matters. For example, with an
        // upgrade limit of 60 minutes, a download 10 minutes ago gives
        // INSTALLATION_FILE_DOWNLOADED and one 61 minutes ago gives UNABLE_TO_UPGRADE.
        long period = clock.millis() - stationView.getDownloadTime();
        if (period > TimeUnit.MINUTES.toMillis(stationMigrationSettings.getUnableToUpgradeMinutes())) {
            return new StationViewAwareMigration(stationView, LegacyCommunicationStatus.UNABLE_TO_UPGRADE);
        } else {
            return new StationViewAwareMigration(stationView, LegacyCommunicationStatus.INSTALLATION_FILE_DOWNLOADED);
        }
    }
}
