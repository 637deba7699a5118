/*
 * Declares lookups over station reinstall history on top of the generic CrudDao keyed by
 * ByteString ids. They return StationReinstall records or StationReinstallView rows, filtered by
 * company, station, a station list, or company plus hardware unique id.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.station.model.StationReinstallView;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface ReinstallHistoryDao extends CrudDao<ByteString, StationReinstall> {

    List<StationReinstall> getByCompany(ByteString companyId);

    List<StationReinstall> getByStation(ByteString stationId);

    List<StationReinstall> getNewByStationIds(List<ByteString> stationIds);

    List<StationReinstallView> getViewByStation(ByteString stationId);

    List<StationReinstall> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);

    List<StationReinstallView> getViewByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);

    /**
     * Uses the same filter as getByCompanyAndHwUniqueId but returns the number of matches instead
     * of the records.
     */
    int getCountByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);
}
