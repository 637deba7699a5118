/*
 * Event for an updated user, carrying the user with company and company group ids as protobuf
 * ByteStrings, all passed unchanged to UserManagementEvent.
 */
package com.avast.bc.user.event;

import com.avast.bc.common.api.user.User;
import com.google.protobuf.ByteString;

public final class UserUpdatedEvent extends UserManagementEvent {
    public UserUpdatedEvent(User user, ByteString companyId, ByteString companyGroupId) {
        super(user, companyId, companyGroupId);
    }
}
