/*
 * In-memory MasterAgentUpdateDao that takes its CRUD operations from InMemoryAbstractCrudDao and
 * adds the company lookup its interface declares.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgentUpdate;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

public class InMemoryMasterAgentUpdateDao extends InMemoryAbstractCrudDao<MasterAgentUpdate> implements MasterAgentUpdateDao {

    @Override
    public MasterAgentUpdate getByCompanyId(ByteString companyId) {
        return null;
    }
}
