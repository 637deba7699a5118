package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.model.Station;

/**
 * Service which processes incoming station info sent by agent and updates station repository.
 * Basically plays role as station mapper between gpb and internal model.
 */
public interface StationInfoUpdater
{

	/**
	 * Updates station with data sent from agent. Provided stationInfo are mapped into Station object and persisted to storage. Method returns resulting Station object. Beside station
	 * data OS data are mapped into OS object and persisted to DB. The station is also paired with the agent.
	 * 
	 * @param postponeAvCreation - <b>true</b> if postpone av creation.
	 * @param stationInfo - data sent from agent.
	 * @param station - Station which will be updated.
	 * @throws BusinessConsoleException - when no OS record could be created or found for the mapped OS.
	 * @return Updated station.
	 */
	public Station updateWithStationInfo(Station station, StationInfoResponse stationInfo, boolean postponeAvCreation);

}
