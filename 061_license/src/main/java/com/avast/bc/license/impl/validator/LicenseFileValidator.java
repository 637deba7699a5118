/*
 * Collects parser events for a license file and judges its content. Signature state and
 * per-section results are recorded in the metadata object as events arrive. Customer-property
 * errors go straight into messages. Certificate errors wait in postponedMessages until
 * onLicenseEnd, which copies them in only when the metadata reports the license invalid. Success
 * therefore depends on onLicenseEnd having run after the certificate events.
 */
package com.avast.bc.license.impl.validator;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.impl.validator.model.LicenseFileValidationMetadata;
import com.avast.bc.license.parser.LicenseFileParserListener;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks content of the license file based on stream of data.
 * <p/>
 * Validator is able to check metadata, signature and details of each section of the file.
 * <p/>
 * <p>
 * Validator is passive - if the reading returns specific event from parser the validation method of the validator
 * is called. The validator is not able to stop or abort the parsing process.
 *
 */
public final class LicenseFileValidator implements LicenseFileParserListener {

	/**
	 * Errors that make the file fail; isSuccess is true only while this list is empty.
	 */
	private final List<String> messages = new ArrayList<>();

	/**
	 * Certificate-level errors held back so that a faulty section does not fail the file when the
	 * metadata still reports it valid.
	 */
	private final List<String> postponedMessages = new ArrayList<>();

	private LicenseValidator licenseValidator;

	private LicenseFileValidationMetadata metadata;

	public LicenseFileValidator(LicenseValidator licenseValidator) {
		this.licenseValidator = licenseValidator;
		this.metadata = new LicenseFileValidationMetadata();
	}

	@Override
	public void onSignature(String signature, ByteString strippedContent) {
		// Any null or empty part marks the signature invalid; the resulting message is added
		// later, in onLicenseEnd.
		if (signature == null || signature.isEmpty() || strippedContent == null || strippedContent.isEmpty()) {
			metadata.signatureIsInvalid();
		} else {
			metadata.signatureIsValid();
		}
	}

	@Override
	public void onLicenseStart(String customerName, String customerNumber, String companyName) {

		if (!licenseValidator.isValidCustomerName(customerName)) {
			addNotDefinedPropertyError("CustomerName");
		}

		if (!licenseValidator.isValidCustomerNumber(customerNumber)) {
			addNotDefinedPropertyError("CustomerNumber");
		}

		if (!licenseValidator.isValidCustomerCompany(companyName)) {
			addNotDefinedPropertyError("CompanyName");
		}

		metadata.unmarkSections();
	}

	@Override
	public void onLicenseEnd() {
		if (!metadata.isValidSignature()) {
			messages.add("The license file signature is not valid.");
		}
		// Postponed certificate errors are copied in only here, so before this call isSuccess
		// reflects customer properties and nothing else.
		if (!metadata.isValid()) {
			messages.add("There are no valid certificates in license key.");
			messages.addAll(postponedMessages);
		}
	}

	@Override
	public void onCertificateStart(String section, String licenseId, Long issuedDate, Long updateValidThru, Long count,
			String feature,
			String licenseFamily, LicenseType licenseType, ProductCode productCode) {
		// Every check runs even after an earlier one fails, so each problem in the section gets
		// its own postponed message.
		boolean valid = true;

		if (!licenseValidator.isValidLicenseId(licenseId)) {
			addPostponedNotValidPropertyError("LicenseId");
			valid = false;
		}

		if (!licenseValidator.isValidIssuedTime(issuedDate)) {
			addPostponedNotDefinedPropertyError("Issued");
			valid = false;
		}

		if (!licenseValidator.isValidUpdateValidThru(updateValidThru)) {
			addPostponedNotDefinedPropertyError("UpdateValidThru");
			valid = false;
		}

		if (!licenseValidator.isValidCount(count)) {
			addPostponedNotDefinedPropertyError("LicenseCount");
			valid = false;
		}

		if (!licenseValidator.isValidFeature(feature)) {
			addPostponedNotValidPropertyError("Feature");
			valid = false;
		}

		if (!licenseValidator.isValidLicenseType(licenseType)) {
			addPostponedNotValidPropertyError("LicenseType");
			valid = false;
		}

		if (!licenseValidator.isValidLicenseFamily(licenseFamily)) {
			addPostponedNotValidPropertyError("LicenseFamily");
			valid = false;
		}

		if (!licenseValidator.isValidProductCode(productCode)) {
			postponedMessages.add("Calculated product code is not valid for this kind of installation.");
			valid = false;
		}

		// The called method returns true while the time is still ahead, so this branch catches
		// past and null values. For example, 100 seconds is 100000 ms, which is not greater than a
		// clock at 200000 ms, so the section is marked expired.
		if (!licenseValidator.isExpiredUpdateValidThru(updateValidThru)) {
			postponedMessages.add(String.format("Product license '%s' has been expired.", feature));
			metadata.markSectionAsExpired(section);
			valid = false;
		}

		// A section is marked valid only if no check above failed; an expired section is marked
		// expired instead.
		if (valid) {
			metadata.markSectionAsValid(section);
		}
	}

	@Override
	public void onCertificateFeature(String section, BCLicenseFeature feature) {
		// an invalid feature makes an otherwise valid section invalid
		if (metadata.isSectionValid(section) && !licenseValidator.isValidBusinessFeature(feature)) {
			addPostponedNotDefinedPropertyError("Feature");
			// Removing the valid mark lets onLicenseEnd see the license as having fewer valid
			// sections.
			metadata.unmarkValidSection(section);
		}
	}

	@Override
	public void onCertificateEnd(String section) {
		// all processed information are aggregated in validation metadata
	}

	public List<String> getMessages() {
		return messages;
	}

	public boolean isSuccess() {
		return messages.isEmpty();
	}

	public LicenseFileValidationMetadata getValidationMetadata() {
		return metadata;
	}

	private void addNotDefinedPropertyError(String property) {
		messages.add(String.format("Property '%s' must be defined and must not be empty.", property));
	}

	private void addPostponedNotDefinedPropertyError(String property) {
		postponedMessages.add(String.format("Property '%s' must be defined and must not be empty.", property));
	}

	private void addPostponedNotValidPropertyError(String property) {
		postponedMessages.add(String.format("Property '%s' must be defined and must be valid.", property));
	}
}
