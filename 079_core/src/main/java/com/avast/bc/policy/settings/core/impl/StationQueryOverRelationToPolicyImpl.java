package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.policy.settings.core.StationQueryOverRelationToPolicy;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Resolves which station ids are affected by a policy-related change, so that blob generation is
 * routed only to those stations. For group-based changes, only stations that inherit their policy
 * are returned.
 */
@Named
public class StationQueryOverRelationToPolicyImpl implements StationQueryOverRelationToPolicy {

    private PolicyDao policyDao;

    private StationDao stationDao;

    private GroupDao groupDao;

    @Inject
    public StationQueryOverRelationToPolicyImpl(PolicyDao policyDao, StationDao stationDao, GroupDao groupDao) {
        this.policyDao = policyDao;
        this.stationDao = stationDao;
        this.groupDao = groupDao;
    }

    @Override
    public Collection<ByteString> queryStationsByRealPolicy(ByteString companyId, ByteString policyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        ArgumentAssertion.mustNotBeNullOrEmpty(policyId, "Policy id");

        // Fails if the policy does not exist. The filter is built from the loaded policy's id in
        // web form, not from the raw argument.
        final Policy policy = policyDao.getCheckExists(policyId);
        // Both filters must match: the station's effective policy is this one and the station is
        // approved. Stations in any other status are left out.
        final ConstrainedQuery query = ConstrainedQuery.newBuilder()
                .withFilterAsList(Arrays.asList(
                        Filter.newBuilder()
                                .withComparison(FilterComparison.EQUAL)
                                .withField("realPolicyId")
                                .withType(FilterType.STRING)
                                .withValue(IdUtil.byteStringIdAsWebId(policy.getId()))
                                .build(),
                        Filter.newBuilder()
                                .withComparison(FilterComparison.EQUAL)
                                .withField("status")
                                .withType(FilterType.STRING)
                                .withValue(StationStatus.APPROVED.name())
                                .build())
                )
                .build();

        return stationDao.getViewByCompanyAndConstraint(companyId, query).getData().stream()
                .map(Persistable::getId)
                .collect(Collectors.toList());
    }

    @Override
    public Collection<ByteString> queryStationsByMovedGroup(
            ByteString companyId, ByteString groupId, ByteString previousParentGroupId) {

        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        ArgumentAssertion.mustNotBeNullOrEmpty(groupId, "Group id");
        ArgumentAssertion.mustNotBeNullOrEmpty(previousParentGroupId, "Previous parent group id");

        final Group movedGroup = groupDao.getCheckExists(groupId);
        // A group with its own policy shields itself and its sub-groups, so moving it cannot
        // change what any station inherits.
        if (movedGroup.getPolicyId() != null) {
            // moved group has explicit policy assigned, therefore it doesn't affect new parents nor its sub-groups;
            // nothing directly affected
            return Collections.emptyList();
        } else {
            // we need to collect all sub-groups with inherited policy to properly route generation of blobs
            final List<GroupDetail> companyGroups = groupDao.getDetailByCompany(companyId);

            // Both groups are looked up in the company's current group list. If either is missing,
            // the method falls through to the IllegalStateException below.
            final Optional<GroupDetail> maybeMe = companyGroups.stream()
                    .filter(g -> g.getId().equals(groupId))
                    .findFirst();

            final Optional<GroupDetail> maybeParent = companyGroups.stream()
                    .filter(g -> g.getId().equals(previousParentGroupId))
                    .findFirst();

            if (maybeMe.isPresent() && maybeParent.isPresent()) {
                final GroupDetail me = maybeMe.get();
                final GroupDetail parent = maybeParent.get();

                // If the moved group's effective policy equals the one of its previous parent,
                // none of the inheriting stations below it sees a new policy.
                if (me.getRealPolicyId().equals(parent.getRealPolicyId())) {
                    // policy of group that is moved stays unchanged, therefore it won't produce changes
                    return Collections.emptyList();
                } else {
                    // prepare list of group ids to load their stations
                    final List<ByteString> inheritedSubGroups = companyGroups.stream()
                            .filter(GroupDetail::isPolicyInherited)
                            .filter(g -> g.getParentGroupId() != null && g.getParentGroupId().equals(me.getId()))
                            .map(g -> collectInheritedSubGroups(companyGroups, g))
                            .flatMap(Collection::stream)
                            .map(Persistable::getId)
                            .collect(Collectors.toList());
                    inheritedSubGroups.add(me.getId());

                    // Stations with an explicitly assigned policy are unaffected even when their
                    // group's policy changes.
                    return stationDao.getByGroupList(inheritedSubGroups).stream()
                            .filter(Station::isPolicyInherited)
                            .map(Persistable::getId)
                            .collect(Collectors.toList());
                }
            } else {
                // this can happen only when graph or database is inconsistent, which shouldn't happen
                throw new IllegalStateException(
                        "Specified groups couldn't be found in company. Moved [" + IdUtil.idAsString(groupId) + "]" +
                        " Previous parent [" + IdUtil.idAsString(previousParentGroupId) + "]");
            }
        }
    }

    @Override
    public Collection<ByteString> queryStationsByAssignedPolicyToGroup(
            ByteString companyId, ByteString newPolicyId, Collection<ByteString> groupIdList) {

        return queryStationsByGroupAndInheritedObjectsRelatedToPolicy(companyId, groupIdList);
    }

    @Override
    public Collection<ByteString> queryStationsByAssignedPolicyToStation(
            ByteString companyId, ByteString newPolicyId, Collection<ByteString> stationIdList) {

        // A policy set or removed directly on stations affects exactly those stations, so the
        // given collection is returned as it is.
        return stationIdList;
    }

    @Override
    public Collection<ByteString> queryStationsByInheritedPolicyOnGroup(
            ByteString companyId, ByteString previousPolicyId, Collection<ByteString> groupIdList) {

        return queryStationsByGroupAndInheritedObjectsRelatedToPolicy(companyId, groupIdList);
    }

    @Override
    public Collection<ByteString> queryStationsByInheritedPolicyOnStation(
            ByteString companyId, ByteString previousPolicyId, Collection<ByteString> stationIdList) {

        return stationIdList;
    }

    /**
     * Shared by the assign-to-group and inherit-on-group cases, because both change the effective
     * policy of the listed groups. The group list must not be null or empty.
     */
    private Collection<ByteString> queryStationsByGroupAndInheritedObjectsRelatedToPolicy(
            ByteString companyId, Collection<ByteString> groupIdList) {

        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        ArgumentAssertion.mustNotBeNullOrEmpty(groupIdList, "List of group id");

        // we need to collect all sub-groups with inherited policy to properly route generation of blobs
        final List<GroupDetail> companyGroups = groupDao.getDetailByCompany(companyId);

        // prepare list of group ids to load their stations
        final List<ByteString> inheritedSubGroups = new ArrayList<>();
        // Example: A has an inheriting child B, and B has an inheriting child C and an explicit
        // child D. For gid A this adds C, B, then A. D and everything under it are skipped.
        groupIdList.forEach(gid -> {
            inheritedSubGroups.addAll(
                    companyGroups.stream()
                            .filter(GroupDetail::isPolicyInherited)
                            .filter(g -> g.getParentGroupId() != null && g.getParentGroupId().equals(gid))
                            .map(g -> collectInheritedSubGroups(companyGroups, g))
                            .flatMap(Collection::stream)
                            .map(Persistable::getId)
                            .collect(Collectors.toList())
            );
            inheritedSubGroups.add(gid);
        });

        return stationDao.getByGroupList(inheritedSubGroups)
                .stream()
                .filter(Station::isPolicyInherited)
                .map(Persistable::getId)
                .collect(Collectors.toList());
    }

    /**
     * For purposes of discovering inherited settings through groups' tree, it is necessary to collect every sub group of given group
     * with policy inherited. This is necessary, because every sub group can have policy inherited from parent, therefore settings
     * have to propagate through tree up to the leaves. But traversing every sub of every sub... every of given group can be slow,
     * since in worst case, there would be need to go through every group in tree.
     *
     * @param companyGroups All groups of company in structured tree (or DAG) - in other words hierarchy of company groups
     * @param subsOf        Group for which sub-groups with inherited policy will be collected
     * @return List of subs groups, including 'itself', with inherited policy
     */
    private List<GroupDetail> collectInheritedSubGroups(List<GroupDetail> companyGroups, GroupDetail subsOf) {
        // Recursion depth equals the depth of the inheriting subtree, and every level rescans all
        // company groups. Parent links must not form a cycle, or the recursion never ends.
        final List<GroupDetail> collected = companyGroups.stream()
                .filter(GroupDetail::isPolicyInherited)
                .filter(g -> g.getParentGroupId() != null && g.getParentGroupId().equals(subsOf.getId()))
                .map(g -> collectInheritedSubGroups(companyGroups, g)) // TODO use memoization for this if needed
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // The group is appended after its descendants, so the list runs leaves first. For B with
        // child C, the result is [C, B].
        collected.add(subsOf);
        return collected;
    }
}
