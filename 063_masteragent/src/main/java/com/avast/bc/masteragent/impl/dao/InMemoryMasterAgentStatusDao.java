/*
 * In-memory MasterAgentStatusDao that takes its CRUD operations from InMemoryAbstractCrudDao and
 * adds the station lookup its interface declares.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

public class InMemoryMasterAgentStatusDao extends InMemoryAbstractCrudDao<MasterAgentStatus> implements MasterAgentStatusDao {

    @Override
    public MasterAgentStatus getByStationId(ByteString id) {
        return null;
    }
}
