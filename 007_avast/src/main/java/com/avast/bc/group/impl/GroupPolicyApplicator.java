package com.avast.bc.group.impl;

import com.avast.bc.group.model.Group;
import com.google.protobuf.ByteString;

/**
 * Implementations persist the group and publish the events named below. A null device policy ID
 * means the group inherits from its parent, so a group with neither a policy nor a parent is
 * rejected.
 */
public interface GroupPolicyApplicator {

    /**
     * Apply policy on group on group creation. Throws an exception if no policy is given and the group has no parent.
     * Generates DevicePolicyAssignedToGroupEvent event if a policy was requested.
     * If policy is not null and does not exist, an exception is thrown.
     *
     * @param group group
     * @return saved group
     */
    Group applyPolicyOnNewGroup(Group group);

    /**
     * Apply policy on existing group. Throws an exception if policy requested to inherit on root group.
     * Generates GroupEffectivePolicyUpdatedEvent event.
     * Generates event of policy change or change to inherited policy.
     * If policy is not null and does not exist, an exception is thrown.
     *
     * @param group   updated group
     * @param existingGroup existing group
     * @return saved group
     */
    Group applyPolicyOnExistingGroup(Group group, Group existingGroup);

    /**
     * Apply some specific default policy on new group
     *
     * @param group                 new group
     * @param defaultDevicePolicyId default device policy
     * @param defaultPolicyId       default policy Legacy
     * @return saved group
     */
    Group applyDefaultPolicyOnGroup(Group group, ByteString defaultDevicePolicyId, ByteString defaultPolicyId);

    /**
     * Apply policy changes on group - inherited parents, subgroups.
     *
     * @param group saved group
     */
    void applyPolicyChangesOnGroup(Group group);

}
