/*
 * Thrown when a login key has reached its failure limit; the message names the key.
 */
package com.avast.bc.web.security.credentials;

import com.avast.business.exception.BusinessConsoleException;

public class TooManyInvalidCredentialsException extends BusinessConsoleException
{
	public TooManyInvalidCredentialsException(InvalidCredentialsKey key)
	{
		super(String.format("Number of attempts exceed limit. [%s]", key.toString()));
	}
}
