/*
 * Creates or looks up groups during a legacy import, then sets their parents and policies through
 * the group and device-policy services. The first group method either returns the company's
 * existing default group or creates a new user-defined group under the given parent. Moving and
 * policy assignment are separate calls made later with the stored group id. The import context
 * decides whether a source default group maps onto the existing default group or becomes a new,
 * renamed group.
 */
package com.avast.bc.legacy.importing.importer.group;

import com.avast.bc.device.policy.DevicePolicyAssignmentService;
import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupType;
import com.avast.bc.legacy.importing.ImportContext;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.google.protobuf.ByteString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Importer used to import groups.
 */
public final class GroupImporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupImporter.class);

    private final GroupService groupService;
    private final DevicePolicyAssignmentService devicePolicyAssignmentService;
    private final ImportContext context;
    private final TemporaryDevicePolicyService temporaryDevicePolicyService;
    private final DefaultGroupNamingStrategy defaultGroupNamingStrategy;

    public GroupImporter(GroupService groupService,
                         DevicePolicyAssignmentService devicePolicyAssignmentService,
                         ImportContext context,
                         TemporaryDevicePolicyService temporaryDevicePolicyService,
                         DefaultGroupNamingStrategy defaultGroupNamingStrategy) {
        this.groupService = groupService;
        this.devicePolicyAssignmentService = devicePolicyAssignmentService;
        this.context = context;
        this.temporaryDevicePolicyService = temporaryDevicePolicyService;
        this.defaultGroupNamingStrategy = defaultGroupNamingStrategy;
    }

    public Group group(ByteString companyId, EngineGroup engineGroup, ByteString parentGroupId) {
        // Both conditions must hold. A non-default source group always becomes a new group. A
        // default source group reuses the company's default group only when the context asks to
        // override the default setting.
        boolean overrideDefaultSetting = context.overrideDefaultSetting() && engineGroup.isDefault();

        if (overrideDefaultSetting) {
            return defaultGroup(companyId);
        } else {
            String groupName = engineGroup.name();
            // A default source group that is imported as a new group takes its name from the
            // naming strategy instead of its source name.
            if (engineGroup.isDefault())
                groupName = defaultGroupNamingStrategy.name();

            return newGroup(companyId, engineGroup, groupName, parentGroupId);
        }
    }

    public Group defaultGroup(ByteString companyId) {
        return groupService.getDefault(companyId);
    }

    /**
     * Check if the group is the default group of the given company.
     */
    public boolean isGroupDefault(ByteString companyId, ByteString groupId) {
        // The default group is looked up again on each call. The comparison uses ByteString
        // equality, so a null groupId gives false.
        return defaultGroup(companyId).getId().equals(groupId);
    }

    private Group newGroup(ByteString companyId, EngineGroup engineGroup, String name, ByteString parentGroupId) {
        final var newGroup = new Group();
        // Every imported group is created as USER_DEFINED, even one built from a source default
        // group.
        newGroup.setType(GroupType.USER_DEFINED);
        newGroup.setName(name);
        newGroup.setDescription(engineGroup.description());
        newGroup.setCompanyId(companyId);
        newGroup.setParentGroupId(parentGroupId);

        // The group returned by the service's create is what callers get, not this local object.
        return groupService.create(newGroup);
    }

    public Group group(ByteString id) {
        return groupService.get(id);
    }

    public void updateGroupWithParent(ByteString id, ByteString parentId) {
        groupService.moveGroup(id, parentId);
        LOGGER.debug("A group {} has just been updated with its parent id {}", id, parentId);
    }

    public void updateGroupWithPolicy(ByteString id, ByteString policyId) {
        final var group = group(id);

        // the policy is already in effect for the group
        if (group.getEffectivePolicyId() != null && group.getEffectivePolicyId().equals(policyId)) {
            // the policy is also assigned directly to the group
            if (group.getPolicyId() != null && group.getPolicyId().equals(policyId)) {
                // Reached only when the policy is both effective on the group and assigned to it
                // directly. The parent is loaded to see whether the same policy would still be
                // inherited once the direct assignment is removed.
                var parent = group(group.getParentGroupId());

                // if the inherited policy is on a parent group, detach the policy from the group being imported
                if (parent.getEffectivePolicyId() != null && parent.getEffectivePolicyId().equals(policyId)) {
                    // Assigning null removes the direct assignment, so the group keeps the same
                    // effective policy through its parent.
                    devicePolicyAssignmentService.assignDevicePolicyToGroup(id, null);
                }
            }
            // Whenever the policy is already effective, this return skips the mapping and
            // assignment below, whether or not the direct assignment was removed.
            return;
        }

        // The incoming id is an AV setting id. It must be translated into a device policy id
        // before it can be assigned.
        final var devicePolicyId = temporaryDevicePolicyService.getDevicePolicyIdByAvSettingId(policyId);
        devicePolicyAssignmentService.assignDevicePolicyToGroup(id, devicePolicyId);
        LOGGER.debug("A group {} has just been updated with policy id {}", id, policyId);
    }

}
