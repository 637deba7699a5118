/*
 * Reports an attribute whose value failed validation, identified by the attribute's name and its
 * position in the metadata.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;

public final class InvalidAttributeValueIncident extends MetadataIncident
{
	private final String attributeName;

	public InvalidAttributeValueIncident(MetadataContext context, String attributeName)
	{
		super(context);
		this.attributeName = attributeName;
	}

	@Override
	public String description()
	{
		return "Attribute '" + attributeName + "' on line " + context().lineNumber() + ", column " + context().columnNumber() + " is invalid value.";
	}

	public String attributeName()
	{
		return attributeName;
	}

	@Override
	public String toString()
	{
		return "InvalidAttributeValueIncident[" + attributeName() + "]";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof InvalidAttributeValueIncident)) {
			return false;
		}

		InvalidAttributeValueIncident that = (InvalidAttributeValueIncident) obj;

		// Both position and name must match, so the same attribute name at another position is a
		// separate incident.
		if (!this.context().equals(that.context())) {
			return false;
		}

		return this.attributeName().equals(that.attributeName());
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		// Uses the 17/37 combination over the same two fields that equals compares, so equal
		// incidents always hash alike.
		result = 37 * result + context().hashCode();
		result = 37 * result + attributeName().hashCode();
		return result;
	}
}
