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
     * @param companyId is a company id used in resolving process.
     * @param stationId is a unique identification of a station (which policy resolves) which is subject of resolving.
     * @return an assigned policy or null if not any.
     */
    Policy resolveAssignedPolicy(ByteString companyId, ByteString stationId);

    /**
     * Resolves an assigned policy according to specific logic which can be company specific.
     * Firstly, it resolves the policy from DB through resolveAssignedPolicy.
     * Secondly, it checks whether the resolved policy exists or not.
     *
     * @param companyId is a company id used in resolving process.
     * @param stationId is a unique identification of a station (which policy resolves) which is subject of resolving.
     * @return an assigned policy or null if not any.
     */
    Policy resolveAssignedPolicyCheckExist(ByteString companyId, ByteString stationId);
}
