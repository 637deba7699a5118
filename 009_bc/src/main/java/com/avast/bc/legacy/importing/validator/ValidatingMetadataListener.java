package com.avast.bc.legacy.importing.validator;

import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;

/**
 * A specification of a {@link MigrationMetadataListener} that provides a
 * {@link ValidationResult} which represents the data that were validated during processing.
 */
public interface ValidatingMetadataListener extends MigrationMetadataListener {

	/**
	 * Returns the messages collected so far together with the valid engines and groups.
	 */
	ValidationResult result();

}
