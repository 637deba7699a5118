package com.avast.bc.license.impl.validator;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.license.model.ValidationResult;
import com.avast.bc.license.parser.LicenseFileFactory;
import com.avast.bc.license.parser.LicenseFileParser;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.ini4j.InvalidFileFormatException;

/**
 * ImportedLicenseFileValidator can validate the content of the license file.
 *
 * <p>
 * During validation the file is read by LicenseFileParser and the progress is reported to LicenseFileValidator.
 * Only if the validation succeeds the file is parsed again by LicenseFileFactory to create the license definition.
 *
 * @see LicenseFileParser
 * @see LicenseFileValidator
 */
@Named
public class ImportedLicenseFileValidator {

	private final LicenseValidator licenseValidator;

	@Inject
	public ImportedLicenseFileValidator(LicenseValidator licenseValidator) {
		this.licenseValidator = licenseValidator;
	}

	/**
	 * Validates license content.
	 *
	 * @param companyId the BC customer id(ByteString)
	 * @param data the data of the candidate license file
	 * @return the structure contains the result of validation
	 */
	public ValidationResult validate(ByteString companyId, ByteString data) {
		ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
		ArgumentAssertion.mustNotBeNull(data, "License file input stream");

		try {
			LicenseFileParser parser = new LicenseFileParser();

			LicenseFileValidator validator = new LicenseFileValidator(licenseValidator);
			parser.parse(data, validator);

			if (!validator.isSuccess()) {
				return ValidationResult.create().withStatus(LicenseFileStatus.fromValidationMetadata(validator.getValidationMetadata()))
						.hasFailure(validator.getMessages()).result();
			}

			LicenseFileFactory factory = new LicenseFileFactory(validator.getValidationMetadata());
			parser.parse(data, factory);
			LicenseDefinition licenseDefinition = factory.getLicense();

			LicenseFileStatus status = licenseValidator.expirationStatus(licenseDefinition);

			return ValidationResult.create().withStatus(status).withExtract(licenseDefinition).hasSuccess().result();

		} catch (IOException | BusinessConsoleException e) {
			List<String> errorMessages = new ArrayList<>();
			if (e instanceof InvalidFileFormatException) {
				errorMessages.add("An error occurred during validation: Invalid file format.");
			} else {
				errorMessages.add("An error occurred during validation: " + e.getMessage());
			}

			return ValidationResult.create().withStatus(LicenseFileStatus.CORRUPTED).hasFailure(errorMessages).result();
		}
	}

}
