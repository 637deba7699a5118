/*
 * Assigns device policies to devices and announces each change on the event bus. Group propagation
 * loads a group's devices, moves those that still inherit onto the group's current policy, saves
 * them in one DAO call and publishes an inherited event. Single-device application either reverts
 * the device to its group's policy when no id is given, or pins the given id as an explicit
 * assignment. publishEvent picks the event type from the inherited flag and sends nothing when the
 * device list is empty.
 */
package com.avast.bc.device.policy.impl;

import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.policy.DevicePolicyApplicator;
import com.avast.bc.device.policy.event.DevicePolicyAssignedToDevicesEvent;
import com.avast.bc.device.policy.event.DevicePolicyInheritedOnDevicesEvent;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.model.Group;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Named;

@Named
public class DevicePolicyApplicatorImpl implements DevicePolicyApplicator {

    private final DeviceDao deviceDao;
    private final GroupDao groupDao;
    private final EventBus eventBus;

    public DevicePolicyApplicatorImpl(DeviceDao deviceDao, GroupDao groupDao, EventBus eventBus) {
        this.deviceDao = deviceDao;
        this.groupDao = groupDao;
        this.eventBus = eventBus;
    }

    @Override
    public void applyPolicyToDevicesFromGroup(Group group) {
        // Keeps only devices that inherit, already have a policy and differ from the group's
        // policy; with group policy P, inherited devices on A and P plus an explicit device on B,
        // only the A device is updated.
        List<Device> devicesToUpdate =
                deviceDao.getByGroupIds(group.getCompanyId(), Collections.singletonList(group.getId()))
                        .stream()
                        .filter(Device::isPolicyInherited)
                        .filter(device -> device.getDevicePolicyId() != null)
                        .filter(device -> !device.getDevicePolicyId().equals(group.getDevicePolicyId()))
                        .collect(Collectors.toList());

        // The new id is set on the loaded objects first, because the batch DAO update persists
        // these same instances.
        devicesToUpdate.forEach(device -> device.setDevicePolicyId(group.getDevicePolicyId()));

        // The ids come from the records the DAO returns, so the event lists exactly what the
        // update reported back.
        List<ByteString> updated = deviceDao.updateAssignedPolicy(devicesToUpdate).stream().map(ByteStringPersistable::getId).
                collect(Collectors.toList());
        // The inherited flag is always true here, and an empty update list publishes nothing.
        publishEvent(group.getCompanyId(), group.getDevicePolicyId(), true, updated);
    }

    @Override
    public Device applyPolicyOnDevice(ByteString deviceId, @Nullable ByteString newPolicyId, boolean force) {
        Device device = deviceDao.getCheckExists(deviceId);

        // Without force, an unchanged assignment returns the loaded device with no write and no
        // event.
        if (!force && !isPolicyChanged(device, newPolicyId)) {
            return device;
        }

        // A null id means to follow the group again: the device copies the group's current policy
        // and is marked as inherited.
        if (newPolicyId == null) {
            Group group = groupDao.getCheckExists(device.getGroupId());
            device.setDevicePolicyId(group.getDevicePolicyId());
            device.setPolicyInherited(true);
        } else {
            device.setDevicePolicyId(newPolicyId);
            device.setPolicyInherited(false);
        }

        Device updated = deviceDao.updateAssignedPolicy(device);

        // The event type follows the saved inherited flag, so a null request produces an inherited
        // event and an explicit id produces an assigned event.
        publishEvent(updated.getCompanyId(), updated.getDevicePolicyId(), updated.isPolicyInherited(), Collections.singletonList(updated.getId()));
        return updated;
    }

    @Override
    public ByteString findInitialDevicePolicy(ByteString groupId, @Nullable ByteString newPolicyId) {
        if (newPolicyId == null) {
            Group group = groupDao.getCheckExists(groupId);
            return group.getDevicePolicyId();
        } else {
            return newPolicyId;
        }
    }

    /**
     * True when the device has no policy, the id differs, or the device currently inherits; a
     * device inheriting P that is given P explicitly still counts as changed and becomes an
     * explicit assignment.
     */
    private boolean isPolicyChanged(Device device, ByteString newPolicyId) {
        return device.getDevicePolicyId() == null
                || !device.getDevicePolicyId().equals(newPolicyId)
                || device.isPolicyInherited();
    }

    /**
     * Sends one event for the whole batch and returns early on an empty list.
     */
    private void publishEvent(ByteString companyId, ByteString devicePolicyId, boolean policyInherited, List<ByteString> devices) {

        if (devices.isEmpty()) {
            return;
        }
        if (policyInherited) {
            eventBus.publish(new DevicePolicyInheritedOnDevicesEvent(companyId, devicePolicyId, devices));
        } else {
            eventBus.publish(new DevicePolicyAssignedToDevicesEvent(companyId, devicePolicyId, devices));
        }
    }
}
