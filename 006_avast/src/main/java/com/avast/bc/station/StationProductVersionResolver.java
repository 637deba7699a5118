package com.avast.bc.station;

import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationProductVersion;

import java.util.Optional;

/**
 * Callers must handle an empty result for stations whose product cannot be identified.
 */
public interface StationProductVersionResolver {

	/**
	 * Returns product version for specific station.
	 *
	 * @param station {@link Station} for which we want to identify a product.
	 * @return product version of the station or empty if it cannot be identified
	 */
	Optional<StationProductVersion> resolveStationProductVersion(Station station);
}
