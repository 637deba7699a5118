package com.avast.bc.sharding.cassandra.location;

import com.avast.bc.sharding.cassandra.dao.model.DataCenterDb;
import com.avast.bc.sharding.model.Location;

import java.util.List;

/**
 * The interface for allocating new location for the data.
 */
public interface DataLocationResolver {

	/**
	 * Selects the best Data Center based on user preference for new data.
	 * 
	 * @param preferredLocation
	 *            Preferred location of the data.
	 * 
	 * @param localDataCenterId
	 *            ID of local Data Center.
	 * 
	 * @param availableDataCenters
	 *            All available Data Centers.
	 * 
	 * @return Selected Data Center.
	 */
	DataCenterDb resolveNewDataLocation(Location preferredLocation, String localDataCenterId,
			List<DataCenterDb> availableDataCenters);
}
