/*
 * Signals that a user has no business console database record. Both constructors tag it with the
 * USER_NOT_FOUND error code.
 */
package com.avast.bc.user.exception;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

public class UserMissingInDB extends BusinessConsoleException {
    /**
     * Used when an external user has no matching DB row. The message names its id and primary
     * email.
     */
    public UserMissingInDB(final ExternalUser externalUser) {
        super("User is not present in DB, user:" + externalUser.getId() + ", email: " + externalUser.getPrimaryEmail(),
                BusinessConsoleErrorCodeCommon.USER_NOT_FOUND);
    }

    /**
     * Used when a lookup by raw id finds nothing. IdUtil formats the id for the message.
     */
    public UserMissingInDB(final ByteString userId) {
        super(String.format("User not found in DB, user: [%s]", IdUtil.idAsString(userId)), BusinessConsoleErrorCodeCommon.USER_NOT_FOUND);
    }
}
