/*
 * Reports a required attribute that is absent at a given metadata position, naming the attribute
 * expected there.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;

public final class MissingAttributeIncident extends MetadataIncident
{
	private final String attributeName;

	public MissingAttributeIncident(MetadataContext context, String attributeName)
	{
		super(context);
		this.attributeName = attributeName;
	}

	public String attributeName()
	{
		return attributeName;
	}

	@Override
	public String description()
	{
		return "An attribute '" + attributeName + "' is expected on line " + context().lineNumber() + ", column " + context().columnNumber() + ".";
	}

	@Override
	public String toString()
	{
		return "MissingAttributeIncident[" + context() + ",attribute=" + attributeName() + "]";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MissingAttributeIncident)) {
			return false;
		}

		MissingAttributeIncident that = (MissingAttributeIncident) obj;

		// The context is compared before the name, and both must match, mirroring the fields
		// hashed below.
		if (!this.context().equals(that.context())) {
			return false;
		}

		return this.attributeName().equals(that.attributeName());
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		// This follows equals in order and fields: start at 17, multiply by 37 and add the context
		// hash, then multiply by 37 and add the name hash.
		result = 37 * result + context().hashCode();
		result = 37 * result + attributeName().hashCode();
		return result;
	}
}
