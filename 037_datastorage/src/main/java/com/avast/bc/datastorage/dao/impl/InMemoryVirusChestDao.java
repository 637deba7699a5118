/*
 * Ties the VirusChest type to the in-memory CRUD base, which supplies storage and the generic CRUD
 * operations. The VirusChestDao methods declared here do not read or change that stored data. Each
 * returns a fixed null or zero whatever arguments it gets.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.VirusChestDao;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Anything a caller stores or fetches through create or get goes through
 * InMemoryAbstractCrudDao<VirusChest>, not through the methods below.
 */
public class InMemoryVirusChestDao extends InMemoryAbstractCrudDao<VirusChest> implements VirusChestDao {

    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public List<VirusChest> getByStationAndVirusChestIdentList(ByteString stationId, List<Long> identsToUpdate) {
        return null;
    }

    @Override
    public VirusChest updateVirusChestStatus(VirusChest virusChest, long expectedVersion) {
        return null;
    }

    @Override
    public List<VirusChest> batchUpdateVirusChestStatus(List<VirusChest> virusChest) {
        return null;
    }

    /**
     * Gives 0 for any station and unread value, because no stored virus chest is consulted.
     */
    @Override
    public int getCountByStationAndUnRead(ByteString stationId, short unreadValue) {
        return 0;
    }

    @Override
    public List<VirusChest> markAsRead(List<VirusChest> virusChest) {
        return null;
    }

    @Override
    public List<VirusChest> markAsUnRead(List<VirusChest> virusChest) {
        return null;
    }
}
