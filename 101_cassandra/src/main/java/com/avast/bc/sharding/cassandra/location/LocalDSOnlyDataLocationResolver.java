/*
 * Picks the data center for new data by scanning the available data centers for the one whose ID
 * equals the local data center ID, and ignores the preferred location. If no entry matches, a
 * ShardingException lists the available data centers and the wanted ID.
 */
package com.avast.bc.sharding.cassandra.location;

import com.avast.bc.sharding.ShardingException;
import com.avast.bc.sharding.cassandra.dao.model.DataCenterDb;
import com.avast.bc.sharding.model.Location;

import java.util.List;

/**
 * The implementation of {@link DataLocationResolver}, which puts all new data into Local Data Center.
 * Uses only the local DB.
 * 
 */
public final class LocalDSOnlyDataLocationResolver implements DataLocationResolver {

	private static final String ERROR_MSG_LOCAL_DS_NOT_FOUND = "Available Data Centers [%s] don't contain Local Data Center ID [%s]!";

	@Override
	public DataCenterDb resolveNewDataLocation(final Location preferredLocation, final String localDataCenterId,
			final List<DataCenterDb> availableDataCenters) {
		for (final DataCenterDb currentDataCenter : availableDataCenters) {
			// The first match wins. A null local ID never matches, but a data center with a null
			// ID throws NullPointerException here.
			if (currentDataCenter.getId().equals(localDataCenterId)) {
				return currentDataCenter;
			}
		}

		throw new ShardingException(String.format(ERROR_MSG_LOCAL_DS_NOT_FOUND, availableDataCenters, localDataCenterId));
	}
}
