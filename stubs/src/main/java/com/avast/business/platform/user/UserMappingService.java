// Small replacement written for this project: maps users to the accounts they may use.
package com.avast.business.platform.user;

public interface UserMappingService {
}
