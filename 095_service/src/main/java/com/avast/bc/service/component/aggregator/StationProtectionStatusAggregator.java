/*
 * Contract for building the protection status of a single station, describing its products and
 * their features.
 */
package com.avast.bc.service.component.aggregator;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;

public interface StationProtectionStatusAggregator {

    public StationProtectionStatus getStationProtectionStatus(Station station);
}
