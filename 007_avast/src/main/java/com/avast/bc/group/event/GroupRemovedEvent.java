package com.avast.bc.group.event;

import com.avast.bc.group.model.Group;
import com.google.common.base.MoreObjects;

/**
 * Event for a removed group. Equality and hashing use only the group's id, so two removal events
 * for the same group compare equal whatever else the group object holds.
 */
public final class GroupRemovedEvent extends GroupDomainEvent {

    public GroupRemovedEvent(Group group) {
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
        if (!(obj instanceof GroupRemovedEvent)) {
            return false;
        }
        GroupRemovedEvent that = (GroupRemovedEvent) obj;
        // Matches on group id only, so the two group objects themselves may differ.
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
