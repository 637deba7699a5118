/*
 * Declares the billing operations on company licenses, extending AvLicenseService. It covers the
 * wallet key association, license listings and per-edition seat usage, the first expiring license,
 * checkout URLs for buying, adding seats and renewing, and trial licenses. LicenseChecker and
 * LicensingCleanUp use getExternalLicenseId as the company's wallet key, and
 * ProductLicenseEntitlement bases its seat math on getLicenseUsage.
 */
package com.avast.bc.billing.entitlement;

import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.license.AvLicenseService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.LicensedProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

public interface ProductLicenseService extends AvLicenseService {

    /**
     * Associate and removeAssociation take the same wallet key and company pair; LicensingCleanUp
     * passes the value from getExternalLicenseId to removeAssociation.
     */
    void associate(String walletKey, ByteString companyId);

    boolean isLicensingInitialized(ByteString companyId);

    /**
     * Get license usage of selected product for given company.
     * @param companyId
     * @param productEdition
     * @param includeTrials
     */
    ProductLicenseUsage getLicenseUsage(ByteString companyId, ProductEdition productEdition, boolean includeTrials);

    /**
     * Get all license usage of all products for given company.
     * @param companyId
     */
    List<ProductLicenseUsage> getLicenseUsage(ByteString companyId);

    /**
     * Get all license usage of all products for given company.
     * @param companyId
     * @param includeTrials
     */
    List<ProductLicenseUsage> getLicenseUsage(ByteString companyId, boolean includeTrials);

    /**
     * Returns the first license that will expire with the given product edition for the given company.
     *
     * @param includeExpired do include already expired licenses
     */
    Optional<ProductLicense> getFirstExpiringLicense(ByteString companyId, ProductEdition productEdition, boolean includeTrials, boolean includeExpired);

    /**
     * Overload that takes a usage row already computed, instead of a product edition.
     */
    Optional<ProductLicense> getFirstExpiringLicense(ByteString companyId, ProductLicenseUsage usage, boolean includeTrials);

    /**
     * LicenseChecker uses this collection only to decide whether any license comes from a
     * reseller; an empty result leaves the administration type unchanged.
     */
    Collection<ProductLicense> getLicenses(ByteString companyId);

    /**
     * Return licenses for trial synchronization.
     */
    Collection<ProductLicense> getLicensesForTrialSynchronization(ByteString companyId, String walletKey);

    Collection<ProductLicense> getAllLicenses(ByteString companyId);

    /**
     * Computes usage for one edition from a license collection that the caller supplies.
     */
    ProductLicenseUsage getLicenseUsage(ByteString companyId, ProductEdition productEdition, Collection<ProductLicense> licenses);

    /**
     * LicensingCleanUp passes true for includeExpired here, so closing a company also reaches
     * expired licenses.
     */
    Collection<ProductLicense> getLicensesByExternalId(ByteString companyId, String externalLicenseId, boolean includeExpired);

    Set<LicensedProduct> getLicensedProducts(ByteString companyId);

    Set<LicensedProduct> getLicensedProducts(ByteString companyId, boolean includeExpired);

    Set<LicensedProduct> downloadLicensesOrThrowException(ByteString companyId, String walletKey, String licenseKey, boolean associateIfMissing);

    String buyLicenseUrl(ByteString companyId, LicenseProduct licenseProduct, String returnUrl, String cancelUrl, Locale locale, Map<String, String> advancedData);

    String increaseSeatsUrl(ByteString companyId, LicenseProduct licenseProduct, @Nullable String companyCodeFromInvoice, String returnUrl, Locale locale, Map<String, String> advancedData);

    String renewLicenseUrl(ByteString companyId, LicenseProduct licenseProduct, String companyCodeFromInvoice, String returnUrl, Locale locale, Map<String, String> advancedData);

    /**
     * Create renew checkout by external license id.
     */
    String renewLicenseUrl(ByteString companyId, String externalLicenseId, String companyCodeFromInvoice, String returnUrl, Locale locale, Map<String, String> advancedData);

    String createTrialLicense(ProductEdition productEdition, ByteString companyId);

    String addTrialLicense(ProductEdition productEdition, ByteString companyId);

    /**
     * Callers treat an empty result as having no wallet key: housekeeping skips license and trial
     * synchronization, and cleanup does nothing.
     */
    Optional<String> getExternalLicenseId(ByteString companyId);

    Optional<LicenseOrderInfo> getLicenseOrderInfo(ProductLicense license);

    void changeTrialLicenseExpiration(ByteString companyId, ProductLicense trial, Instant newExpiration);

    /**
     * LicensingCleanUp uses this as the filter that picks which licenses get auto-renewal
     * cancelled when a company closes.
     */
    boolean isAutoRenewal(ProductLicense license);

    /**
     * LicensingCleanUp calls this only after cancelling auto-renewal, with the key read from
     * getExternalLicenseId.
     */
    void removeAssociation(String walletKey, ByteString companyId);
}
