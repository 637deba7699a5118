/*
 * Base for validation messages that stores the metadata position they share and redeclares
 * description, toString, equals and hashCode as abstract, so every concrete message must define
 * its own text and equality.
 */
package com.avast.bc.legacy.importing.metadata.model.validation;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;

abstract class AbstractMetadataValidationMessage implements MetadataValidationMessage
{
	private final MetadataContext context;

	protected AbstractMetadataValidationMessage(MetadataContext context)
	{
		this.context = context;
	}

	@Override
	public final MetadataContext context()
	{
		return context;
	}

	@Override
	public abstract String description();

	@Override
	public abstract String toString();

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();
}
