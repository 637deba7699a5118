/*
 * Picks the key under which failed logins are counted for a given username.
 */
package com.avast.bc.web.security.credentials.strategy;

import com.avast.bc.web.security.credentials.InvalidCredentialsKey;

public interface BlockedBasedOnStrategy
{
	InvalidCredentialsKey get(String username);
}
