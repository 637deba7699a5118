/*
 * Serves VirusChestDao from memory by extending InMemoryAbstractCrudDao, which supplies the
 * generic create, read, update and delete for VirusChest. The query, status and read-marking
 * methods declared by VirusChestDao return null, getCountByStationAndUnRead returns 0 and
 * deleteHardByStation has an empty body. None of the methods written here reads or changes the
 * records held by the base class.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public class InMemoryVirusChestDao extends InMemoryAbstractCrudDao<VirusChest> implements VirusChestDao {

    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery) {
        return null;
    }

    @Override
    public ConstrainedQueryResult<VirusChest> getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery constrainedQuery) {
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
    public List<VirusChest> batchUpdateVirusChestStatus(List<VirusChest> virusChests) {
        return null;
    }

    @Override
    public int getCountByStationAndUnRead(ByteString stationId, short unreadValue) {
        return 0;
    }

    @Override
    public List<VirusChest> markAsRead(List<VirusChest> virusChests) {
        return null;
    }

    @Override
    public List<VirusChest> markAsUnRead(List<VirusChest> virusChests) {
        return null;
    }

    @Override
    public void deleteHardByStation(ByteString stationId) {}
}
