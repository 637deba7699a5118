/*
 * Declares data-access for StationReinstall history, with lookups by company, by station, and by
 * company plus hwUniqueId, in entity and view forms.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.StationReinstall;
import com.avast.bc.common.model.db.StationReinstallView;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface ReinstallHistoryDao extends CrudDao<StationReinstall> {
    List<StationReinstall> getByCompany(ByteString companyId);

    List<StationReinstall> getByStation(ByteString stationId);

    List<StationReinstallView> getViewByStation(ByteString stationId);

    /**
     * hwUniqueId is a String matched within one company; the list, view and count variants share
     * that key.
     */
    List<StationReinstall> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);

    List<StationReinstallView> getViewByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);

    int getCountByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);
}
