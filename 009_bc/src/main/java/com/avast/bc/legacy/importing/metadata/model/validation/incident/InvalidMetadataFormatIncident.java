/*
 * Incident identified solely by its metadata position, so its equality and hashing depend on the
 * context alone.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;

// an error of metadata file format/structure
public final class InvalidMetadataFormatIncident extends MetadataIncident
{
	public InvalidMetadataFormatIncident(MetadataContext context)
	{
		super(context);
	}

	@Override
	public String toString()
	{
		// The text comes from MetadataContext's own toString.
		return "InvalidMetadataFormatIncident[" + context() + "]";
	}

	@Override
	public String description()
	{
		return "Provided metadata is in an invalid form. " + "See line " + context().lineNumber() + ", column " + context().columnNumber() + ".";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof InvalidMetadataFormatIncident)) {
			return false;
		}

		InvalidMetadataFormatIncident that = (InvalidMetadataFormatIncident) obj;
		return context().equals(that.context());
	}

	@Override
	public int hashCode()
	{
		// The 17 seed and 37 multiplier are applied to the single field that equals compares.
		int result = 17;
		result = 37 * result + context().hashCode();
		return result;
	}
}
