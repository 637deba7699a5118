package com.avast.bc.legacy.importing;

import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.google.protobuf.ByteString;

import java.io.InputStream;

/**
 * Reads legacy console metadata from a stream. The context passed to migrate carries the
 * validation result of the same data, so validate is expected to have run on it first.
 */
public interface LegacyConsoleImportService {

	/**
	 * Migrate data from the specified metadata input stream for the specified company.
	 *
	 * @param companyId
	 *            company id
	 * @param importStream
	 *            source stream from which to read the data
	 * @param context
	 *            import context
	 */
	void migrate(ByteString companyId, InputStream importStream, ImportContext context);

	/**
	 * Validate data from the specified metadata input stream for the specified company.
	 *
	 * @param companyId
	 *            company id
	 * @param migrationStream
	 *            source stream from which to read the data
	 * @return validation result
	 */
	ValidationResult validate(ByteString companyId, InputStream migrationStream);
}
