package com.avast.bc.policy.settings.core;

import com.avast.bc.policy.settings.core.model.Policy;
import com.google.protobuf.ByteString;

/**
 * PolicyResolver is responsible for inheriting policy (settings) assigned to a station
 * according to the companies logic.
 * <p>
 * It does not have assert if the policy is not null and needs to be checked before usage.
 */
public interface PolicyResolver {
    /**
     * Resolves an assigned policy according to specific logic which can be company specific.
     *
     * @param policyId is the policy id assigned directly to the station, or null.
     * @param groupId is the id of the station's group, whose lineage is searched when policyId is null.
     * @return an assigned policy or null if not any.
     */
    Policy resolveAssignedPolicy(ByteString policyId, ByteString groupId);

    /**
     * Resolves an assigned policy according to specific logic which can be company specific.
     * Firstly, it resolves the policy from DB through resolveAssignedPolicy.
     * Secondly, it checks whether the resolved policy exists or not.
     *
     * @param policyId is the policy id assigned directly to the station, or null.
     * @param groupId is the id of the station's group, whose lineage is searched when policyId is null.
     * @return an assigned policy or null if not any.
     */
    Policy resolveAssignedPolicyCheckExist(ByteString policyId, ByteString groupId);
}
