package com.avast.bc.station;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Interface responsible for managing stations' statuses
 */
public interface StationLifecycleManager {

	void delete(Station station);

	/**
	 * Deletes the Station with the given ID.
	 * @param stationId target Station ID
	 */
	void delete(ByteString stationId);

	/**
	 * Takes a device ID; unlike delete(ByteString), an unknown ID is ignored.
	 */
	void deleteDevice(ByteString deviceId);

	/**
	 * Mark station for delete
	 */
	void deleteReinstalled(Station station);

	/**
	 * Method is meant to be called after Station has been reinstalled.
	 * @param stationId target Station ID
	 */
	void deleteReinstalled(ByteString stationId);

	/**
	 * Mark station for moving to trash bin
	 */
	void moveToTrash(Station station);

	void stationFarewell(Station removedStation);

	/**
	 * The only single-station call here besides approve that returns a Station.
	 */
	Station stationMigrating(Station toMigrateStation);

	void suspendStation(Station station);

	void suspendStation(ByteString stationId);

	/**
	 * This overload also takes product codes. The other overloads take only the station or its ID.
	 */
	void suspendStation(Station station, List<ProductCode> productCodes);

	/**
	 * Approves Station
	 */
	Station approve(Station station);

	/**
	 * Approves Stations
	 * @param stationIds Stations which should be approved
	 */
	void approve(List<ByteString> stationIds);

}
