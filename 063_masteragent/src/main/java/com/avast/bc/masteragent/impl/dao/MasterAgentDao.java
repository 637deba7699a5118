/*
 * Contract for MasterAgent storage keyed by ByteString, adding lookups by station and by company
 * to the inherited CrudDao operations. It also adds six partial updates, each taking the whole
 * entity and returning a MasterAgent. MasterAgentDaoImpl serves it with MyBatis statements and
 * InMemoryMasterAgentDao with an in-memory stream.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * DAO for the lifecycle of Master agents.
 */
public interface MasterAgentDao extends CrudDao<ByteString, MasterAgent> {

    MasterAgent getByStationId(ByteString stationId);

    /**
     * MasterAgentDaoImpl answers a null or empty list with an empty list and runs no query.
     */
    List<MasterAgent> getByStationIds(List<ByteString> idList);

    List<MasterAgent> getByCompanyId(ByteString companyId);

    List<MasterAgent> getActiveByCompanyId(ByteString companyId);

    List<MasterAgent> getActiveWithMirrorByCompanyId(ByteString companyId);

    MasterAgent updateStatus(MasterAgent masterAgent);

    MasterAgent updateStatusAndFlags(MasterAgent masterAgent);

    MasterAgent updateForGeront(MasterAgent masterAgent);

    MasterAgent updatePublicKey(MasterAgent masterAgent);

    MasterAgent updateAfterStationReinstall(MasterAgent masterAgent);

    MasterAgent updateMirrorEnabled(MasterAgent masterAgent);
}
