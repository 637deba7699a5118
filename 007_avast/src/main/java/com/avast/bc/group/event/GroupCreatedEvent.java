/*
 * Event raised for a newly created group. Equality and hashing use only the group's id, so two
 * events for the same group compare equal even when other fields of the group differ.
 */
package com.avast.bc.group.event;

import com.avast.bc.group.model.Group;
import com.google.common.base.MoreObjects;

public final class GroupCreatedEvent extends GroupDomainEvent {

    public GroupCreatedEvent(Group group) {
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
        if (!(obj instanceof GroupCreatedEvent)) {
            return false;
        }
        GroupCreatedEvent that = (GroupCreatedEvent) obj;
        // Ids are compared with equals, so both events must carry a group with a non-null id.
        return this.getGroup().getId().equals(that.getGroup().getId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Mixes only the id with 17 and 37, which keeps hashCode consistent with equals.
        result = 37 * result + this.getGroup().getId().hashCode();
        return result;
    }

}
