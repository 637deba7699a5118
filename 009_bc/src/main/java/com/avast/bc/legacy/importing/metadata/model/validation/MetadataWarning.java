/*
 * The warning kind of validation message, kept apart from incidents by type; it adds nothing
 * beyond the stored context.
 */
package com.avast.bc.legacy.importing.metadata.model.validation;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;

public abstract class MetadataWarning extends AbstractMetadataValidationMessage
{
	public MetadataWarning(MetadataContext context)
	{
		super(context);
	}
}
