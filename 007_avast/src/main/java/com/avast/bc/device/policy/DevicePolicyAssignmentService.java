/*
 * Assigns a device policy to groups and devices, and moves everything holding one policy over to a
 * replacement. A group assignment loads the group, keeps a copy of its previous state, sets the
 * new policy id and passes both versions to GroupPolicyApplicator. A device assignment goes
 * through DevicePolicyApplicator as a direct policy, never marked as inherited. In
 * assignDevicePolicy the groups are handled first, then the filtered devices.
 */
package com.avast.bc.device.policy;

import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.group.impl.GroupPolicyApplicator;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.model.Group;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DevicePolicyAssignmentService {

    private final GroupPolicyApplicator groupPolicyApplicator;

    private final GroupDao groupDao;
    private final DevicePolicyApplicator devicePolicyApplicator;
    private final DeviceDao deviceDao;

    @Inject
    public DevicePolicyAssignmentService(GroupPolicyApplicator groupPolicyApplicator, GroupDao groupDao,
            DevicePolicyApplicator devicePolicyApplicator, DeviceDao deviceDao) {
        this.groupPolicyApplicator = groupPolicyApplicator;
        this.groupDao = groupDao;
        this.devicePolicyApplicator = devicePolicyApplicator;
        this.deviceDao = deviceDao;
    }

    // TODO do not mix Ids and references, provide an object to assignDevicePolicyToGroup
    public void assignDevicePolicy(List<ByteString> groupIds, List<ByteString> deviceIds, @Nullable ByteString devicePolicyId) {
        assignDevicePolicyToGroups(groupIds, devicePolicyId);

        // The id list is replaced by the ids of the loaded devices whose status is neither
        // INSTALLING nor UNINSTALL_PENDING, so those devices keep whatever policy they had.
        deviceIds = deviceDao.getByIds(deviceIds).stream()
                .filter(device -> device.getStatus() != DeviceStatus.INSTALLING && device.getStatus() != DeviceStatus.UNINSTALL_PENDING)
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toList());

        assignDevicePolicyToDevices(deviceIds, devicePolicyId);
    }

    public void assignDevicePolicyToGroups(List<ByteString> groupIds, @Nullable ByteString devicePolicyId) {
        for (ByteString id : groupIds) {
            assignDevicePolicyToGroup(id, devicePolicyId);
        }
    }

    /**
     * A null devicePolicyId is stored on the group as is and handed on to the applicator.
     */
    public void assignDevicePolicyToGroup(ByteString groupId, @Nullable ByteString devicePolicyId) {
        Group group = groupDao.getCheckExists(groupId);
        // The copy is taken before setDevicePolicyId so the applicator gets the prior state as
        // existing; copying afterwards would give it the new id in both arguments.
        Group existing = group.copy();
        group.setDevicePolicyId(devicePolicyId);

        groupPolicyApplicator.applyPolicyOnExistingGroup(group, existing);
    }

    /**
     * Both ids are mandatory, unlike the nullable id accepted by the assign methods.
     */
    public void reassignPolicy(ByteString devicePolicyId, ByteString replacementPolicyId) {
        ArgumentAssertion.mustNotBeNull(devicePolicyId, "devicePolicyId");
        ArgumentAssertion.mustNotBeNull(replacementPolicyId, "replacementPolicyId");

        // Only groups that hold devicePolicyId directly are reassigned; inheriting groups are left
        // to receive the replacement through their parent.
        List<ByteString> groups = groupDao.getByDevicePolicy(devicePolicyId).stream()
                // groups inheriting their policy are skipped
                .filter(group -> !group.isPolicyInherited())
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toList());
        for (ByteString group : groups) {
            assignDevicePolicyToGroup(group, replacementPolicyId);
        }

        // Devices are queried after the group loop, so the list reflects the state left by those
        // group reassignments, and each device gets the replacement as a direct policy.
        List<Device> devices = deviceDao.getByDevicePolicy(devicePolicyId);
        for (Device device : devices) {
            devicePolicyApplicator.applyPolicyOnDevice(device.getId(), replacementPolicyId, false);
        }
    }

    /**
     * Every device gets the policy with inheritedFromGroup false, so it is recorded as applied
     * directly rather than taken from its group.
     */
    private void assignDevicePolicyToDevices(List<ByteString> deviceIds, @Nullable ByteString devicePolicyId) {
        for (ByteString deviceId : deviceIds) {
            devicePolicyApplicator.applyPolicyOnDevice(deviceId, devicePolicyId, false);
        }
    }
}
