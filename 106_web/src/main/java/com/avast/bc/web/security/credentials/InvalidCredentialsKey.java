package com.avast.bc.web.security.credentials;

import com.google.common.base.Objects;

/**
 * What failed sign-ins are counted by: a user name or a client address, depending on the
 * blocking strategy. Equal values count together.
 */
public final class InvalidCredentialsKey
{
	private final String value;

	public InvalidCredentialsKey(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		return Objects.equal(value, ((InvalidCredentialsKey) o).value);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(value);
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
