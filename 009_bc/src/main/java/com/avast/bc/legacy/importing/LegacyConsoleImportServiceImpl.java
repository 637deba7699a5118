/*
 * Runs legacy migration metadata through the preprocessor and then through a
 * MigrationMetadataReader that drives a listener: a validating listener for validate, an importing
 * listener for migrate. Listeners are created fresh per call from the injected factories, keyed by
 * company id (and for import also by the ImportContext), and the reader is configured with the
 * company's origin and brand. Import failures surface as BusinessConsoleException, while
 * validation turns preprocessing IO failures into an incident inside the returned result.
 */
package com.avast.bc.legacy.importing;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.MigrationMetadataReader;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.IOMetadataIncident;
import com.avast.bc.legacy.importing.preprocessor.ImportMetadataPreprocessor;
import com.avast.bc.legacy.importing.validator.ValidatingMetadataListener;
import com.avast.bc.legacy.importing.validator.ValidationResult;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LegacyConsoleImportServiceImpl implements LegacyConsoleImportService {

	/**
	 * Builds a new validating listener per company id; each one collects incidents read back
	 * through result.
	 */
	private final Function<ByteString, ValidatingMetadataListener> validatingListenerFactory;

	/**
	 * Builds a new importing listener per company id and import context.
	 */
	private final BiFunction<ByteString, ImportContext, MigrationMetadataListener> importingListenerFactory;

	private final ImportMetadataPreprocessor metadataPreprocessor;

	private final CompanyService companyService;

	@Inject
	public LegacyConsoleImportServiceImpl(Function<ByteString, ValidatingMetadataListener> validatingListenerFactory,
			BiFunction<ByteString, ImportContext, MigrationMetadataListener> migratingListenerFactory,
			ImportMetadataPreprocessor metadataPreprocessor, CompanyService companyService) {
		this.validatingListenerFactory = validatingListenerFactory;
		this.importingListenerFactory = migratingListenerFactory;
		this.metadataPreprocessor = metadataPreprocessor;
		this.companyService = companyService;
	}

	@Override
	public void migrate(ByteString companyId, InputStream importStream, ImportContext context) {
		ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
		ArgumentAssertion.mustNotBeNull(importStream, "Migration metadata input stream");
		ArgumentAssertion.mustNotBeNull(context, "Import context");

		// Only IOException from preprocessing is caught here; failures during reading are wrapped
		// inside importPreprocessed with the same error code.
		try {
			InputStream preprocessedMetadata = metadataPreprocessor.preprocess(importStream);
			importPreprocessed(companyId, preprocessedMetadata, context);
		} catch (IOException exc) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.MIGRATION_IMPORT_ERROR, exc);
		}
	}

	private void importPreprocessed(ByteString companyId, InputStream preprocessedMetadata, ImportContext context) {
		// The listener is created outside the try, so an exception from the factory itself is not
		// wrapped.
		MigrationMetadataListener importer = importingListenerFactory.apply(companyId, context);
		try {
			Company company = companyService.get(companyId);
			MigrationMetadataReader reader = new MigrationMetadataReader(
					CompanyAttributes.of(company.getOrigin(), company.getBrand()), importer);
			reader.read(preprocessedMetadata);
		} catch (Exception exc) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.MIGRATION_IMPORT_ERROR, exc);
		}
	}

	@Override
	public ValidationResult validate(ByteString companyId, InputStream migrationStream) {
		ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
		ArgumentAssertion.mustNotBeNull(migrationStream, "Migration metadata input stream");

		try {
			InputStream metadata = metadataPreprocessor.preprocess(migrationStream);
			return validatePreprocessed(companyId, metadata);
		} catch (IOException exc) {
			// An IOException becomes a result holding a single IO incident instead of an
			// exception, so callers always get a ValidationResult to inspect.
			return ValidationResult.newResult()
					.message(new IOMetadataIncident(exc))
					.result();
		}
	}

	private ValidationResult validatePreprocessed(ByteString companyId, InputStream metadataReader) {
		ValidatingMetadataListener validator = validatingListenerFactory.apply(companyId);
		Company company = companyService.get(companyId);
		MigrationMetadataReader reader = new MigrationMetadataReader(
				CompanyAttributes.of(company.getOrigin(), company.getBrand()), validator);
		reader.read(metadataReader);
		// The result is read only after the reader has pushed the whole stream through the
		// listener, so it reflects all incidents found.
		return validator.result();
	}
}
