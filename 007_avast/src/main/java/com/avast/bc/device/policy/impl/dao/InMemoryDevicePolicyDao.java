/*
 * Keeps device policy records in memory through its base class and answers legacy-id and company
 * lookups by filtering the base class's data() stream. The policy-value and view methods return
 * null, and the edit-time update does nothing.
 */
package com.avast.bc.device.policy.impl.dao;

import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.device.policy.model.DevicePolicyView;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryDevicePolicyDao extends InMemoryAbstractCrudDao<DevicePolicyRecord> implements DevicePolicyDao {
    @Override
    public void updateEditTime(ByteString id, Long timestamp) {
        // noop
    }

    @Override
    public DevicePolicyRecord updatePolicyValue(DevicePolicyRecord devicePolicyRecord) {
        return null;
    }

    @Override
    public DevicePolicyRecord getByLegacyPolicyId(ByteString legacyPolicyId) {
        // Returns the first match or null; every stored record needs a non-null legacy id, or
        // equals throws.
        return data()
                .filter(r -> r.getLegacyPolicyId().equals(legacyPolicyId))
                .findFirst().orElse(null);
    }

    @Override
    public DevicePolicyRecord getByLegacyPolicyId(ByteString legacyPolicyId, Boolean includeInvalid) {
        // Gives the same result as the one-argument form, whatever includeInvalid holds.
        return data()
                .filter(r -> r.getLegacyPolicyId().equals(legacyPolicyId))
                .findFirst().orElse(null);
    }

    @Override
    public List<DevicePolicyRecord> getByLegacyPolicyIdList(List<ByteString> legacyPolicyIdList) {
        // No early return here: an empty id list simply matches no record and yields an empty
        // list.
        return data()
                .filter(r -> legacyPolicyIdList.contains(r.getLegacyPolicyId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<DevicePolicyRecord> getByCompanyId(ByteString companyId) {
        // Compares each record's company id with equals, so every stored record needs a non-null
        // company id.
        return data().filter(r -> r.getCompanyId().equals(companyId)).collect(Collectors.toList());
    }

    @Override
    public ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(ByteString companyId, ByteString userId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public DevicePolicyView getViewById(ByteString id, ByteString userId) {
        return null;
    }
}
