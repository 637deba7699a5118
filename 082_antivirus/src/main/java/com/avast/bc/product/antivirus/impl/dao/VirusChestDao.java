package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * DAO for Virus Chest entities.
 */
public interface VirusChestDao extends CrudDao<ByteString, VirusChest> {

    /**
     * Get Virus Chest item by company and query condition
     *
     * @param companyId id of the company
     * @param query     constrained query
     * @return paged result
     */
    ConstrainedQueryResult<VirusChest> getByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery query);

    /**
     * Get Virus Chest item by company, station and query condition
     *
     * @param companyId id of the company
     * @param stationId id of the station
     * @param query     constrained query
     * @return paged result
     */
    ConstrainedQueryResult<VirusChest> getByCompanyAndStationAndConstraint(final ByteString companyId, final ByteString stationId,
                                                                           final ConstrainedQuery query);

    /**
     * Get Virus Chest item by station id and array of chest idents
     *
     * @param stationId    id of the station
     * @param virusIdentList List of request Chest Idents
     * @return matching Virus Chest items
     */
    List<VirusChest> getByStationAndVirusChestIdentList(ByteString stationId, List<Long> virusIdentList);

    /**
     * Update Virus chest status
     *
     * @param virusChest Virus chest object
     * @param expectedVersion  Expected Version
     * @return Updated object
     */
    VirusChest updateVirusChestStatus(VirusChest virusChest, long expectedVersion);

    /**
     * Batch update Virus chest
     *
     * @param virusChests List of Virus Chest
     * @return List of Virus Chest objects updated
     */
    List<VirusChest> batchUpdateVirusChestStatus(List<VirusChest> virusChests);

    /**
     * Mark as Read Virus chest
     *
     * @param virusChests List of Virus Chest
     * @return List of Virus Chest objects updated
     */
    List<VirusChest> markAsRead(List<VirusChest> virusChests);

    /**
     * Get Virus Chest item count by station and Unread Status
     *
     * @param stationId id of the station
     * @param unread  unread status value
     * @return Number of Virus chest for unread status
     */
    int getCountByStationAndUnRead(ByteString stationId, short unread);

    /**
     * Mark as unread Virus chest
     *
     * @param virusChests List of Virus Chest
     * @return List of Virus Chest objects updated
     */
    List<VirusChest> markAsUnRead(List<VirusChest> virusChests);


    /**
     * Delete virus chest by station
     *
     * @param stationId id of the station
     */
    void deleteHardByStation(ByteString stationId);

}
