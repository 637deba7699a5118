/*
 * Pairs a device policy id with a Group, and hands the company id to CompanyEvent. Guava Objects
 * helpers build equals and hashCode from the policy id and group only. toString shows the id
 * through IdUtil under the label policyId.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.group.model.Group;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class DevicePolicyAssignedToGroupEvent extends CompanyEvent {

    private final ByteString devicePolicyId;
    private final Group group;

    public DevicePolicyAssignedToGroupEvent(ByteString companyId, ByteString devicePolicyId, Group group) {
        super(companyId);
        this.devicePolicyId = devicePolicyId;
        this.group = group;
    }

    public ByteString getDevicePolicyId() {
        return devicePolicyId;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("policyId", IdUtil.idAsString(devicePolicyId))
                .add("group", group)
                .toString();
    }

    /**
     * Guava Objects.hashCode hashes the fields as an array, giving 31 * (31 + h(devicePolicyId)) +
     * h(group), where a null field counts as 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(devicePolicyId, group);
    }

    /**
     * Because getClass must match exactly, a subclass instance is never equal to this one. Whether
     * two groups match is decided by Group.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final DevicePolicyAssignedToGroupEvent other = (DevicePolicyAssignedToGroupEvent) obj;
        return Objects.equal(this.devicePolicyId, other.devicePolicyId) && Objects.equal(this.group, other.group);
    }


}
