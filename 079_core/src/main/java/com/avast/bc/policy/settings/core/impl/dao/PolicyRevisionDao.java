/*
 * Declares persistence for PolicyRevision records keyed by ByteString, adding lookup and removal
 * by station and removal by company to the inherited CRUD operations.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.policy.settings.core.model.db.PolicyRevision;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

public interface PolicyRevisionDao extends CrudDao<ByteString, PolicyRevision> {
    PolicyRevision getByStationId(ByteString stationId);

    void deleteByStationId(ByteString stationId);

    void deleteByCompanyId(ByteString companyId);
}
