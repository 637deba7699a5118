/*
 * Event saying a group moved to another parent, holding the group and the id of the parent it
 * left. Two events are equal only when both the group id and the previous parent id match, and the
 * hash combines the same two values.
 */
package com.avast.bc.common.event;

import com.avast.bc.common.model.db.Group;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Event signalling that group was moved to another parent group.
 */
public final class GroupMovedEvent extends GroupDomainEvent {

    private final ByteString previousParentGroupId;

    public GroupMovedEvent(Group group, ByteString previousParentGroupId) {
        super(group);
        // The previous parent id is not checked here, but equals and hashCode call methods on it,
        // so it needs to be non-null.
        this.previousParentGroupId = previousParentGroupId;
    }

    public ByteString getPreviousParentGroupId() {
        return previousParentGroupId;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("Group", getGroup())
                .add("PreviousParentGroupId", getPreviousParentGroupId())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true; // Instance equality
        }
        if (!(obj instanceof GroupMovedEvent)) {
            return false;
        }
        GroupMovedEvent that = (GroupMovedEvent) obj;
        // ID equality
        return this.getGroup().getId().equals(that.getGroup().getId())
                && this.getPreviousParentGroupId().equals(that.getPreviousParentGroupId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // For example, the result is (629 + groupIdHash) * 37 + previousParentHash.
        result = result * 37 + this.getGroup().getId().hashCode();
        result = result * 37 + this.getPreviousParentGroupId().hashCode();
        return result;
    }
}
