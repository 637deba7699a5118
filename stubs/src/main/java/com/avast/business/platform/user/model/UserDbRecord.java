// Small replacement written for this project: the stored record of a console user.
package com.avast.business.platform.user.model;

public interface UserDbRecord {
}
