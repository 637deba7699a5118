/*
 * Decides, saves and propagates the device policy of groups. New and default groups are
 * configured, which checks that the policy exists or copies the parent's policy, and are then
 * saved with updateAssignedPolicy. Existing groups are compared with their current explicit policy
 * first and then follow the same path. After that, applyPolicyChangesOnGroup walks down the
 * subtree: each inheriting group takes its parent's policy and publishes a
 * GroupEffectivePolicyUpdatedEvent. The class keeps no state beyond its injected collaborators.
 */
package com.avast.bc.group.impl;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.device.policy.event.DevicePolicyAssignedToGroupEvent;
import com.avast.bc.device.policy.event.DevicePolicyInheritedOnGroupEvent;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDao;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.group.event.GroupEffectivePolicyUpdatedEvent;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.model.Group;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class GroupPolicyApplicatorDefault implements GroupPolicyApplicator {

    private final DevicePolicyDao devicePolicyDao;
    private final GroupDao groupDao;
    private final EventBus eventBus;
    private final TemporaryDevicePolicyService temporaryDevicePolicyService;

    @Inject
    public GroupPolicyApplicatorDefault(GroupDao groupDao, DevicePolicyDao devicePolicyDao, EventBus eventBus,
            TemporaryDevicePolicyService temporaryDevicePolicyService) {
        this.groupDao = groupDao;
        this.eventBus = eventBus;
        this.devicePolicyDao = devicePolicyDao;
        this.temporaryDevicePolicyService = temporaryDevicePolicyService;
    }

    @Override
    public Group applyPolicyOnNewGroup(Group group) {
        // A null request means the group should inherit from its parent; configurePolicyOnGroup
        // throws if the group has no parent.
        ByteString requestedPolicyId = group.getDevicePolicyId();

        Group configuredGroup = configurePolicyOnGroup(group, requestedPolicyId);
        Group persisted = groupDao.updateAssignedPolicy(configuredGroup);

        // Only explicit assignments publish an event here; a new group that inherits its policy
        // publishes nothing.
        if (requestedPolicyId != null) {
            eventBus.publish(new DevicePolicyAssignedToGroupEvent(persisted.getCompanyId(), requestedPolicyId, persisted));
        }
        return persisted;
    }

    @Override
    public Group applyDefaultPolicyOnGroup(Group group, ByteString defaultDevicePolicyId, ByteString defaultPolicyId) {
        // Stores the default device policy as the requested one and then follows the same path as
        // a new group.
        group.setDevicePolicyId(defaultDevicePolicyId);
        return applyPolicyOnNewGroup(group);
    }

    @Override
    public Group applyPolicyOnExistingGroup(Group group, Group existingGroup) {
        ByteString requestedPolicyId = group.getDevicePolicyId();
        // An inheriting group counts as having no policy of its own. Example: the group inherits
        // P1 and the request is null, so both values are null and the method returns early. If the
        // request is P1, then null differs from P1, and the group becomes explicit.
        ByteString resolvedExistingPolicyId = existingGroup.isPolicyInherited() ? null : existingGroup.getDevicePolicyId();

        if (Objects.equals(resolvedExistingPolicyId, requestedPolicyId)) {
            // Returns the incoming group as it is, without saving it or publishing any event.
            return group;
        }
        if (requestedPolicyId != null) {
            devicePolicyDao.getCheckExists(requestedPolicyId);
        } else if (group.isRootGroup()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CANNOT_ASSIGN_POLICY_INHERITING_FOR_ROOT_GROUP);
        }

        Group configuredGroup = configurePolicyOnGroup(group, requestedPolicyId);
        Group persisted = groupDao.updateAssignedPolicy(configuredGroup);

        if (requestedPolicyId != null) {
            eventBus.publish(new DevicePolicyAssignedToGroupEvent(persisted.getCompanyId(), requestedPolicyId, persisted));
        } else {
            // The inherited event carries the policy id the group held before the change, not the
            // new one inherited from the parent.
            eventBus.publish(new DevicePolicyInheritedOnGroupEvent(persisted.getCompanyId(), existingGroup.getDevicePolicyId(), persisted));
        }
        // Propagation runs only after the save, because each subgroup reads its parent's policy
        // back from the DAO.
        applyPolicyChangesOnGroup(group);
        return persisted;
    }

    @Override
    public void applyPolicyChangesOnGroup(Group group) {
        // An explicit group keeps its own policy; only its subgroups are visited, and they may
        // inherit from it.
        if (!group.isPolicyInherited()) {
            applyPolicyChangesOnSubGroups(group);
            return;
        }
        // The parent is read from storage, so its policy must already be saved. Walking from the
        // top down ensures that.
        Group parent = groupDao.get(group.getParentGroupId());
        ByteString parentPolicyId = parent.getDevicePolicyId();

        group.setDevicePolicyId(parentPolicyId);
        // The effective id is the legacy policy id mapped from the device policy id.
        group.setEffectivePolicyId(temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(parentPolicyId));

        groupDao.updateEffectivePolicy(group);
        eventBus.publish(new GroupEffectivePolicyUpdatedEvent(group));

        // Recursion continues to the depth of the tree, with one DAO query for children per
        // visited group.
        applyPolicyChangesOnSubGroups(group);
    }

    private Group configurePolicyOnGroup(Group group, ByteString requestedDevicePolicyId) {
        if (requestedDevicePolicyId != null) {
            devicePolicyDao.getCheckExists(requestedDevicePolicyId);
        }
        // A null request marks the group as inheriting, and its device policy is then taken from
        // the parent below.
        group.setPolicyInherited(requestedDevicePolicyId == null || requestedDevicePolicyId.isEmpty());
        group.setDevicePolicyId(resolvePolicyId(group, requestedDevicePolicyId, Group::getDevicePolicyId));
        group.setEffectivePolicyId(temporaryDevicePolicyService.getLegacyPolicyIdByDevicePolicyId(group.getDevicePolicyId()));
        // Only explicit groups get a policyId; inheriting groups keep it null but still carry an
        // effective id.
        group.setPolicyId(group.isPolicyInherited() ? null : group.getEffectivePolicyId());
        return group;
    }

    /**
     * Resolves the policy id in order: the requested id first, otherwise the parent's value.
     * Example: a null request with parent G1 holding P2 gives P2. A null request with no parent,
     * where the parent id is null or empty, throws VALIDATION_FAULT.
     */
    private ByteString resolvePolicyId(Group group, ByteString directPolicyId, Function<Group, ByteString> policyIdGetter) {
        if (directPolicyId != null) {
            return directPolicyId;
        }
        ByteString parentId = group.getParentGroupId();
        if (parentId != null && !parentId.isEmpty()) {
            Group parent = groupDao.getCheckExists(parentId);
            return policyIdGetter.apply(parent);
        }
        throw new BusinessConsoleException(AvmErrorCodes.VALIDATION_FAULT, "Policy was not configured neither the parent group!");
    }

    private void applyPolicyChangesOnSubGroups(Group group) {
        // Only the direct children are loaded here; deeper levels are reached through the
        // recursion in applyPolicyChangesOnGroup.
        List<Group> subGroups = groupDao.getChildrenByGroup(group);
        subGroups.forEach(this::applyPolicyChangesOnGroup);
    }

}
