package com.avast.bc.avmdependency.station;

import com.avast.bc.avmdependency.station.model.StationCountStats;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.station.impl.dao.StationDao;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Deprecated dependency on Business Console Station module.
 */
@Deprecated
@Named
public class BcStationService {
	private final StationDao stationDao;

	@Inject
	public BcStationService( StationDao stationDao ) {
		this.stationDao = stationDao;
	}

	/**
	 * Collects counts of active (deviceCount), known (activated) and unknown (unapproved) devices for a specific company.
	 *
	 * @param companyId company to fetch device counts for
	 * @return count of unapproved, known and active devices registered by customer
	 */
	public StationCountStats getStationStatusOverview( ByteString companyId ) {
		Map<StationStatus, Integer> stationStatusOverview = stationDao.getStationStatusOverview( companyId );

		// The active count uses isActive(), while the two counts below use fixed status lists. A
		// status absent from the map adds nothing. A null count in the map fails when it is
		// unboxed to int.
		int deviceCount = stationStatusOverview
			.entrySet()
			.stream()
			.filter( entry -> entry.getKey().isActive() )
			.mapToInt( Map.Entry::getValue )
			.sum();

		// Suspended stations count as activated, together with approved ones.
		int activated = countByStatus( stationStatusOverview, Arrays.asList( StationStatus.APPROVED, StationStatus.SUSPENDED ) );
		int unapproved = countByStatus( stationStatusOverview, Collections.singletonList( StationStatus.UNAPPROVED ) );

		return new StationCountStats( deviceCount, activated, unapproved );
	}

	/**
	 * Sums the counts whose status is in the given list. An empty map or no matching status gives
	 * 0.
	 */
	private int countByStatus( Map<StationStatus, Integer> stationStatusOverview, List<StationStatus> stationStatuses ) {
		return stationStatusOverview
			.entrySet()
			.stream()
			.filter( entry -> stationStatuses.contains( entry.getKey() ) )
			.mapToInt( Map.Entry::getValue )
			.sum();
	}
}
