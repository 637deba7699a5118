/*
 * Declares data-access for VirusChest records: constrained queries by company or by company plus
 * station, lookup by station and a list of Long idents, status updates, and read-state changes.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public interface VirusChestDao extends CrudDao<VirusChest> {
    ConstrainedQueryResult<VirusChest> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    ConstrainedQueryResult<VirusChest> getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery constrainedQuery);

    List<VirusChest> getByStationAndVirusChestIdentList(ByteString stationId, List<Long> virusChestIdentList);

    /**
     * Updates the status of a VirusChest.
     *
     * @param virusChest - updated version of VirusChest
     * @param version    - version of VirusChest
     */
    VirusChest updateVirusChestStatus(VirusChest virusChest, long version);

    List<VirusChest> batchUpdateVirusChestStatus(List<VirusChest> virusChests);

    /**
     * The status is passed as a short value alongside the station id.
     */
    int getCountByStationAndUnRead(ByteString stationId, short status);

    /**
     * markAsRead and markAsUnRead each take and return a list, and batchUpdateVirusChestStatus
     * likewise has no version argument, unlike updateVirusChestStatus.
     */
    List<VirusChest> markAsRead(List<VirusChest> virusChests);

    List<VirusChest> markAsUnRead(List<VirusChest> virusChests);
}
