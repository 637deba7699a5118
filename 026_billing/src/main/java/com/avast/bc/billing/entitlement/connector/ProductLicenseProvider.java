package com.avast.bc.billing.entitlement.connector;

import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.model.ProductLicenseData;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Optional;

/**
 * Connector for license keys, their association with companies, and trial licenses.
 * createTrialLicense makes a stand-alone trial, while addTrialLicense adds one under an existing
 * wrapping license with a given seat count. Both return the new license key. Lookups that may find
 * nothing, getExternalLicenseId and getLicenseOrderInfo, return an Optional.
 */
public interface ProductLicenseProvider {

    /**
     * Removes association between license key and company ID.
     *
     * @param licenseKey license key which should be removed from association with company
     * @param companyId ID of the company
     */
    void removeAssociation(String licenseKey, ByteString companyId);

    /**
     * Creates association between license key and company ID.
     *
     * @param licenseKey license key which should be associated with company
     * @param companyId ID of the company
     */
    void associate(String licenseKey, ByteString companyId);

    /**
     * Check if license is associated with some company.
     * @param licenseKey license key to check
     * @return true if license is associated with some company
     */
    boolean isAssociated(String licenseKey);

    /**
     * Get last valid associated external license id by company.
     */
    Optional<String> getExternalLicenseId(ByteString companyId);

    /**
     * Returns active or inactive licenses and license warnings for given external license ID.
     *
     * @param externalLicenseId external license ID
     * @param applyActivation   whether the inactive trial license should be applied
     *
     * @return active or inactive (if required) trial or free license and warnings
     */
    ProductLicenseData getLicensesByExternalId(String externalLicenseId, boolean applyActivation);

    /**
     * Creates new trial license and returns its ID (aka <code>licenseKey</code>).
     *
     * @param product             product to get the trial for
     * @param preactivateTrial    trial should be activated as soon as it is created
     * @param brand               brand of the reseller if the company was created by a reseller, otherwise {@link com.avast.business.branding.Brand.MAIN}
     *
     * @return license key of the new trial license
     */
    String createTrialLicense(ProductEdition product, boolean preactivateTrial, Brand brand);

    /**
     * Creates and adds new trial license.
     *
     * @param product               product to get the trial for
     * @param wrappingLicenseKey    external ID of the wrapping license
     * @param seats                 trial seats
     * @param preactivateTrial      trial should be activated as soon as it is created
     * @param brand                 brand of the reseller if the company was created by a reseller, otherwise {@link com.avast.business.branding.Brand.MAIN}
     *
     * @return license key of the new trial license
     */
    String addTrialLicense(ProductEdition product, String wrappingLicenseKey, int seats, boolean preactivateTrial, Brand brand);

    /**
     * Returns information about order that created the license.
     *
     * @param licenseKey license key
     * @return info about the order which created the license
     */
    Optional<LicenseOrderInfo> getLicenseOrderInfo(String licenseKey);

    /**
     * Takes the current trial key first and the new key second, plus an Instant and a seat count
     * whose handling implementations define.
     */
    void changeTrialLicense(String oldLicenseKey, String newLicenseKey, Instant licenseOrderInfo, int seats);
}
