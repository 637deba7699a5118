package com.avast.bc.device.policy;

import com.avast.bc.device.model.Device;
import com.avast.bc.group.model.Group;
import com.google.protobuf.ByteString;

import javax.annotation.Nullable;

/**
 * Every handler in DevicePolicyChangeListener goes through applyPolicyToDevicesFromGroup, except
 * the two that assign to devices. DevicePolicyAssignmentService calls applyPolicyOnDevice with
 * inheritedFromGroup false, so policies it sets count as applied directly on the device.
 */
public interface DevicePolicyApplicator {

    /**
     * Apply device policy to devices from group.
     * Group has to have its effective device policy set before
     *
     * @param group device group
     */
    void applyPolicyToDevicesFromGroup(Group group);

    /**
     * Apply policy given policy record to a device.
     * <p>
     * Device policy is "effective device policy" which was calculated based on  device policy and group device policy. It has to be one policy record (e.g.
     * one av setting and one dm setting)!
     * <p>
     * If devicePolicyId is null, no settings from given service will be applied
     *
     * @param deviceId deviceId where is given policy is about to be applied
     * @param devicePolicyId if provided device policy, if not null
     * @param inheritedFromGroup true if effective device policy is inherited from group policy, false if policy is directly applied on device as an
     *     effective device policy
     * @return the updated device
     */
    Device applyPolicyOnDevice(ByteString deviceId, @Nullable ByteString devicePolicyId, boolean inheritedFromGroup);

    /**
     * Selects a device policy for a device. If the device is in an active group, the effective group policy is selected. Otherwise, the
     * given device policy is selected.
     */
    ByteString findInitialDevicePolicy(ByteString groupId, @Nullable ByteString devicePolicyId);


}
