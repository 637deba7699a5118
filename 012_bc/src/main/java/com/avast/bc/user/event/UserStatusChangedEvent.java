/*
 * Signals that a user's status changed, and records who made the change. The status checks read
 * the status of the user passed in.
 */
package com.avast.bc.user.event;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.UserStatus;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

/**
 * Event indicates that user status was changed.
 */
public final class UserStatusChangedEvent extends UserManagementEvent {

    /**
     * The user who made the change. Unlike the affected user, this is not checked for null.
     */
    private final User currentUser;

    public UserStatusChangedEvent(final User user,
                                  final ByteString companyGroupId,
                                  final ByteString companyId,
                                  final User currentUser) {
        super(user, companyId, companyGroupId);
        this.currentUser = currentUser;
    }

    public User currentUser() {
        return currentUser;
    }

    /**
     * This and isUserActivated can both be false when the status is neither SUSPENDED nor ACTIVE.
     */
    public boolean isUserSuspended() {
        return getUser().getStatus() == UserStatus.SUSPENDED;
    }

    public boolean isUserActivated() {
        return getUser().getStatus() == UserStatus.ACTIVE;
    }


    @Override
    public String toString() {
        // Like the parent's output, but it also shows the user who made the change.
        return Objects.toStringHelper(this)
                .add("user", getUser())
                .add("companyGroupId", companyGroupId() == null ? null : Hex.encodeHexString(companyGroupId().toByteArray()))
                .add("currentUser", currentUser)
                .toString();
    }

}
