/*
 * Persistence contract for device policy records on top of the generic CRUD DAO. It adds edit-time
 * and policy-value updates, lookups by legacy policy id and by company, and user-scoped views,
 * either paged through a ConstrainedQuery or fetched by single id.
 */
package com.avast.bc.device.policy.impl.dao;

import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.device.policy.model.DevicePolicyView;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public interface DevicePolicyDao extends CrudDao<ByteString, DevicePolicyRecord> {

    void updateEditTime(ByteString id, Long editTimestamp);

    DevicePolicyRecord updatePolicyValue(DevicePolicyRecord devicePolicyRecord);

    @Deprecated
    DevicePolicyRecord getByLegacyPolicyId(ByteString legacyPolicyId);

    /**
     * includeInvalid widens the lookup to records that the default form leaves out as invalid.
     */
    @Deprecated
    DevicePolicyRecord getByLegacyPolicyId(ByteString legacyPolicyId, Boolean includeInvalid);

    @Deprecated
    List<DevicePolicyRecord> getByLegacyPolicyIdList(List<ByteString> legacyPolicyIdList);

    List<DevicePolicyRecord> getByCompanyId(final ByteString companyId);

    /**
     * userId is passed alongside the company so the view rows can be shaped per user, while the
     * query carries the paging and filter constraints.
     */
    ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(ByteString companyId, ByteString userId, ConstrainedQuery query);

    DevicePolicyView getViewById(ByteString id, ByteString userId);
}
