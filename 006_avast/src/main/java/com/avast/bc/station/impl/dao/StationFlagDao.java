/*
 * Declares station-flag lookups by company, by station, by flag type and by lists of stations and
 * flag types, on top of generic CRUD keyed by ByteString ids.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.StationFlag;
import com.avast.bc.station.model.StationFlagType;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface StationFlagDao extends CrudDao<ByteString, StationFlag> {
    List<StationFlag> getByCompany(ByteString companyId);

    List<StationFlag> getByStation(ByteString stationId);

    List<StationFlag> getByCompanyAndFlag(ByteString companyId, StationFlagType flagType);

    List<StationFlag> getByStationAndFlag(ByteString stationId, StationFlagType flagType);

    List<StationFlag> getByStationListAndFlagList(List<ByteString> stationIdList, List<StationFlagType> flagTypeList);
}
