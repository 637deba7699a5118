/*
 * In-memory PolicyRevisionDao that takes its CRUD operations from InMemoryAbstractCrudDao. Lookup
 * by station id always returns null, and deleting by station or company id does nothing, so stored
 * revisions stay in place.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.policy.settings.core.model.db.PolicyRevision;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

public class InMemoryPolicyRevisionDao extends InMemoryAbstractCrudDao<PolicyRevision> implements PolicyRevisionDao {
    @Override
    public PolicyRevision getByStationId(ByteString stationId) {
        return null;
    }

    @Override
    public void deleteByStationId(ByteString stationId) {

    }

    @Override
    public void deleteByCompanyId(ByteString companyId) {

    }
}
