/*
 * A validation finding: its position in the metadata and a readable explanation.
 */
package com.avast.bc.legacy.importing.metadata.model.validation;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;

public interface MetadataValidationMessage
{
	MetadataContext context();

	String description();
}
