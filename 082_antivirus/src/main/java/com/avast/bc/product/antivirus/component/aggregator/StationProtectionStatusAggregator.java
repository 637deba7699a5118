package com.avast.bc.product.antivirus.component.aggregator;

import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.station.model.Station;

/**
 * Builds the per-station view of products and features that the GUI shows.
 */
public interface StationProtectionStatusAggregator {

    /**
     * Aggregates the station's installed products with the state reported in its AvastStatus blob.
     * Its main purpose is to provide the GUI with the current state of the station's installed products.
     *
     * @param station station to aggregate the status for
     * @return aggregated status of station
     */
    StationProtectionStatus getStationProtectionStatus(Station station);
}
