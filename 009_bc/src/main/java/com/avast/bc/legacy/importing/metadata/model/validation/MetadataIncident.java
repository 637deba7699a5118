/*
 * The incident kind of validation message, told apart from warnings by type; it adds nothing
 * beyond the stored context.
 */
package com.avast.bc.legacy.importing.metadata.model.validation;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;

public abstract class MetadataIncident extends AbstractMetadataValidationMessage
{
	public MetadataIncident(MetadataContext context)
	{
		super(context);
	}
}
