/*
 * Changes which policy groups and stations use: either one explicit policy, or inheriting from the
 * parent group, which is stored as a null policy id. All public entry points end in
 * assignPolicy(PolicyAssignmentRequest). That method resolves the targets and drops those already
 * in the requested state. It then writes the new ids through the station and group DAOs, publishes
 * assigned or inherited events, and can delete policies that no longer have any user. The service
 * also listens for PolicyBeingDeletedEvent and moves every group and station still using that
 * policy onto a replacement policy or onto inheritance.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.event.PolicyAssignedToGroupEvent;
import com.avast.bc.policy.settings.core.event.PolicyAssignedToStationEvent;
import com.avast.bc.policy.settings.core.event.PolicyBeingDeletedEvent;
import com.avast.bc.policy.settings.core.event.PolicyInheritedOnGroupEvent;
import com.avast.bc.policy.settings.core.event.PolicyInheritedOnStationEvent;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyAssignmentServiceImpl implements PolicyAssignmentService {

    private final StationDao stationDao;

    private final GroupDao groupDao;

    private final PolicyDao policyDao;

    private final PolicyService policyService;

    private final EventBus eventBus;

    @Inject
    public PolicyAssignmentServiceImpl(StationDao stationDao, GroupDao groupDao, PolicyDao policyDao,
                                       PolicyService policyService, EventBus eventBus) {
        this.stationDao = stationDao;
        this.groupDao = groupDao;
        this.policyDao = policyDao;
        this.policyService = policyService;
        this.eventBus = eventBus;
        // Registering here lets handle(PolicyBeingDeletedEvent) receive events as soon as the bean
        // is built.
        this.eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(PolicyBeingDeletedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        reassignPolicy(event.getPolicyId(), event.getInsteadUsePolicy());
    }

    @Override
    public void reassignPolicy(ByteString policyId, ByteString insteadUsePolicy) {
        ArgumentAssertion.mustNotBeNullOrEmpty(policyId, "Policy id");

        // Only the single policy being replaced is looked up, so the lists hold exactly the groups
        // and stations that reference it explicitly.
        List<Group> groupList = groupDao.getByPolicyIdList(Collections.singletonList(policyId));
        List<Station> stationList = stationDao.getByPolicyIdList(Collections.singletonList(policyId));

        // Nothing references the policy, so no replacement is loaded and no request is built.
        if (groupList.isEmpty() && stationList.isEmpty()) {
            return;
        }

        // A null replacement turns the move into an inherit request; otherwise getCheckExists
        // resolves the replacement before anything is changed.
        Policy policy = insteadUsePolicy == null ? null : policyDao.getCheckExists(insteadUsePolicy);
        assignPolicyByObj(groupList, stationList, policy);
    }

    @Override
    public void assignPolicyById(List<ByteString> groupIds, List<ByteString> stationIds, ByteString policyId) {
        ArgumentAssertion.mustNotBeNull(groupIds, "List of groups");
        ArgumentAssertion.mustNotBeNull(stationIds, "List of stations");

        PolicyAssignmentRequest request;

        // A null policy id selects inheritance; a non-null one selects explicit assignment of that
        // policy.
        if (policyId == null) {
            request = PolicyAssignmentRequest.newRequest().useInherit().request(false);

            // Only non-empty id lists are added as targets. For example, groupIds [g1] with empty
            // stationIds takes the second branch and adds forGroupIds only.
            if (!groupIds.isEmpty() && !stationIds.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroupIds(groupIds).forStationIds(stationIds)
                        .request();
            } else if (!groupIds.isEmpty() && stationIds.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroupIds(groupIds).request();
            } else if (groupIds.isEmpty() && !stationIds.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forStationIds(stationIds).request();
            } else {
                PolicyAssignmentRequest.newRequest(request).request();
            }
        } else {
            request = PolicyAssignmentRequest.newRequest().useAssign().assignPolicy(policyId).request(false);

            if (!groupIds.isEmpty() && !stationIds.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroupIds(groupIds).forStationIds(stationIds)
                        .request();
            } else if (!groupIds.isEmpty() && stationIds.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroupIds(groupIds).request();
            } else if (groupIds.isEmpty() && !stationIds.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forStationIds(stationIds).request();
            } else {
                PolicyAssignmentRequest.newRequest(request).request();
            }
        }

        assignPolicy(request);
    }

    @Override
    public void assignPolicyByObj(List<Group> groups, List<Station> stations, Policy policy) {
        ArgumentAssertion.mustNotBeNull(groups, "List of groups");
        ArgumentAssertion.mustNotBeNull(stations, "List of stations");

        PolicyAssignmentRequest request;

        if (policy == null) {
            request = PolicyAssignmentRequest.newRequest().useInherit().request(false);

            if (!groups.isEmpty() && !stations.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroups(groups).forStations(stations).request();
            } else if (!groups.isEmpty() && stations.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroups(groups).request();
            } else if (groups.isEmpty() && !stations.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forStations(stations).request();
            } else {
                PolicyAssignmentRequest.newRequest(request).request();
            }
        } else {
            request = PolicyAssignmentRequest.newRequest().useAssign().assignPolicy(policy).request(false);

            if (!groups.isEmpty() && !stations.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroups(groups).forStations(stations).request();
            } else if (!groups.isEmpty() && stations.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forGroups(groups).request();
            } else if (groups.isEmpty() && !stations.isEmpty()) {
                request = PolicyAssignmentRequest.newRequest(request).forStations(stations).request();
            } else {
                PolicyAssignmentRequest.newRequest(request).request();
            }
        }

        assignPolicy(request);
    }

    @Override
    public boolean assignPolicy(PolicyAssignmentRequest assignmentRequest) {
        ArgumentAssertion.mustNotBeNull(assignmentRequest, "Assignment request");

        // A request with no targets of either kind ends here before any DAO call.
        if (!assignmentRequest.isRequestForStation() && !assignmentRequest.isRequestForGroup()) {
            return false;
        }

        // collect original objects to process
        List<Station> stationList = collectStation(assignmentRequest);
        // Targets come from both the object lists and the id lists of the request.
        List<Group> groupList = collectGroups(assignmentRequest);

        // check for empty objects to be processed
        if (stationList.isEmpty() && groupList.isEmpty()) {
            return false;
        }

        // A root group has no parent to inherit from, so the whole request fails with an exception
        // before any change if any target is a root group.
        if (assignmentRequest.inheritRequested() && groupList.stream().anyMatch(Group::isRootGroup)) {
            throw new BusinessConsoleException(
                    BusinessConsoleErrorCodeCommon.CANNOT_ASSIGN_POLICY_INHERITING_FOR_ROOT_GROUP);
        }

        Policy policyToAssign = null;
        if (assignmentRequest.assignRequested()) {
            // An explicitly supplied Policy object is preferred; otherwise the policy is loaded by
            // id and must exist.
            policyToAssign = assignmentRequest.getPolicyToAssign() != null ? assignmentRequest.getPolicyToAssign()
                    : policyDao.getCheckExists(assignmentRequest.getPolicyIdToAssign());
        }

        // get currently assigned policies if any
        Map<ByteString, Policy> currentlyAssignedPolicies = collectCurrentlyAssignedPolicies(stationList, groupList);

        // Ids of targets that must inherit even though an assign was requested, because their
        // parent already resolves to the requested policy. It stays empty unless both
        // inheritIfSameAsParent and assign are requested.
        List<ByteString> forcedToInheritPolicy = new ArrayList<>();
        if (assignmentRequest.inheritIfSameAsParent() && assignmentRequest.assignRequested()) {
            Map<ByteString, ByteString> parentPoliciesMap = collectParentRealPoliciesMap(stationList, groupList);
            if (!parentPoliciesMap.isEmpty()) {
                forcedToInheritPolicy = collectForcedToInheritPolicy(stationList, groupList, parentPoliciesMap,
                        policyToAssign);
            }
        }

        // This must run after the previous policies are captured and before setNew* mutates the
        // objects, because both steps read the current policy ids.
        stationList.removeIf(notNecessaryToUpdateStation(assignmentRequest, forcedToInheritPolicy));
        groupList.removeIf(notNecessaryToUpdateGroup(assignmentRequest, forcedToInheritPolicy));

        // are there still some object to process
        if (stationList.isEmpty() && groupList.isEmpty()) {
            return false;
        }

        // Each remaining target gets the requested policy id, or null when it is forced to inherit
        // or the request is an inherit request.
        stationList.forEach(setNewStationPolicy(policyToAssign, forcedToInheritPolicy));
        groupList.forEach(setNewGroupPolicy(policyToAssign, forcedToInheritPolicy));

        // Each DAO write is skipped when its list is empty.
        if (!stationList.isEmpty()) {
            stationDao.assignPolicy(stationList);
        }
        if (!groupList.isEmpty()) {
            groupDao.assignPolicy(groupList);
        }

        // publish events about the changed assignments
        publishStationRelatedEvent(policyToAssign, stationList, currentlyAssignedPolicies);

        // Events are built from the mutated objects plus the policies they had before this call.
        publishGroupRelatedEvent(policyToAssign, groupList, currentlyAssignedPolicies);

        // This runs after the DAO writes, so the usage lookups in collectUnassignedPolicies see
        // the new assignments.
        if (assignmentRequest.deleteAlreadyAssignedIfNotUsedAnymore()) {
            List<ByteString> unassignedPolicies = collectUnassignedPolicies(currentlyAssignedPolicies);
            if (!unassignedPolicies.isEmpty()) {
                // Deletion goes through policyService with null as the replacement for the deleted
                // policies.
                policyService.deletePolicy(unassignedPolicies, null);
            }
        }

        return true;
    }

    /**
     * Stations that now hold a policy produce one assigned event. Stations that now inherit are
     * grouped by the policy they had before. For example, s1 and s2 leaving P1 and s3 leaving P2
     * give two inherited events.
     */
    private void publishStationRelatedEvent(Policy policyToAssign, List<Station> stationList,
                                            Map<ByteString, Policy> currentlyAssignedPolicies) {
        List<Station> wasAssigned = stationList.stream().filter(stationHasAssignedPolicy()).collect(Collectors.toList());
        Map<Policy, List<Station>> wasInherited =
                stationList.stream().filter(stationHasAssignedPolicy().negate()).collect(
                        Collectors.groupingBy(station -> currentlyAssignedPolicies.get(station.getId())));
        if (!wasInherited.isEmpty()) {
            wasInherited.forEach((prevPolicy, inheritedStations) -> eventBus.publish(
                    new PolicyInheritedOnStationEvent(inheritedStations, prevPolicy)));
        }
        if (!wasAssigned.isEmpty()) {
            eventBus.publish(new PolicyAssignedToStationEvent(wasAssigned, policyToAssign));
        }
    }

    /**
     * Same event split as for stations, applied to groups.
     */
    private void publishGroupRelatedEvent(Policy policyToAssign, List<Group> groupList,
                                          Map<ByteString, Policy> currentlyAssignedPolicies) {
        List<Group> wasAssigned = groupList.stream().filter(groupHasAssignedPolicy()).collect(Collectors.toList());
        Map<Policy, List<Group>> wasInherited =
                groupList.stream().filter(groupHasAssignedPolicy().negate()).collect(
                        Collectors.groupingBy(group -> currentlyAssignedPolicies.get(group.getId())));
        if (!wasInherited.isEmpty()) {
            wasInherited.forEach((prevPolicy, inheritedGroups) -> eventBus.publish(
                    new PolicyInheritedOnGroupEvent(inheritedGroups, prevPolicy)));
        }
        if (!wasAssigned.isEmpty()) {
            eventBus.publish(new PolicyAssignedToGroupEvent(wasAssigned, policyToAssign));
        }
    }

    /**
     * A station is checked against its own group, and a group against its parent group. A target
     * is forced to inherit when that group's real policy id equals the requested policy id.
     */
    private List<ByteString> collectForcedToInheritPolicy(List<Station> stationList, List<Group> groupList,
                                                          Map<ByteString, ByteString> parentPoliciesMap, Policy policyToAssign) {
        List<ByteString> forcedToInheritPolicy = new ArrayList<>();
        forcedToInheritPolicy.addAll(
                stationList.stream().filter(parentGroupOnStationHasSamePolicyAsRequested(parentPoliciesMap, policyToAssign))
                        .map(Station::getId).collect(Collectors.toList()));
        forcedToInheritPolicy.addAll(
                groupList.stream().filter(parentGroupOnGroupHasSamePolicyAsRequested(parentPoliciesMap, policyToAssign))
                        .map(Group::getId).collect(Collectors.toList()));

        return forcedToInheritPolicy;
    }

    /**
     * Builds a map from parent group id to that group's real policy id, fetched in one batch for
     * all distinct parents. Targets without a parent are skipped, and when there are no parents at
     * all the DAO is not called.
     */
    private Map<ByteString, ByteString> collectParentRealPoliciesMap(List<Station> stationList, List<Group> groupList) {
        Set<ByteString> parentGroups = new HashSet<>();

        parentGroups.addAll(
                stationList.stream().filter(stationHasParentGroup()).map(Station::getGroupId).collect(Collectors.toSet()));
        parentGroups.addAll(
                groupList.stream().filter(groupHasParentGroup()).map(Group::getParentGroupId).collect(Collectors.toSet()));

        if (parentGroups.isEmpty()) {
            return new HashMap<>();
        } else {
            return groupDao.getDetailByGroupIds(new ArrayList<>(parentGroups))
                    .stream().collect(Collectors.toMap(Persistable::getId, GroupDetail::getRealPolicyId));
        }
    }

    /**
     * Returns the previously assigned policy ids that no group and no alive station references any
     * more. For example, if P1 and P2 were replaced and only a group still uses P2, the result is
     * [P1].
     */
    private List<ByteString> collectUnassignedPolicies(Map<ByteString, Policy> currentlyAssignedMap) {
        List<ByteString> currentlyAssignedList = new ArrayList<>(
                currentlyAssignedMap.values().stream().map(Policy::getId).collect(Collectors.toSet()));
        // Targets that all inherited before leave nothing to check, so no DAO query is made.
        if (currentlyAssignedList.isEmpty()) {
            return new ArrayList<>();
        }

        List<Group> assignedToGroups = groupDao.getByPolicyIdList(currentlyAssignedList);
        List<Station> assignedToStations = stationDao.getByPolicyIdList(currentlyAssignedList);

        Set<ByteString> stillAssignedSet = new HashSet<>();
        stillAssignedSet.addAll(assignedToGroups.stream().map(Group::getPolicyId).collect(Collectors.toSet()));
        // Stations that are not alive do not keep a policy in use.
        stillAssignedSet.addAll(
                assignedToStations.stream().filter(Station::isAlive).map(Station::getPolicyId).collect(Collectors.toSet()));

        return currentlyAssignedList.stream().filter(isUnassigned(stillAssignedSet)).collect(Collectors.toList());
    }

    /**
     * Given objects come first and groups loaded by id are appended. The two sources are
     * concatenated without any de-duplication.
     */
    private List<Group> collectGroups(PolicyAssignmentRequest assignmentRequest) {
        // collect original objects to process
        List<Group> result = new ArrayList<>();

        if (!assignmentRequest.getForGroup().isEmpty()) {
            result.addAll(assignmentRequest.getForGroup());
        }

        if (!assignmentRequest.getForGroupId().isEmpty()) {
            result.addAll(groupDao.getByGroupIds(assignmentRequest.getForGroupId()));
        }

        return result;
    }

    /**
     * Stations are collected the same way as groups: given objects first, then stations loaded by
     * id.
     */
    private List<Station> collectStation(PolicyAssignmentRequest assignmentRequest) {
        List<Station> result = new ArrayList<>();

        if (!assignmentRequest.getForStation().isEmpty()) {
            result.addAll(assignmentRequest.getForStation());
        }

        if (!assignmentRequest.getForStationId().isEmpty()) {
            result.addAll(stationDao.getByStationIds(assignmentRequest.getForStationId()));
        }

        return result;
    }

    /**
     * Maps each target id, station or group, to the Policy it explicitly held before the update.
     * Inheriting targets have no entry. All policies are loaded in one batch.
     */
    private Map<ByteString, Policy> collectCurrentlyAssignedPolicies(List<Station> stationList, List<Group> groupList) {
        Set<ByteString> currentlyAssignedPoliciesSet = new HashSet<>();

        currentlyAssignedPoliciesSet.addAll(
                stationList.stream().filter(stationHasAssignedPolicy()).map(Station::getPolicyId).collect(Collectors.toSet()));
        currentlyAssignedPoliciesSet.addAll(
                groupList.stream().filter(groupHasAssignedPolicy()).map(Group::getPolicyId).collect(Collectors.toSet()));

        if (currentlyAssignedPoliciesSet.isEmpty()) {
            return new HashMap<>();
        }

        // getting all currently assigned policies ...
        List<Policy> policies = new ArrayList<>(policyDao.getById(new ArrayList<>(currentlyAssignedPoliciesSet)));
        // If none of the ids resolve to policies, the result is an empty map.
        if (policies.isEmpty()) {
            return new HashMap<>();
        }

        // map station/group to an assigned policy
        Map<ByteString, Policy> result = new HashMap<>();

        // Station ids and group ids share one map, and publish*RelatedEvent reads it back by id.
        stationList.stream().filter(stationHasAssignedPolicy()).forEach(
                station -> result.put(station.getId(), mapStationToPolicy(station, policies)));
        groupList.stream().filter(groupHasAssignedPolicy())
                .forEach(group -> result.put(group.getId(), mapGroupToPolicy(group, policies)));

        return result;
    }

    /**
     * Linear search in the loaded batch; Optional.get throws NoSuchElementException if the
     * station's policy id was not returned by policyDao.getById.
     */
    private static Policy mapStationToPolicy(Station station, List<Policy> policies) {
        return policies.stream().filter(policy -> policy.getId().equals(station.getPolicyId())).findFirst().get();
    }

    private static Policy mapGroupToPolicy(Group group, List<Policy> policies) {
        return policies.stream().filter(policy -> policy.getId().equals(group.getPolicyId())).findFirst().get();
    }

    /**
     * Wraps a single id in a list for the list variant.
     */
    private boolean isPolicyAssigned(ByteString id) {
        return isPolicyAssigned(Collections.singletonList(id));
    }

    /**
     * True when any group references one of the ids, or any alive station does. An empty list is
     * answered without a query.
     */
    private boolean isPolicyAssigned(List<ByteString> idList) {

        if (idList.isEmpty()) {
            return false;
        }

        List<Group> groupList = groupDao.getByPolicyIdList(idList);
        if (!groupList.isEmpty()) {
            return true;
        }

        List<Station> stationList = stationDao.getByPolicyIdList(idList);
        if (!stationList.isEmpty() && stationList.stream().anyMatch(Station::isAlive)) {
            return true;
        }

        return false;
    }

    /**
     * Builds the per-station setter used after filtering. Inheriting is written as a null policy
     * id.
     */
    private static Consumer<Station> setNewStationPolicy(Policy policy, List<ByteString> forcedToInherit) {
        return s -> s.setPolicyId(!forcedToInherit.contains(s.getId()) && policy != null ? policy.getId() : null);
    }

    private static Consumer<Group> setNewGroupPolicy(Policy policy, List<ByteString> forcedToInherit) {
        return g -> g.setPolicyId(!forcedToInherit.contains(g.getId()) && policy != null ? policy.getId() : null);
    }

    /**
     * A missing parent entry makes Map.get return null, so the match fails. policyToAssign is
     * non-null here because this predicate is built only for assign requests.
     */
    private static Predicate<Station> parentGroupOnStationHasSamePolicyAsRequested(
            Map<ByteString, ByteString> parentPoliciesMap, Policy policyToAssign) {
        return p -> policyToAssign.getId().equals(parentPoliciesMap.get(p.getGroupId()));
    }

    private static Predicate<Group> parentGroupOnGroupHasSamePolicyAsRequested(
            Map<ByteString, ByteString> parentPoliciesMap, Policy policyToAssign) {
        return p -> policyToAssign.getId().equals(parentPoliciesMap.get(p.getParentGroupId()));
    }

    /**
     * A station forced to inherit needs no update only if it already inherits. Any other station
     * needs no update when isRequestReasonable finds the request would not change it.
     */
    private static Predicate<Station> notNecessaryToUpdateStation(PolicyAssignmentRequest assignmentRequest,
                                                                  List<ByteString> forcedToInheritPolicy) {
        return s -> forcedToInheritPolicy.stream().anyMatch(Predicate.isEqual(s.getId())) ? s.getPolicyId() == null
                : !isRequestReasonable(assignmentRequest, s.getPolicyId());
    }

    /**
     * Group counterpart of notNecessaryToUpdateStation.
     */
    private static Predicate<Group> notNecessaryToUpdateGroup(PolicyAssignmentRequest assignmentRequest,
                                                              List<ByteString> forcedToInheritPolicy) {
        return g -> forcedToInheritPolicy.stream().anyMatch(Predicate.isEqual(g.getId())) ? g.getPolicyId() == null
                : !isRequestReasonable(assignmentRequest, g.getPolicyId());
    }

    /**
     * A request is pointless when the target already inherits and inheritance is requested, or
     * when the target already holds exactly the requested policy id. For example, a current id P1
     * with an assign of P1 gives false, while an assign of P2 gives true.
     */
    private static boolean isRequestReasonable(PolicyAssignmentRequest request, ByteString currentPolicyId) {
        if ((currentPolicyId == null) && request.inheritRequested() || (currentPolicyId != null) && request
                .assignRequested() && request.getPolicyIdToAssign().equals(currentPolicyId)) {
            return false;
        }
        return true;
    }

    /**
     * Keeps an id only if it is absent from the set of ids still in use.
     */
    private static Predicate<ByteString> isUnassigned(Set<ByteString> stillAssignedSet) {
        return p -> stillAssignedSet.stream().noneMatch(Predicate.isEqual(p));
    }

    private static Predicate<Group> groupHasAssignedPolicy() {
        return p -> p.getPolicyId() != null;
    }

    /**
     * A non-null policy id marks an explicit assignment, while null marks inheritance.
     */
    private static Predicate<Station> stationHasAssignedPolicy() {
        return p -> p.getPolicyId() != null;
    }

    /**
     * Groups with a null parent id, such as root groups, get no parent lookup.
     */
    private static Predicate<Group> groupHasParentGroup() {
        return p -> p.getParentGroupId() != null;
    }

    /**
     * A station's parent is the group it belongs to.
     */
    private static Predicate<Station> stationHasParentGroup() {
        return p -> p.getGroupId() != null;
    }

}
