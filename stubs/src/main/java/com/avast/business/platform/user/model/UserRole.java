// Small replacement written for this project: marks the stored role that is given to users.
package com.avast.business.platform.user.model;

public interface UserRole {
}
