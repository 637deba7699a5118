/*
 * Reports an engine attribute whose value does not match an expected format, keeping the name, the
 * value found and a format hint for the message text.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;

public final class InvalidEngineValueIncident extends MetadataIncident
{
	private final String attributeName;
	private final String attributeValue;
	private final String expectedFormat;

	/**
	 * The parameters are called property but are stored in the attribute fields; their order is
	 * name, value, expected format.
	 */
	public InvalidEngineValueIncident(MetadataContext context, String propertyName, String propertyValue, String expectedFormat)
	{
		super(context);

		this.attributeName = propertyName;
		this.attributeValue = propertyValue;
		this.expectedFormat = expectedFormat;
	}

	public String attributeName()
	{
		return attributeName;
	}

	public String attributeValue()
	{
		return attributeValue;
	}

	@Override
	public String description()
	{
		return "Engine on line " + context().lineNumber() + ", column " + context().columnNumber() + " has an attribute '" + attributeName + "' whose value is invalid: '" + attributeValue + "'. The expected format is " + expectedFormat + ".";
	}

	@Override
	public String toString()
	{
		return "InvalidEngineValueIncident[" + attributeName() + ": " + attributeValue() + "]";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof InvalidEngineValueIncident)) {
			return false;
		}

		InvalidEngineValueIncident that = (InvalidEngineValueIncident) obj;

		if (!this.context().equals(that.context())) {
			return false;
		}

		if (!this.attributeName().equals(that.attributeName())) {
			return false;
		}

		// expectedFormat takes no part in equality, so incidents that differ only in the hint
		// compare equal.
		return this.attributeValue().equals(that.attributeValue());
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + context().hashCode();
		result = 37 * result + attributeName().hashCode();
		// The hash mixes the same three fields that equals compares, in the same order.
		result = 37 * result + attributeValue().hashCode();
		return result;
	}
}
