// Small replacement written for this project: marks the stored record of a console user.
package com.avast.business.platform.user.model;

public interface UserDbRecord {
}
