package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;

/**
 * Maps {@link StationInfoResponse} to {@link Station} and {@link OS}.
 */
public interface StationInfoResponseMapper {

	/**
	 * Creates {@link Station} from {@link StationInfoResponse}.
	 */
	Station mapToStation(StationInfoResponse stationInfo);


	/**
	 * Creates {@link Station} from {@link StationInfoResponse} and updates the given {@link Station} object.
	 */
	Station mapToStation(Station station, StationInfoResponse stationInfo);


	/**
	 * Creates {@link OS} from {@link StationInfoResponse}
	 */
	OS mapToOs(StationInfoResponse stationInfo);
}
