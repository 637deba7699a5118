package com.avast.bc.group.event;

import com.avast.bc.group.model.Group;
import com.google.common.base.MoreObjects;

/**
 * Event published by the policy applicator after an inheriting group has copied its parent's
 * device policy and saved the new effective policy. Equality and hashing use only the group's id,
 * so repeated updates of one group produce equal events.
 */
public final class GroupEffectivePolicyUpdatedEvent extends GroupDomainEvent {

    public GroupEffectivePolicyUpdatedEvent(Group group) {
        super(group);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("Group", getGroup()).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupEffectivePolicyUpdatedEvent)) {
            return false;
        }
        GroupEffectivePolicyUpdatedEvent that = (GroupEffectivePolicyUpdatedEvent) obj;
        // Matches on id alone: two events for the same group are equal even if the stored policy
        // ids differ.
        return this.getGroup().getId().equals(that.getGroup().getId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes the id alone so that hashCode stays consistent with equals.
        result = 37 * result + this.getGroup().getId().hashCode();
        return result;
    }

}
