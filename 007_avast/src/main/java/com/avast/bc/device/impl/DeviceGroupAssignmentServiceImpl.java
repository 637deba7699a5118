/*
 * Moves devices to a target group and announces each move on the event bus. The public batch
 * method loads the devices and drops those already in the target group or in a blocked status. It
 * then groups the rest by their current group, sets their new group id and saves them through the
 * DAO. One moved event per original group is published only when the DAO reports updated devices.
 * Grouping must come before the rewrite, because the rewrite changes the group id on the same
 * device objects.
 */
package com.avast.bc.device.impl;

import com.avast.bc.device.DeviceGroupAssignmentService;
import com.avast.bc.device.event.DevicesMovedEvent;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DeviceGroupAssignmentServiceImpl implements DeviceGroupAssignmentService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceGroupAssignmentServiceImpl.class);

    private final DeviceDao deviceDao;
    private final EventBus eventBus;

    @Inject
    public DeviceGroupAssignmentServiceImpl(DeviceDao deviceDao, EventBus eventBus) {
        this.deviceDao = deviceDao;
        this.eventBus = eventBus;
        this.eventBus.subscribe(this);
    }

    @Override
    public boolean batchUpdateDeviceGroup(Collection<ByteString> deviceIds, ByteString targetGroupId) {
        // Both arguments are checked before any database access.
        ArgumentAssertion.mustNotBeNullOrEmpty(targetGroupId, "targetGroupId");
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIds, "deviceIds");

        // Example: A and B in group G1, C in G2, D already in target T. The filtered devices are
        // A, B and C, the map is {G1: [A, B], G2: [C]}, and two events follow.
        var filteredDevices = filteredDevicesToBeMoved(deviceIds, targetGroupId);
        var devicesByOriginalGroupId = getDevicesByGroupId(filteredDevices);

        Collection<Device> updated = updateMovingDevices(filteredDevices, targetGroupId);
        // An empty result also covers the case where every requested device was filtered out, for
        // example because all were already in the target group.
        if (updated.isEmpty()) {
            // Nothing has changed
            return false;
        }

        // publish the event only if some device has been changed.
        publishDeviceMovedEvent(devicesByOriginalGroupId, targetGroupId);
        return true;
    }

    private Map<ByteString, List<Device>> getDevicesByGroupId(Collection<Device> devices) {
        // groupingBy reads each group id while collecting, so the map keys keep the original
        // groups after setGroupId later changes the devices. No group list is ever empty.
        return devices.stream().collect(Collectors.groupingBy(Device::getGroupId));
    }

    private Collection<Device> updateMovingDevices(Collection<Device> devices, ByteString targetGroupId) {
        // The two peeks log each device and then change it in place. Collecting into a list forces
        // them to run before the DAO call.
        Collection<Device> devicesToUpdate = devices.stream()
                .peek(device -> LOGGER.info("Device [{}] will be moved from group [{}] to group [{}]", IdUtil.idAsString(device.getId()), IdUtil.idAsString(device.getGroupId()), IdUtil.idAsString(targetGroupId)))
                .peek(device -> device.setGroupId(targetGroupId))
                .collect(Collectors.toList());

        return deviceDao.batchUpdateDeviceGroup(devicesToUpdate);
    }

    /**
     * Filter devices, which are not already in target group and
     * those which are in "blocked" state. Blocked states:
     *  - pending uninstallation
     *  - installation in progress
     */
    private Collection<Device> filteredDevicesToBeMoved(Collection<ByteString> deviceIds, ByteString targetGroupId) {
        return deviceDao.getByIds(deviceIds).stream()
                .filter(device -> !Objects.equals(device.getGroupId(), targetGroupId)
                        && device.getStatus() != DeviceStatus.UNINSTALL_PENDING && device.getStatus() != DeviceStatus.INSTALLING)
                .collect(Collectors.toList());
    }

    private Collection<ByteString> getDeviceIds(Collection<Device> devices) {
        return devices.stream().map(ByteStringPersistable::getId).collect(Collectors.toList());
    }

    private void publishDeviceMovedEvent(Map<ByteString, List<Device>> deviceByOriginalGroupId, ByteString targetGroupId) {
        deviceByOriginalGroupId.forEach((originalGroupId, devices) -> publishDeviceMovedEvent(devices, originalGroupId, targetGroupId));
    }

    private void publishDeviceMovedEvent(List<Device> devices, ByteString originalGroupId, ByteString targetGroupId) {
        var deviceIds = getDeviceIds(devices);
        // The company id comes from the first device of the group. This is safe to index because
        // groupingBy never creates an empty list.
        publishDeviceMovedEvent(devices.get(0).getCompanyId(), deviceIds, originalGroupId, targetGroupId);
    }

    private void publishDeviceMovedEvent(ByteString companyId, Collection<ByteString> deviceIds, ByteString originalGroupId, ByteString targetGroupId) {
        eventBus.publish(new DevicesMovedEvent(companyId, deviceIds, originalGroupId, targetGroupId));
    }
}
