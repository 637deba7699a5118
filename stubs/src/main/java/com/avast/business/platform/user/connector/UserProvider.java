// Small replacement written for this project: the identity provider's user links and lookups.
package com.avast.business.platform.user.connector;

public interface UserProvider {
}
