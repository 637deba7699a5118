// Small replacement written for this project: thrown when a signed-in user has no record in the database.
package com.avast.business.platform.user.exception;

import java.util.UUID;

public class UserMissingInDbException extends RuntimeException {

    public UserMissingInDbException(UUID userId) {
        super("User [" + userId + "] is missing in the database.");
    }
}
