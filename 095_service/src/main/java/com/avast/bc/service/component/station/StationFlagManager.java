/*
 * Declares flag operations on stations keyed by StationFlagType, with no implementation here.
 * Operations come in overloads that take a Station, a ByteString station id, or lists of either.
 * The two disjunction methods take one flag type plus either a second type or a list of types. Two
 * dismissStationFlag overloads take no flag type at all, and hasStationFlag is the only query.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationFlagType;
import com.google.protobuf.ByteString;

import java.util.List;

public interface StationFlagManager {

    void arrangeDisjunctionStationFlags(Station station, StationFlagType flagTypeToStay, StationFlagType flagTypeToRemove);
    void arrangeDisjunctionStationFlags(Station station, StationFlagType flagType, List<StationFlagType> disjunctionFlagType);

    void arrangeStationIdFlag(ByteString stationId, StationFlagType flagType);
    void arrangeStationFlag(Station station, StationFlagType flagType);
    void arrangeStationFlag(List<Station> station, StationFlagType flagType);
    void arrangeStationIdFlag(List<ByteString> stationId, StationFlagType flagType);

    void dismissStationIdFlag(ByteString stationId, StationFlagType flagType);
    void dismissStationFlag(Station station);
    void dismissStationFlag(ByteString stationId);
    void dismissStationFlag(Station station, StationFlagType flagType);
    void dismissStationFlag(List<Station> station, List<StationFlagType> flagType);
    void dismissStationIdFlag(List<ByteString> stationId, List<StationFlagType> flagType);

    boolean hasStationFlag(Station station, StationFlagType flagType);
}
