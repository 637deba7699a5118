/*
 * Implements the station service contract by handing every call unchanged to another injected
 * StationServiceObsolete, returning the delegate's results and letting its exceptions pass
 * through. @Primary makes Spring choose this bean when several StationServiceObsolete beans match
 * an injection point. @Profile keeps it out of any context where the on-premise profile is active.
 * No method adds behaviour of its own, so a change in station logic belongs in the delegate, or
 * must be added here method by method.
 */
package com.avast.bc.legacy.station.impl;

import com.avast.bc.legacy.station.StationMigrationService;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Primary
@Profile("!on-premise")
public class StationServiceObsoleteAwareMigration implements StationServiceObsolete {
    private final StationServiceObsolete stationServiceObsolete;
    private final StationMigrationService stationMigrationService;

    /**
     * The wrapped service must be a different StationServiceObsolete bean than this one, since
     * every call is forwarded to it and delegating to itself would recurse without end.
     */
    @Inject
    public StationServiceObsoleteAwareMigration(StationServiceObsolete stationServiceObsolete,
            StationMigrationService stationMigrationService) {
        this.stationServiceObsolete = stationServiceObsolete;
        this.stationMigrationService = stationMigrationService;
    }


    @Override
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return stationServiceObsolete.getByCompanyAndConstraint(companyId, query);
    }

    @Override
    public StationProtectionStatus getProtectionStatusByStationId(ByteString id) {
        return stationServiceObsolete.getProtectionStatusByStationId(id);
    }

    @Override
    public ReinstallHistoryView getReinstallHistoryByStation(ByteString stationId) {
        return stationServiceObsolete.getReinstallHistoryByStation(stationId);
    }

    @Override
    public int getCountReinstallHistoryByStation(ByteString stationId) {
        return stationServiceObsolete.getCountReinstallHistoryByStation(stationId);
    }

    @Override
    public void updateOverridePolicyComponents(ByteString stationId, Boolean overridePolicyComponents) {
        stationServiceObsolete.updateOverridePolicyComponents(stationId, overridePolicyComponents);
    }

    @Override
    public void stationSynced(ByteString senderId, SyncStatus syncStatus) {
        stationServiceObsolete.stationSynced(senderId, syncStatus);
    }

    @Override
    public void updateStationFeatures(ByteString stationId,
            Collection<BCLicenseFeature> featuresToInstall,
            Collection<BCLicenseFeature> featuresToUninstall) {
        stationServiceObsolete.updateStationFeatures(stationId, featuresToInstall, featuresToUninstall);
    }

    @Override
    public void dismissStationFlag(ByteString stationId, StationFlagType flagType) {
        stationServiceObsolete.dismissStationFlag(stationId, flagType);
    }

    @Override
    public void processClientFarewell(ByteString senderId) {
        stationServiceObsolete.processClientFarewell(senderId);
    }

    @Override
    public void changeStationStatusToMigrating(ByteString stationId) {
        // Changing the station status to migrating is done entirely by the delegate.
        stationServiceObsolete.changeStationStatusToMigrating(stationId);
    }

    @Override
    public Station get(ByteString id) {
        return stationServiceObsolete.get(id);
    }

    @Override
    public Station create(Station station) {
        return stationServiceObsolete.create(station);
    }

    @Override
    public Station update(Station station) {
        return stationServiceObsolete.update(station);
    }

    @Override
    public List<Station> batchUpdate(List<Station> stations) {
        return stationServiceObsolete.batchUpdate(stations);
    }

    @Override
    public void delete(ByteString id, long version) {
        // The version argument is passed through, so any version check on deletion is the
        // delegate's.
        stationServiceObsolete.delete(id, version);
    }
}
