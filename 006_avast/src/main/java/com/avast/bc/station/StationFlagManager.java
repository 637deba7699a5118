package com.avast.bc.station;

import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationFlagType;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Arranges, dismisses and tests StationFlagType flags on stations. Stations are addressed either
 * as Station objects or by station ID.
 */
public interface StationFlagManager {

	/*
	* Stations can be both - identified by stationId and provided directly, no difference.
	*
	* @param station, stationId - for the Station itself
	* @param stationIds, stations - aggregation of method above
	* @param flagType - flag which should be arranged for Station
	* @param disjunction - additional flags for Station
	* */
	void arrangeStationFlag(Station station, StationFlagType flagType);

	/**
	 * disjunction supplies flag types in addition to flagType, either singly or as a list.
	 */
	void arrangeDisjunctionStationFlags(Station station, StationFlagType flagType, StationFlagType disjunction);

	void arrangeDisjunctionStationFlags(Station station, StationFlagType flagType, List<StationFlagType> disjunction);

	void arrangeStationIdFlag(ByteString stationId, StationFlagType flagType);

	void arrangeStationFlag(List<Station> stations, StationFlagType flagType);

	void arrangeStationIdFlag(List<ByteString> stationIds, StationFlagType flagType);


	/*
	* Dismisses flags of a Station.
	*
	* @param station, stationId - for the Station itself
	* @param stationIds, stations - aggregation of method above
	* */
	void dismissStationFlag(ByteString stationId);

	void dismissStationIdFlag(ByteString stationId, StationFlagType flagType);

	void dismissStationIdFlag(List<ByteString> stationIds, List<StationFlagType> disjunction);

	/**
	 * Overloads without a flag type name no specific flag to dismiss.
	 */
	void dismissStationFlag(Station station);

	void dismissStationFlag(Station station, StationFlagType flagType);

	void dismissStationFlag(List<Station> stations, List<StationFlagType> flagTypes);



	boolean hasStationFlag(Station station, StationFlagType flagType);

}
