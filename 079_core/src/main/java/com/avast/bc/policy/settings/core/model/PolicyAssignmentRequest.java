/*
 * Describes a change of policy assignment for stations and groups: either assign a given policy or
 * make the targets inherit one. Requests are built with the nested Builder, which collects targets
 * as objects or ids and picks ASSIGN or INHERIT, then checks and normalises its state in
 * request(). The two resolveRequestFor... helpers compare a target's current policy id with the
 * requested one and return a request only when something has to change. The built request exposes
 * the targets, the policy and two option flags through getters.
 */
package com.avast.bc.policy.settings.core.model;

import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.util.assertion.StateAssertion;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class PolicyAssignmentRequest {
    /**
     * Chooses the change for one group. Different non-null ids give an assign request. A null
     * requested id with a non-null current one gives inherit, and a null current id with a
     * non-null requested one gives assign. Equal ids or two nulls give an empty Optional. For
     * example, current A and requested B assigns B, while current A and requested null makes the
     * group inherit.
     */
    public static Optional<PolicyAssignmentRequest> resolveRequestForGroup(Group group,
                                                                           ByteString currentPolicyId,
                                                                           ByteString requestedPolicyId) {
        // if not same then change
        if (currentPolicyId != null && requestedPolicyId != null) {
            // ByteString equality compares contents, so two separate instances holding the same
            // bytes count as unchanged.
            if (!currentPolicyId.equals(requestedPolicyId)) {
                return Optional.of(assignPolicyToGroup(group, requestedPolicyId));
            }
        } else if (currentPolicyId != requestedPolicyId) { // at least one is null
            // Reached only when exactly one id is null, because the reference check above is false
            // when both are null.
            if (requestedPolicyId == null) {
                return Optional.of(inheritPolicyOnGroup(group));
            } else {
                return Optional.of(assignPolicyToGroup(group, requestedPolicyId));
            }
        }

        return Optional.empty();
    }

    /**
     * Same decision as resolveRequestForGroup, applied to a station.
     */
    public static Optional<PolicyAssignmentRequest> resolveRequestForStation(Station station,
                                                                             ByteString currentPolicyId,
                                                                             ByteString requestedPolicyId) {
        // if not same then change
        if (currentPolicyId != null && requestedPolicyId != null) {
            if (!currentPolicyId.equals(requestedPolicyId)) {
                return Optional.of(assignPolicyToStation(station, requestedPolicyId));
            }
        } else if (currentPolicyId != requestedPolicyId) { // at least one is null
            if (requestedPolicyId == null) {
                return Optional.of(inheritPolicyOnStation(station));
            } else {
                return Optional.of(assignPolicyToStation(station, requestedPolicyId));
            }
        }

        return Optional.empty();
    }

    private static PolicyAssignmentRequest inheritPolicyOnGroup(Group group) {
        return newRequest().useInherit().forGroup(group).request();
    }

    private static PolicyAssignmentRequest inheritPolicyOnStation(Station station) {
        return newRequest().useInherit().forStation(station).request();
    }

    private static PolicyAssignmentRequest assignPolicyToStation(Station station, ByteString policyId) {
        return newRequest()
                .useAssign()
                .assignPolicy(policyId)
                .forStation(station)
                .request();
    }

    private static PolicyAssignmentRequest assignPolicyToGroup(Group group, ByteString policyId) {
        return newRequest()
                .useAssign()
                .assignPolicy(policyId)
                .forGroup(group)
                .request();
    }

    /**
     * INHERIT is the builder's default, so a request built without useAssign asks its targets to
     * inherit.
     */
    private enum AssignmentType {
        ASSIGN, INHERIT
    }

    /**
     * Targets can be given as objects, as ids, or both. The four lists are kept apart, and one
     * request can name stations and groups at once.
     */
    private final List<ByteString> forStationId;
    private final List<Station> forStation;
    private final List<ByteString> forGroupId;
    private final List<Group> forGroup;
    /**
     * A policy may be given as an id, as a Policy object, or both. getPolicyIdToAssign prefers the
     * object's id.
     */
    private final ByteString policyIdToAssign;
    private final Policy policyToAssign;
    private final AssignmentType assignmentType;
    private final boolean inheritIfSameAsParent;
    private final boolean deleteAlreadyAssignedIfNotUsedAnymore;

    /**
     * Takes over the builder's list objects without copying them, so targets added to the builder
     * after request() also appear in requests it already built.
     */
    private PolicyAssignmentRequest(Builder builder) {
        forStationId = builder.forStationId;
        forStation = builder.forStation;
        forGroupId = builder.forGroupId;
        forGroup = builder.forGroup;
        policyIdToAssign = builder.policyIdToAssign;
        policyToAssign = builder.policyToAssign;
        assignmentType = builder.assignmentType;
        inheritIfSameAsParent = builder.inheritIfSameAsParent;
        deleteAlreadyAssignedIfNotUsedAnymore = builder.deleteAlreadyAssignedIfNotUsedAnymore;
    }

    public List<ByteString> getForStationId() {
        return forStationId;
    }

    public List<Station> getForStation() {
        return forStation;
    }

    public List<ByteString> getForGroupId() {
        return forGroupId;
    }

    public List<Group> getForGroup() {
        return forGroup;
    }

    public ByteString getPolicyIdToAssign() {
        // With both assignPolicy(idA) and assignPolicy(policyB) set, this returns policyB.getId(),
        // while equals and toString still see the stored id A.
        return policyToAssign != null ? policyToAssign.getId() : policyIdToAssign;
    }

    public Policy getPolicyToAssign() {
        return policyToAssign;
    }

    public boolean inheritIfSameAsParent() {
        return inheritIfSameAsParent;
    }

    public boolean deleteAlreadyAssignedIfNotUsedAnymore() {
        return deleteAlreadyAssignedIfNotUsedAnymore;
    }

    /**
     * True when either groups or group ids were given. A request can answer true both here and in
     * isRequestForStation.
     */
    public boolean isRequestForGroup() {
        return !forGroup.isEmpty() || !forGroupId.isEmpty();
    }

    public boolean isRequestForStation() {
        return !forStation.isEmpty() || !forStationId.isEmpty();
    }

    public boolean inheritRequested() {
        return this.assignmentType == AssignmentType.INHERIT;
    }

    public boolean assignRequested() {
        return this.assignmentType == AssignmentType.ASSIGN;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("forStationId", forStationId)
                .add("forStation", forStation)
                .add("forGroupId", forGroupId)
                .add("forGroup", forGroup)
                .add("policyIdToAssign", policyIdToAssign)
                .add("policyToAssign", policyToAssign)
                .add("assignmentType", assignmentType)
                .add("inheritIfSameAsParent", inheritIfSameAsParent)
                .add("deleteAlreadyAssignedIfNotUsedAnymore", deleteAlreadyAssignedIfNotUsedAnymore)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(forStationId,
                forStation,
                forGroupId,
                forGroup,
                policyIdToAssign,
                policyToAssign,
                assignmentType,
                inheritIfSameAsParent,
                deleteAlreadyAssignedIfNotUsedAnymore);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final PolicyAssignmentRequest other = (PolicyAssignmentRequest) obj;

        return Objects.equal(this.forStationId, other.forStationId)
                && Objects.equal(this.forStation, other.forStation)
                && Objects.equal(this.forGroupId, other.forGroupId)
                && Objects.equal(this.forGroup, other.forGroup)
                && Objects.equal(this.policyIdToAssign, other.policyIdToAssign)
                && Objects.equal(this.policyToAssign, other.policyToAssign)
                && Objects.equal(this.assignmentType, other.assignmentType)
                && Objects.equal(this.inheritIfSameAsParent, other.inheritIfSameAsParent)
                && Objects.equal(this.deleteAlreadyAssignedIfNotUsedAnymore, other.deleteAlreadyAssignedIfNotUsedAnymore);
    }

    public static PolicyAssignmentRequest.Builder newRequest() {
        return new PolicyAssignmentRequest.Builder();
    }

    public static PolicyAssignmentRequest.Builder newRequest(PolicyAssignmentRequest other) {
        return new PolicyAssignmentRequest.Builder(other);
    }

    public static class Builder {
        private List<ByteString> forStationId;
        private List<Station> forStation;
        private List<ByteString> forGroupId;
        private List<Group> forGroup;
        private ByteString policyIdToAssign;
        private Policy policyToAssign;
        private AssignmentType assignmentType;
        private boolean inheritIfSameAsParent;
        private boolean deleteAlreadyAssignedIfNotUsedAnymore;

        /**
         * Starts with empty mutable lists so the for... methods can append, and with INHERIT so an
         * unconfigured request means inherit.
         */
        public Builder() {
            forStation = new ArrayList<>();
            forStationId = new ArrayList<>();
            forGroupId = new ArrayList<>();
            forGroup = new ArrayList<>();
            policyIdToAssign = null;
            policyToAssign = null;
            assignmentType = AssignmentType.INHERIT;
            inheritIfSameAsParent = false;
            deleteAlreadyAssignedIfNotUsedAnymore = false;
        }

        /**
         * Copies the four lists, so the new builder can add targets without touching the source
         * request. The Policy object and the ids are shared.
         */
        public Builder(PolicyAssignmentRequest other) {
            this.forStationId = new ArrayList<>(other.forStationId);
            this.forStation = new ArrayList<>(other.forStation);
            this.forGroupId = new ArrayList<>(other.forGroupId);
            this.forGroup = new ArrayList<>(other.forGroup);
            this.policyIdToAssign = other.policyIdToAssign;
            this.policyToAssign = other.policyToAssign;
            this.assignmentType = other.assignmentType;
            this.inheritIfSameAsParent = other.inheritIfSameAsParent;
            this.deleteAlreadyAssignedIfNotUsedAnymore = other.deleteAlreadyAssignedIfNotUsedAnymore;
        }

        public Builder forStation(Station forStation) {
            StateAssertion.mustNotBeNull(forStation, "Station");
            this.forStation.add(forStation);
            return this;
        }

        public Builder forStations(List<Station> forStation) {
            StateAssertion.mustNotBeNullOrEmpty(forStation, "Station list");
            this.forStation.addAll(forStation);
            return this;
        }

        public Builder forStationId(ByteString forStationId) {
            StateAssertion.mustNotBeNullOrEmpty(forStationId, "Station Id");
            this.forStationId.add(forStationId);
            return this;
        }

        /**
         * Unlike forStations, an empty collection passes, because allMatch on an empty stream is
         * true. A null collection or any empty id throws IllegalStateException from checkState,
         * and a null element throws NullPointerException when isEmpty is called on it.
         */
        public Builder forStationIds(Collection<ByteString> forStationId) {
            boolean valid = forStationId != null && forStationId.stream()
                    .allMatch(not(ByteString::isEmpty));

            Preconditions.checkState(valid, "List of station Id must not be be null and each Id must not be empty.");
            this.forStationId.addAll(forStationId);
            return this;
        }

        public Builder forGroup(Group forGroup) {
            StateAssertion.mustNotBeNull(forGroup, "Group");
            this.forGroup.add(forGroup);
            return this;
        }

        public Builder forGroups(List<Group> forGroup) {
            StateAssertion.mustNotBeNullOrEmpty(forGroup, "Group list");
            this.forGroup.addAll(forGroup);
            return this;
        }

        public Builder forGroupId(ByteString forGroupId) {
            StateAssertion.mustNotBeNullOrEmpty(forGroupId, "Group Id");
            this.forGroupId.add(forGroupId);
            return this;
        }

        /**
         * Same rules as forStationIds: an empty list is accepted, and a null list or an empty id
         * is rejected.
         */
        public Builder forGroupIds(List<ByteString> forGroupId) {
            boolean valid = forGroupId != null && forGroupId.stream()
                    .allMatch(not(ByteString::isEmpty));

            Preconditions.checkState(valid, "List of group Id must not be be null and each Id must not be empty.");
            this.forGroupId.addAll(forGroupId);
            return this;
        }

        public Builder useInherit() {
            this.assignmentType = AssignmentType.INHERIT;
            return this;
        }

        public Builder useAssign() {
            this.assignmentType = AssignmentType.ASSIGN;
            return this;
        }

        /**
         * Only stores the id and does not switch to ASSIGN, so useAssign must also be called, or
         * request() clears the id under the INHERIT default.
         */
        public Builder assignPolicy(ByteString policyId) {
            StateAssertion.mustNotBeNullOrEmpty(policyId, "Policy Id");
            this.policyIdToAssign = policyId;
            return this;
        }

        public Builder assignPolicy(Policy policy) {
            StateAssertion.mustNotBeNull(policy, "Policy");
            this.policyToAssign = policy;
            return this;
        }

        public Builder inheritIfSameAsParent() {
            this.inheritIfSameAsParent = true;
            return this;
        }

        public Builder deleteAlreadyAssignedIfNotUsedAnymore() {
            this.deleteAlreadyAssignedIfNotUsedAnymore = true;
            return this;
        }

        /**
         * Always runs the checks and the INHERIT clean-up.
         */
        public PolicyAssignmentRequest request() {
            return request(true);
        }

        /**
         * With check false the state is used as it is, so an INHERIT request can keep its policy
         * values and a request may have no target at all.
         */
        public PolicyAssignmentRequest request(boolean check) {
            if (check) {
                // at least one  must be set
                boolean someForIsNotDefines = forGroup.isEmpty() && forGroupId.isEmpty() && forStation.isEmpty() && forStationId.isEmpty();

                // A single non-empty list among the four target lists is enough to pass.
                if (someForIsNotDefines) {
                    throw new IllegalStateException("Some station or group must be defined.");
                }

                // assign and policy must be set
                if (assignmentType == AssignmentType.ASSIGN) {
                    // Either a Policy object or a non-empty id satisfies ASSIGN. For example, an
                    // empty ByteString id with no Policy fails here.
                    boolean hasPolicy = (policyToAssign != null) || (policyIdToAssign != null && !policyIdToAssign.isEmpty());
                    if (!hasPolicy) {
                        throw new IllegalStateException("Policy id must be set");
                    }
                }

                // if inherit remove all assignments
                if (assignmentType == AssignmentType.INHERIT) {
                    // Clears the builder's own fields and also resets inheritIfSameAsParent, so
                    // request() changes the builder. A later useAssign on the same builder then
                    // needs the policy set again.
                    policyToAssign = null;
                    policyIdToAssign = null;

                    // this value is meaningless in this case  so just set it to false
                    if (inheritIfSameAsParent) {
                        inheritIfSameAsParent = false;
                    }
                }
            }

            return new PolicyAssignmentRequest(this);
        }

        /**
         * Negates a predicate so that ByteString::isEmpty can be used inside allMatch to require
         * non-empty ids.
         */
        private static <T> Predicate<T> not(Predicate<T> p) {
            return p.negate();
        }

    }
}
