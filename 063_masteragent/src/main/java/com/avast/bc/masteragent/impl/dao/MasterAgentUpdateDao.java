/*
 * Contract for MasterAgentUpdate storage keyed by ByteString, adding to the inherited CrudDao
 * operations a single lookup by company id.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgentUpdate;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * DAO for Master agent updates.
 */
public interface MasterAgentUpdateDao extends CrudDao<ByteString, MasterAgentUpdate> {

    MasterAgentUpdate getByCompanyId(ByteString companyId);

}
