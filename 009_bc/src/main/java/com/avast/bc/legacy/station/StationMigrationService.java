package com.avast.bc.legacy.station;

import com.avast.bc.common.model.db.StationView;

/**
 * Contract for adjusting a StationView while its station takes part in zombie migration.
 */
public interface StationMigrationService {

    /**
     * Post-processes the given station view for zombie migration.
     */
    StationView postProcessZombie(StationView stationView);
}
