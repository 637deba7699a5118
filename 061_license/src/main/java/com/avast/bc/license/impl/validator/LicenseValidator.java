package com.avast.bc.license.impl.validator;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;

import java.time.Clock;
import java.time.Instant;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Content validation of a single license definition.
 */
@Named
public class LicenseValidator {

	private final Clock clock;

	private final LicenseSettings licenseSettings;

	@Inject
	public LicenseValidator(Clock clock, LicenseSettings licenseSettings) {
		this.clock = clock;
		this.licenseSettings = licenseSettings;
	}

	/**
	 * Calculates the status of the license definition according to its expiration.
	 *
	 * @param maybeDefinition the definition to be checked
	 * @return the status describing the license expiration
	 * @see com.avast.bc.license.model.LicenseFileStatus
	 */
	public LicenseFileStatus validate(Optional<LicenseDefinition> maybeDefinition) {
		if (!maybeDefinition.isPresent()) {
			return LicenseFileStatus.NOT_IMPORTED;
		}

		LicenseDefinition definition = maybeDefinition.get();
		if (!checkDefinitionStructure(definition)) {
			return LicenseFileStatus.INVALID;
		}

		return expirationStatus(definition);
	}

	/**
	 * Calculates the status of the license definition according to its expiration. In contrast to
	 * validate(Optional<LicenseDefinition>) the definition structure check is omitted (valid structure
	 * is expected).
	 *
	 * @param definition the definition to be checked
	 * @return the status describing the license expiration
	 * @see com.avast.bc.license.model.LicenseFileStatus
	 */
	public LicenseFileStatus expirationStatus(LicenseDefinition definition) {
		long minUpdateValidThru = definition.getLicenseCertificates()
				.stream()
				.filter(this::isValidCertificateStructure)
				.map(LicenseCertificate::getUpdateValidThruMillis)
				.min(Long::compare)
				.get();
		long validThruThreshold = computeExpireSoonThreshold(minUpdateValidThru);

		long now = clock.millis();
		if (now >= minUpdateValidThru) {
			return LicenseFileStatus.EXPIRED;
		} else if (now >= validThruThreshold) {
			return LicenseFileStatus.EXPIRE_SOON;
		} else {
			return LicenseFileStatus.VALID;
		}
	}

	/**
	 * Checks whether customer name is valid.
	 *
	 * @param customerName the customer name
	 * @return true if customer name is not null and not empty
	 */
	boolean isValidCustomerName(String customerName) {
		return customerName != null && !customerName.isEmpty();
	}

	/**
	 * Checks whether customer number value is valid.
	 *
	 * @param customerNumber the customer number
	 * @return true if customer number is not null
	 */
	boolean isValidCustomerNumber(Integer customerNumber) {
		return customerNumber != null;
	}

	/**
	 * Checks whether customer number string is valid.
	 *
	 * @param customerNumber the customer number
	 * @return true if customer number is not null, not empty and is numeric
	 */
	boolean isValidCustomerNumber(String customerNumber) {
		return customerNumber != null && !customerNumber.isEmpty() && customerNumber.matches("^[\\d]+$");
	}

	/**
	 * Checks whether customer company is valid.
	 *
	 * @param companyName the customer's company name
	 * @return the customer's company name is always valid
	 */
	boolean isValidCustomerCompany(String companyName) {
		return true;
	}

	/**
	 * Checks whether business feature is valid.
	 *
	 * @param feature the feature name
	 * @return true if feature is not null
	 */
	boolean isValidBusinessFeature(BCLicenseFeature feature) {
		return feature != null;
	}

	/**
	 * Checks whether license id is valid.
	 *
	 * @param licenseId the license id
	 * @return true if license id is not null and not empty
	 */
	boolean isValidLicenseId(String licenseId) {
		return licenseId != null && !licenseId.isEmpty();
	}

	/**
	 * Checks whether feature name is valid.
	 *
	 * @param feature the feature name
	 * @return true if feature is equals 'AV_BUSINESS'
	 */
	boolean isValidFeature(String feature) {
		return feature != null && feature.equals("AV_BUSINESS");
	}

	/**
	 * Checks whether feature name is valid.
	 *
	 * @param feature the feature name
	 * @return true if the feature's string form equals 'AV_BUSINESS'
	 */
	boolean isValidFeature(ProductFeatureName feature) {
		return feature != null && isValidFeature(feature.toString());
	}

	/**
	 * Checks whether product license family is valid.
	 *
	 * @param licenseFamily the product license family
	 * @return true if license family is equals 'AvBusiness'
	 */
	boolean isValidLicenseFamily(String licenseFamily) {
		return licenseFamily != null && licenseFamily.equals("AvBusiness");
	}

	/**
	 * Checks whether product license family is valid.
	 *
	 * @param licenseFamily the product license family
	 * @return true if the license family's string form equals 'AvBusiness'
	 */
	boolean isValidLicenseFamily(ProductLicenseFamily licenseFamily) {
		return licenseFamily != null && isValidLicenseFamily(licenseFamily.toString());
	}

	/**
	 * Checks whether product license count is valid.
	 *
	 * @param count the product license count
	 * @return true if license count is not null and greater than zero
	 */
	boolean isValidCount(Long count) {
		return count != null && count > 0;
	}

	/**
	 * Checks whether product license issued time is valid.
	 *
	 * @param issuedTime the product license issued time (unix epoch seconds)
	 * @return false if license issued time is null or not in past, otherwise True
	 */
	boolean isValidIssuedTime(Long issuedTime) {
		if (issuedTime == null) {
			return false;
		}

		long issuedTimeMillis = Instant.ofEpochSecond(issuedTime).toEpochMilli();
		return issuedTimeMillis < clock.millis();
	}

	/**
	 * Checks whether product license update valid thru time is valid.
	 *
	 * @param updateValidThru the product license update valid thru time (unix epoch seconds)
	 * @return true if license update valid thru is not null and greater than zero
	 */
	boolean isValidUpdateValidThru(Long updateValidThru) {
		return updateValidThru != null && updateValidThru > 0;
	}

	/**
	 * Checks whether product license update valid thru time is not expired (regardless of expired
	 * threshold).
	 *
	 * @param updateValidThru the product license update valid thru time (unix epoch seconds)
	 * @return true if license update valid thru is after current time
	 */
	boolean isExpiredUpdateValidThru(Long updateValidThru) {
		if (updateValidThru == null) {
			return false;
		}

		long updateValidThruMillis = Instant.ofEpochSecond(updateValidThru).toEpochMilli();
		return updateValidThruMillis > clock.millis();
	}

	/**
	 * Checks whether the product license type is valid.
	 *
	 * @param licenseType the product license type
	 * @return true if license type is one of SL_LICENSED, DEFAULT, AV_DEMO or AV_RELEASE
	 * @see com.avast.bc.common.model.internal.product.LicenseType
	 */
	boolean isValidLicenseType(LicenseType licenseType) {
		LicenseType[] valid = new LicenseType[]{LicenseType.SL_LICENSED, LicenseType.DEFAULT,
				LicenseType.AV_DEMO, LicenseType.AV_RELEASE};
		return licenseType != null && Stream.of(valid).anyMatch(Predicate.isEqual(licenseType));
	}

	/**
	 * Checks whether the product code is valid.
	 *
	 * @param productCode the product code
	 * @return true if product code is not null and is PREMIUM or PRO
	 * @see com.avast.bc.common.model.internal.product.ProductCode
	 * @see com.avast.bc.common.model.internal.product.ProductCode#PREMIUM
	 * @see com.avast.bc.common.model.internal.product.ProductCode#PRO
	 */
	boolean isValidProductCode(ProductCode productCode) {
		return productCode != null && (productCode == ProductCode.PREMIUM || productCode == ProductCode.PRO);
	}

	private boolean checkDefinitionStructure(LicenseDefinition definition) {
		if (!isValidCustomerName(definition.getCustomerName())) {
			return false;
		}

		if (!isValidCustomerNumber(definition.getCustomerNumber())) {
			return false;
		}

		if (!isValidCustomerCompany(definition.getCustomerCompany())) {
			return false;
		}

		// at least one certificate must be valid
		if (definition.getLicenseCertificates().stream().noneMatch(this::isValidCertificateStructure)) {
			return false;
		}

		return true;
	}

	private long computeExpireSoonThreshold(long updateValidThru) {
		long threshold = new DateTime(updateValidThru, DateTimeZone.UTC)
				.minusDays(licenseSettings.getExpireSoonThresholdDays())
				.getMillis();
		return threshold;
	}

	private boolean isValidCertificateStructure(LicenseCertificate certificate) {
		return isValidLicenseId(certificate.getLicenseId()) &&
				isValidIssuedTime(certificate.getIssued()) &&
				isValidUpdateValidThru(certificate.getUpdateValidThru()) &&
				isValidCount(certificate.getCount()) &&
				isValidFeature(certificate.getFeature()) &&
				isValidLicenseType(certificate.getLicenseType()) &&
				isValidLicenseFamily(certificate.getLicenseFamily()) &&
				isValidProductCode(certificate.getProductCode());
	}
}
