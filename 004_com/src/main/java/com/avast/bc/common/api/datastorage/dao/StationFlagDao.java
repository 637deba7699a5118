/*
 * Declares data-access for StationFlag records: lookups by company or by station, each optionally
 * filtered by one StationFlagType, plus a batch form.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.StationFlag;
import com.avast.bc.common.model.db.StationFlagType;
import com.google.protobuf.ByteString;

import java.util.List;

public interface StationFlagDao extends CrudDao<StationFlag> {
    List<StationFlag> getByCompany(ByteString companyId);

    List<StationFlag> getByStation(ByteString stationId);

    List<StationFlag> getByCompanyAndFlag(ByteString companyId, StationFlagType stationFlagType);

    List<StationFlag> getByStationAndFlag(ByteString stationId, StationFlagType stationFlagType);

    /**
     * The batch form takes lists on both sides, station ids and flag types, instead of one of
     * each.
     */
    List<StationFlag> getByStationListAndFlagList(List<ByteString> stationIds, List<StationFlagType> stationFlagTypes);
}
