/*
 * Contract for MasterAgentStatus storage keyed by ByteString, adding to the inherited CrudDao
 * operations a single lookup by station id.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * DAO for Master agent statuses.
 */
public interface MasterAgentStatusDao extends CrudDao<ByteString, MasterAgentStatus> {

    MasterAgentStatus getByStationId(ByteString id);

}
