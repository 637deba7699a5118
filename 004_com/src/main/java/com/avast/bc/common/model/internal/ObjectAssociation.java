/*
 * Identifies the owner of an object by a company group id and an optional company id. Either id
 * may be null, as the shorter constructors leave them unset. Equality and hashing cover both ids.
 */
package com.avast.bc.common.model.internal;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class ObjectAssociation
{
	private final ByteString companyGroupId;
	private final ByteString companyId;

	public ObjectAssociation(ByteString companyGroupId, ByteString companyId)
	{
		this.companyGroupId = companyGroupId;
		this.companyId = companyId;
	}

	/**
	 * Association with a group only. The company id stays null.
	 */
	public ObjectAssociation(ByteString companyGroupId)
	{
		this(companyGroupId, null);
	}

	public ObjectAssociation()
	{
		this(null, null);
	}

	public ByteString getCompanyGroupId()
	{
		return companyGroupId;
	}

	public ByteString getCompanyId()
	{
		return companyId;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// Uses instanceof instead of a class comparison, so an instance of a subclass can equal an
		// ObjectAssociation with the same ids.
		if (!(o instanceof ObjectAssociation))
		{
			return false;
		}
		ObjectAssociation that = (ObjectAssociation)o;
		// Objects.equal is null-safe, so two associations whose company ids are both null compare
		// equal.
		return Objects.equal(companyGroupId, that.companyGroupId) &&
			Objects.equal(companyId, that.companyId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(companyGroupId, companyId);
	}
}
