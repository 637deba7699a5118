/*
 * Declares the lookups for PolicyChange records on top of the generic operations of CrudDao, and
 * every lookup here is scoped by both a policy id and a user id.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.protobuf.ByteString;

import java.util.List;

public interface PolicyChangeDao extends CrudDao<PolicyChange> {

    List<PolicyChange> getAllByPolicyAndUser(ByteString policyId, ByteString userId);

    List<PolicyChange> getByUserAndFeature(ByteString policyId, ByteString userId, BCLicenseFeature feature, StationPlatform platform);

    /**
     * Narrows the search by feature, platform and one OID, and returns a single PolicyChange
     * rather than a list.
     */
    PolicyChange getByUserAndFeatureAndOid(ByteString policyId, ByteString userId, BCLicenseFeature feature, StationPlatform platform, String oid);

    List<PolicyChange> getByUserAndPolicyQuery(ByteString policyId, ByteString userId, List<PolicyQuery> query);

    /**
     * Returns OID strings rather than PolicyChange objects.
     */
    List<String> getOidByUser(ByteString policyId, ByteString userId);
}
