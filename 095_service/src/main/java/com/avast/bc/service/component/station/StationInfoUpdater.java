/*
 * Declares the single operation that applies an agent's reported station info to a stored station.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;

public interface StationInfoUpdater {

    Station updateWithStationInfo(Station station, StationInfoResponse stationInfoResponse);

}
