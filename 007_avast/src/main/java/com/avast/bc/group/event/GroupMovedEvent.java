package com.avast.bc.group.event;

import com.avast.bc.group.model.Group;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * Event for a group that was moved under a new parent. It keeps the id of the parent the group had
 * before the move. Two events are equal only when both the group id and the previous parent id
 * match. For example, moving group G away from parent A and later away from parent B gives two
 * events that are not equal.
 */
public final class GroupMovedEvent extends GroupDomainEvent {

    private final ByteString previousParentGroupId;

    public GroupMovedEvent(Group group, ByteString previousParentGroupId) {
        super(group);
        this.previousParentGroupId = previousParentGroupId;
    }

    public ByteString getPreviousParentGroupId() {
        return previousParentGroupId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("Group", getGroup())
                .add("PreviousParentGroupId", getPreviousParentGroupId()).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupMovedEvent)) {
            return false;
        }
        GroupMovedEvent that = (GroupMovedEvent) obj;
        // Calls equals on both ids directly, so the group id and the previous parent id must be
        // non-null for this comparison to work.
        return this.getGroup().getId().equals(that.getGroup().getId()) && this.getPreviousParentGroupId().equals(that.getPreviousParentGroupId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + this.getGroup().getId().hashCode();
        // Folds in the previous parent id after the group id, mirroring the two fields that equals
        // checks.
        result = 37 * result + this.getPreviousParentGroupId().hashCode();
        return result;
    }

}
