package com.avast.bc.device.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * This is the event that is triggered when a device/device list is moved
 */
@EventId("Device.moved")
public class DevicesMovedEvent extends CompanyEvent {

    /**
     * The device ids are stored as the collection passed in. Later changes made by the caller show
     * through the getter, equals and hashCode.
     */
    private Collection<ByteString> deviceIdList;

    private ByteString originalGroupId;

    private ByteString targetGroupId;

    /**
     * @param companyId of devices that were moved
     * @param deviceIdList list of devices moved from source group to target group
     * @param originalGroupId of devices that were moved
     * @param targetGroupId to which devices were moved
     */
    public DevicesMovedEvent(ByteString companyId, Collection<ByteString> deviceIdList, ByteString originalGroupId, ByteString targetGroupId) {
        // In DeviceGroupAssignmentServiceImpl, every id in one event shares the same original
        // group.
        super(companyId);
        this.deviceIdList = deviceIdList;
        this.targetGroupId = targetGroupId;
        this.originalGroupId = originalGroupId;
    }

    /**
     * Leaves the device list and both group ids null.
     */
    protected DevicesMovedEvent() {
        super();
    }

    public Collection<ByteString> getDeviceIdList() {
        return deviceIdList;
    }

    public ByteString getTargetGroupId() {
        return targetGroupId;
    }

    public ByteString getOriginalGroupId() {
        return originalGroupId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DevicesMovedEvent)) return false;
        DevicesMovedEvent that = (DevicesMovedEvent) o;
        // Equality ignores originalGroupId, so moves of the same devices to the same target from
        // different groups compare equal.
        return Objects.equal(deviceIdList, that.deviceIdList)
               && Objects.equal(targetGroupId, that.targetGroupId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so the hash stays consistent with equality.
        return Objects.hashCode(deviceIdList, targetGroupId);
    }

    @Override
    public String toString() {
        // Only the target group goes through IdUtil. Device ids print in ByteString's own form.
        return MoreObjects.toStringHelper(this)
            .add("deviceIdList", deviceIdList)
            .add("targetGroupId", IdUtil.idAsString(targetGroupId))
            .toString();
    }
}
