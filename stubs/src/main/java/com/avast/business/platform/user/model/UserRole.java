// Small replacement written for this project: the role given to a user.
package com.avast.business.platform.user.model;

public interface UserRole {
}
