package com.avast.bc.riskcheck;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.StationDetail;

import java.util.List;

/**
 * Placed on the interface so that both enrich overloads run intercepted and inside a transaction.
 */
@Intercept
@Transactional
public interface RiskCheckService {

	/**
	 * Method for enriching a station with its risk check levels and codes
	 *
	 * @param stationDetail station
	 * @return enriched station detail
	 */
	StationDetail enrich(StationDetail stationDetail);

	/**
	 * Method for enriching stations with their risk check levels and codes
	 *
	 * @param stationDetails list of stations
	 * @return list of enriched station details
	 */
	List<StationDetail> enrich(List<StationDetail> stationDetails);
}
