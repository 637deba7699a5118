/*
 * Event saying a group was created. Equality and hashing use only the group id, so events for the
 * same group are equal whatever their other group fields or timestamps.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Group;
import com.google.common.base.Objects;

/**
 * Event signalling that group was created.
 */
public final class GroupCreatedEvent extends GroupDomainEvent {

    public GroupCreatedEvent(Group group) {
        super(group);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("Group", getGroup())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true; // Instance equality
        }
        if (!(obj instanceof GroupCreatedEvent)) {
            return false;
        }
        GroupCreatedEvent that = (GroupCreatedEvent) obj;
        // ID equality
        return this.getGroup().getId().equals(that.getGroup().getId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // 17 * 37 is 629, so the hash is 629 plus the group id's hash.
        result = result * 37 + this.getGroup().getId().hashCode();
        return result;
    }
}
