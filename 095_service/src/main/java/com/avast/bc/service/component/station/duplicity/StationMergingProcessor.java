package com.avast.bc.service.component.station.duplicity;

import com.avast.bc.common.model.db.Station;

/**
 * The StationMergingProcessor is interface defining functionality related to station merging
 *
 */
public interface StationMergingProcessor {

    /**
     * Merges two Station objects into one Station.
     *
     * @param stationToKeep
     *            station that will be kept active. It will get information and settings (BillingId, GroupId etc.)
     *            from originStation.
     * @param originStation
     *            station which will be merged into stationToKeep
     * @param recordHistory
     *            identifies whether this action will be audited in reinstallHistoryDao
     * @return resulting, merged station
     */
    Station mergeStations(Station stationToKeep, Station originStation, boolean recordHistory);

}
