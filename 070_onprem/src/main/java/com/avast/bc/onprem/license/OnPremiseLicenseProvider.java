/*
 * Serves licence data from the local licence store when the on-premise profile is active, and
 * @Primary makes it the preferred bean for these interfaces. Only getLicenses reads stored data:
 * it takes the company's latest licence definition, keeps the certificates whose product code
 * covers all stations and turns each into a ProductLicense. External-ID association and trial
 * licences throw UnsupportedOperationException. Renewals, external IDs and lookups by external ID
 * return empty results, and adding a free licence or cancelling auto-renewal does nothing.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.billing.entitlement.connector.AutoRenewalInfoProvider;
import com.avast.bc.billing.entitlement.connector.AutoRenewalTerminator;
import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.model.LicenseRenewal;
import com.avast.bc.billing.entitlement.model.ProductLicense;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.platform.license.LegacyLicense;
import com.avast.bc.legacy.connector.LegacyLicenseProvider;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Profile("on-premise")
@Named
@Primary
public class OnPremiseLicenseProvider implements ProductLicenseProvider, LegacyLicenseProvider, AutoRenewalInfoProvider, AutoRenewalTerminator {
    /**
     * Source of licence definitions per company and the only state this bean holds.
     */
    private final LicenseStore licenseStore;

    @Inject
    public OnPremiseLicenseProvider(LicenseStore licenseStore) {
        this.licenseStore = licenseStore;
    }

    @Override
    public List<LicenseRenewal> getRenewals(ByteString companyId) {
        return Collections.emptyList();
    }

    @Override
    public void removeAssociation(String externalId, ByteString companyId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void associate(String externalId, ByteString companyId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Matches associate and removeAssociation throwing: no external ID is ever reported as
     * associated.
     */
    @Override
    public boolean isAssociated(String externalId) {
        return false;
    }

    @Override
    public Optional<String> getExternalLicenseId(ByteString companyId) {
        return Optional.empty();
    }

    @Override
    public Collection<ProductLicense> getLicensesByExternalId(String externalId) {
        return Collections.emptyList();
    }

    @Override
    public Collection<ProductLicense> getLicenses(ByteString companyId) {
        // Only the latest definition is read, so certificates from earlier definitions never
        // contribute.
        Optional<LicenseDefinition> maybeDefinition = licenseStore.getLatestLicenseDefinition(companyId);

        // A company with no stored definition gets an empty collection, not an exception.
        if (!maybeDefinition.isPresent()) {
            return Collections.emptyList();
        }

        LicenseDefinition definition = maybeDefinition.get();

        // Certificates whose product code does not cover all stations are dropped; if none remain,
        // the returned collection is empty.
        List<LicenseCertificate> certificates = definition
                .getLicenseCertificates()
                .stream()
                .filter(c -> c.getProductCode().isAllStations())
                .collect(Collectors.toList());
        if (certificates.isEmpty()) {
        }

        Collection<ProductLicense> licenses = certificates
                .stream()
                .map(this::license)
                .collect(Collectors.toList());

        return licenses;
    }

    /**
     * Copies the certificate's licence id and product code, uses its count as the seat count and
     * its update-valid-through time in milliseconds as the expiration, and always passes false as
     * the last argument.
     */
    private ProductLicense license(LicenseCertificate certificate) {
        String id = certificate.getLicenseId();
        ProductCode product = certificate.getProductCode();
        int seats = (int) certificate.getCount();
        long expiration = certificate.getUpdateValidThruMillis();

        return new ProductLicense(id, product, seats, expiration, false);
    }

    /**
     * Does nothing: no licence is added for the company.
     */
    @Override
    public void addFreeLicense(ByteString companyId) {

    }

    /**
     * Trial licences cannot be created here; every call throws.
     */
    @Override
    public int addTrialLicense(ByteString companyId, ProductCode productCode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing, so a cancellation request completes without any effect.
     */
    @Override
    public void cancelAutoRenewal(ByteString companyId) {

    }

    @Override
    public List<LegacyLicense> retrieveLicenses(ByteString companyId) {
        return null;
    }

}
