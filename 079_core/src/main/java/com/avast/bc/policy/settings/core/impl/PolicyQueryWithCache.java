/*
 * Declares lookups of actual policy item values, by Policy object or by policy id, plus purging of
 * cached results either entirely or for a single policy.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.protobuf.ByteString;

import java.util.List;

public interface PolicyQueryWithCache {

    List<PolicyItem> getActualValues(Policy policy, List<PolicyQuery> policyQueries);

    List<PolicyItem> getActualValues(ByteString policyId, List<PolicyQuery> policyQueries);

    void purgeAll();

    void purgePolicy(ByteString policyId);
}
