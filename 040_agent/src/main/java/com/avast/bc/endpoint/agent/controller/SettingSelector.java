/*
 * Chooses the device policy id for an agent by trying sources in priority order. It first tries
 * the policy of the device whose id equals the agent's id. Next it tries the setting or group
 * linked to the agent's installation token and company. Last it uses the company's default group.
 * Each lookup returns an empty Optional to hand control to the next one.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.model.Device;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.installation.impl.PostInstallationSettingsService;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
class SettingSelector {

    private final PostInstallationSettingsService postInstallationSettingsService;
    private final GroupService groupService;
    private final DeviceService deviceService;

    @Inject
    SettingSelector(
            PostInstallationSettingsService postInstallationSettingsService,
            GroupService groupService,
            DeviceService deviceService) {

        this.postInstallationSettingsService = postInstallationSettingsService;
        this.groupService = groupService;
        this.deviceService = deviceService;
    }

    ByteString select(Agent agent) {
        ArgumentAssertion.mustNotBeNull(agent, "Agent");

        // The agent's own id serves as the device id for this lookup.
        Optional<ByteString> maybePolicyId = getPolicyByAssignedDevice(agent.getId());
        if (maybePolicyId.isPresent()) {
            return maybePolicyId.get();
        }

        maybePolicyId = getPolicyByInstallationToken(agent.getInstallationToken(), agent.getCompanyId());
        if (maybePolicyId.isPresent()) {
            return maybePolicyId.get();
        }

        return settingFromDefaultGroup(agent);
    }

    private Optional<ByteString> getPolicyByAssignedDevice(ByteString deviceId) {
        if (deviceId == null) {
            return Optional.empty();
        }

        Optional<Device> maybeDevice = deviceService.getById(deviceId);
        if (!maybeDevice.isPresent()) {
            return Optional.empty();
        }

        // A device found here wins, and the installation token is never consulted.
        return Optional.of(maybeDevice.get().getDevicePolicyId());
    }

    private Optional<ByteString> getPolicyByInstallationToken(ByteString installationToken, ByteString companyId) {
        if (installationToken == null) {
            return Optional.empty();
        }

        Optional<PostInstallationSetting> maybeSetting = postInstallationSettingsService.getPostInstallationSettingsByToken(companyId, installationToken);
        if (!maybeSetting.isPresent()) {
            return Optional.empty();
        }
        PostInstallationSetting postInstallationSetting = maybeSetting.get();
        // An explicit setting id outranks a group id. For example, a setting that holds both
        // returns its setting id without reading the group.
        if (postInstallationSetting.settingId().isPresent()) {
            return postInstallationSetting.settingId();
        } else if (postInstallationSetting.groupId().isPresent()) {
            ByteString groupId = postInstallationSetting.groupId().get();
            Group group = groupService.get(groupId);
            // A missing group, or a group with no policy id, falls through to the default group in
            // select.
            if (group == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(group.getDevicePolicyId());
        }
        return Optional.empty();
    }

    /**
     * Last resort, reached only when neither the device nor the token gives a policy id.
     */
    private ByteString settingFromDefaultGroup(Agent agent) {
        Group group = groupService.getDefault(agent.getCompanyId());
        return group.getDevicePolicyId();
    }

}
