/*
 * Declares storage operations for bricked-agent watchdog records keyed by ByteString. On top of
 * generic CRUD, it adds lookup and deletion by station, deletion by company, and a
 * threshold-bounded company cleanup.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.db.BrickedAgentWatchDogRecord;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

public interface BrickedAgentWatchDogDao extends CrudDao<ByteString, BrickedAgentWatchDogRecord> {
    BrickedAgentWatchDogRecord getByStationId(ByteString stationId);

    void deleteByStationId(ByteString stationId);

    void deleteByCompanyId(ByteString companyId);

    void deleteRubbishByCompanyId(ByteString companyId, long rubbishThreshold);
}
