/*
 * Pairs a Group with a policy id stored as previousPolicy, and sends the company id to
 * CompanyEvent. Equality and hashing use those two fields through Guava helpers with an exact
 * class match. toString shows the id through IdUtil under the label policyId.
 */
package com.avast.bc.device.policy.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.group.model.Group;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class DevicePolicyInheritedOnGroupEvent extends CompanyEvent {

    private final ByteString previousPolicy;
    private final Group group;

    public DevicePolicyInheritedOnGroupEvent(ByteString companyId, ByteString previousPolicy, Group group) {
        super(companyId);
        this.previousPolicy = previousPolicy;
        this.group = group;
    }

    public ByteString getPreviousPolicy() {
        return previousPolicy;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("policyId", IdUtil.idAsString(previousPolicy))
                .add("group", group)
                .toString();
    }

    /**
     * Computed as 31 * (31 + h(previousPolicy)) + h(group), with nulls counting as 0. It stays
     * consistent with equals only while Group keeps its own hashCode consistent with its equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(previousPolicy, group);
    }

    /**
     * A subclass instance never equals this one, because getClass must match exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final DevicePolicyInheritedOnGroupEvent other = (DevicePolicyInheritedOnGroupEvent) obj;
        return Objects.equal(this.previousPolicy, other.previousPolicy) && Objects.equal(this.group, other.group);
    }

}
