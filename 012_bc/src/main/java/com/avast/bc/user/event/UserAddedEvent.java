package com.avast.bc.user.event;

import com.avast.bc.common.api.user.User;
import com.google.protobuf.ByteString;

/**
 * Event indicates that user was added to business console.
 */
public final class UserAddedEvent extends UserManagementEvent {

    public UserAddedEvent(final User user,
                          final ByteString companyGroupId,
                          final ByteString companyId) {
        // The parent constructor takes companyId before companyGroupId, so the two ids swap places
        // here.
        super(user, companyId, companyGroupId);
    }

}
