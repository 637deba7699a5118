/*
 * Gives the watchdog DAO an in-memory variant that takes generic CRUD from InMemoryAbstractCrudDao
 * but leaves the station and company operations without effect. getByStationId returns null
 * whatever was stored, and the three delete methods leave the stored data as it is.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.db.BrickedAgentWatchDogRecord;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

public class InMemoryBrickedAgentWatchDogDao
        extends InMemoryAbstractCrudDao<BrickedAgentWatchDogRecord>
        implements BrickedAgentWatchDogDao {

    @Override
    public BrickedAgentWatchDogRecord getByStationId(ByteString stationId) {
        return null;
    }

    @Override
    public void deleteByStationId(ByteString stationId) {

    }

    @Override
    public void deleteByCompanyId(ByteString companyId) {

    }

    @Override
    public void deleteRubbishByCompanyId(ByteString companyId, long rubbishThreshold) {

    }

}
