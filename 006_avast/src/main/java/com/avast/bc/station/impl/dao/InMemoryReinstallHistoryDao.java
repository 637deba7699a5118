/*
 * Answers ReinstallHistoryDao calls for the in-memory base storage without reading its records:
 * every list query returns null and the count returns zero.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.station.model.StationReinstallView;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public class InMemoryReinstallHistoryDao extends InMemoryAbstractCrudDao<StationReinstall> implements ReinstallHistoryDao {

    @Override
    public List<StationReinstall> getByCompany(ByteString companyId) {
        return null;
    }

    @Override
    public List<StationReinstall> getByStation(ByteString stationId) {
        return null;
    }

    /**
     * StationServiceImpl.getReinstallHistoryByStation passes this result straight back, so with
     * this DAO that method returns null, not an empty list.
     */
    @Override
    public List<StationReinstall> getNewByStationIds(List<ByteString> stationIds) {
        return null;
    }

    @Override
    public List<StationReinstallView> getViewByStation(ByteString stationId) {
        return null;
    }

    @Override
    public List<StationReinstall> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
        return null;
    }

    @Override
    public List<StationReinstallView> getViewByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
        return null;
    }

    @Override
    public int getCountByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
        return 0;
    }

}
