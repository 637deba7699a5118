package com.avast.bc.policy.settings.core;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Both annotations are declared on the interface type, so they cover every method here, including
 * the batch assign and reassign calls.
 */
@Transactional
@Intercept
public interface PolicyAssignmentService {
    /**
     * This is the request-object variant of the assignment calls below, and it alone returns a
     * result, as a boolean.
     */
    boolean assignPolicy(PolicyAssignmentRequest request);

    /**
     * @param groupIds   List of {@link ByteString} containing the Id's of the groups
     * @param stationIds List of {@link ByteString} containing the Id's of the stations
     * @param policyId   {@link ByteString} containing the Id of the policy to be assigned
     */
    void assignPolicyById(List<ByteString> groupIds, List<ByteString> stationIds, ByteString policyId);

    /**
     * @param groups   List of {@link Group} containing the groups
     * @param stations List of {@link Station} containing the stations
     * @param policy   {@link Policy} containing the policy to be assigned
     */
    void assignPolicyByObj(List<Group> groups, List<Station> stations, Policy policy);

    /**
     * @param oldPolicyId {@link ByteString} containing the Id of the policy to be reassigned
     * @param newPolicyId {@link ByteString} containing the Id the new policy to be assigned
     */
    void reassignPolicy(ByteString oldPolicyId, ByteString newPolicyId);
}
