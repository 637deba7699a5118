/*
 * Chooses which device policy id applies to an installation. An explicit setting id wins.
 * Otherwise the policy of the given group is used, and when no group id is given or the group
 * cannot be found, the policy of the company's default group is used.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class EffectiveSettingIdResolver {

    private final GroupService groupService;

    @Inject
    public EffectiveSettingIdResolver(GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * For example, a null setting id with group G returns G's device policy id, while an unknown
     * group id falls back to the default group's policy id.
     */
    ByteString resolveEffectiveSettingsId(ByteString companyId, ByteString settingId, ByteString groupId) {
        if (settingId != null) {
            return settingId;
        }

        if (groupId == null) {
            return getDefaultSettingId(companyId);
        }

        Group group = groupService.get(groupId);
        if (group == null) {
            return getDefaultSettingId(companyId);
        }

        return group.getDevicePolicyId();
    }

    private ByteString getDefaultSettingId(ByteString companyId) {
        Group defaultGroup = groupService.getDefault(companyId);
        return defaultGroup.getDevicePolicyId();
    }
}
