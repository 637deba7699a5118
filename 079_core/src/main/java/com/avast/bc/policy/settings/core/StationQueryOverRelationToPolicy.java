package com.avast.bc.policy.settings.core;

import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * StationQueryOverRelationToPolicy is a service which is responsible to build Strategy paradigm according to the
 * particular {@link com.avast.bc.common.notification.policy.PolicyNotificationType} for querying all stations
 * affected by particular {@link com.avast.bc.common.model.db.policy.Policy}.
 * <p>
 * It searches in station candidate objects through specific building blocks.
 * <p>
 * The general guidelines for a queries is that they provide a large set of stations as much as possible, the set
 * is filtered more in {@link com.avast.bc.status.service.modelonstation.collector.PolicyCollector} according to
 * {@link com.avast.bc.common.model.db.policy.PolicyVersion} and the resolved
 * {@link com.avast.bc.common.model.db.policy.Policy} for every
 * {@link com.avast.bc.common.model.db.StationBase#id}.
 * <p>
 * <b>Important</b>: the collections from queries has to contain unique values, the filtering
 * according to the resolved {@link com.avast.bc.common.model.db.policy.Policy} depends on unique values.
 */
public interface StationQueryOverRelationToPolicy {
    /**
     * Queries all affected stations from the particular building block.
     *
     * @param companyId is a unique id of company inevitable to get stations.
     * @param policyId  is a unique id of policy inevitable to search {@link com.avast.bc.common.model.db.StationBase}
     *                  which should be searched. === the particular building block for which stations are searched.
     * @return a collection of founded station ids.
     */
    Collection<ByteString> queryStationsByRealPolicy(ByteString companyId, ByteString policyId);

    /**
     * Queries Building Blocks on stations where groups are moved
     *
     * @param companyId is a unique id of company inevitable to get stations.
     * @param groupId   is a unique id of group which is moved.
     * @param previousParentGroupId is a unique id of the group the moved group was under before the move.
     * @return a collection of founded station ids.
     */
    Collection<ByteString> queryStationsByMovedGroup(ByteString companyId, ByteString groupId, ByteString previousParentGroupId);

    /**
     * Queries all assigned policies to groups building blocks.
     *
     * @param companyId is a unique id of company inevitable to get stations.
     * @param policyId  is a unique id of policy inevitable to search {@link com.avast.bc.common.model.db.StationBase}.
     * @param groupIds  is a collection of unique group ids.
     * @return a collection of founded station ids.
     */
    Collection<ByteString> queryStationsByAssignedPolicyToGroup(ByteString companyId, ByteString policyId,
                                                                Collection<ByteString> groupIds);

    /**
     * Queries all assigned station to policy building blocks.
     *
     * @param companyId  is a unique id of company inevitable to get stations.
     * @param policyId   is a unique id of policy inevitable to search {@link com.avast.bc.common.model.db.StationBase}.
     * @param stationIds is a collection of unique station ids.
     * @return a collection of founded station ids.
     */
    Collection<ByteString> queryStationsByAssignedPolicyToStation(ByteString companyId, ByteString policyId,
                                                                  Collection<ByteString> stationIds);

    /**
     * Queries all stations from group ids.
     *
     * @param companyId is a unique id of company inevitable to get stations.
     * @param policyId  is a unique id of policy inevitable to search {@link com.avast.bc.common.model.db.StationBase}.
     * @param groupIds  is a collection of unique group ids which groups are not assigned directly to this policyId.
     * @return a collection of founded station ids.
     */
    Collection<ByteString> queryStationsByInheritedPolicyOnGroup(ByteString companyId, ByteString policyId,
                                                                 Collection<ByteString> groupIds);

    /**
     * Queries all stations from station ids.
     *
     * @param companyId  is a unique id of company inevitable to get stations.
     * @param policyId   is a unique id of policy inevitable to search {@link com.avast.bc.common.model.db.StationBase}.
     * @param stationIds is a collection of unique station ids which stations are not assigned directly to this policyId.
     * @return a collection of founded station ids.
     */
    Collection<ByteString> queryStationsByInheritedPolicyOnStation(ByteString companyId, ByteString policyId,
                                                                   Collection<ByteString> stationIds);

    /**
     * Queries the stations whose effective (real) policy is the given one, the same stations as
     * {@link #queryStationsByRealPolicy(ByteString, ByteString)}.
     *
     * @param companyId is a unique id of company inevitable to get stations.
     * @param policyId  is a unique id of the effective policy.
     * @return a collection of founded station ids.
     */
    default Collection<ByteString> queryStationIdsByEffectivePolicy(ByteString companyId, ByteString policyId) {
        return queryStationsByRealPolicy(companyId, policyId);
    }
}
