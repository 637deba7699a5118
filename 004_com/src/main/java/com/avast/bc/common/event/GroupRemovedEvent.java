/*
 * Event saying a group was removed. Equality and hashing use only the group id, so two removal
 * events for the same group are equal regardless of their timestamps or other group fields.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Group;
import com.google.common.base.Objects;

/**
 * Event signalling that group was removed.
 */
public final class GroupRemovedEvent extends GroupDomainEvent {

    public GroupRemovedEvent(Group group) {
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
        if (!(obj instanceof GroupRemovedEvent)) {
            return false;
        }
        GroupRemovedEvent that = (GroupRemovedEvent) obj;
        // ID equality
        return this.getGroup().getId().equals(that.getGroup().getId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // This is the same formula GroupCreatedEvent uses; instanceof in equals still keeps the
        // two event types unequal.
        result = result * 37 + this.getGroup().getId().hashCode();
        return result;
    }
}
