// Small replacement written for this project: thrown when a user has no record in the database.
package com.avast.business.platform.user.exception;

public class UserMissingInDbException {
}
