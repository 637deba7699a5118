/*
 * Serves product license data under the on-premise profile, and is the primary bean for its three
 * interfaces. A company's association with a license is stored as the wallet key in its billing
 * setup, so the external license id and the wallet key are the same value here. License data comes
 * from the license file provider and is parsed at the current instant of the injected clock.
 * Trials and order info are delegated to cloud providers. Auto-renewal and legacy license lookups
 * do nothing, while creating or changing trials throws.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.billing.entitlement.connector.AutoRenewalTerminator;
import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.license.connector.LegacyLicenseProvider;
import com.avast.bc.onprem.cloud.license.LicenseOrderInfoCloudProvider;
import com.avast.bc.onprem.cloud.trial.TrialLicenseCloudProvider;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.LegacyLicense;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.business.platform.license.connector.LicenseFileProvider;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.platform.license.model.ProductLicenseData;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * Selection uses the on-premise profile, not the online or offline conditions that the file
 * providers it consumes depend on.
 */
@Named
@Primary
@Profile("on-premise")
public class OnPremiseLicenseProvider implements ProductLicenseProvider, AutoRenewalTerminator, LegacyLicenseProvider {
    private final BillingSetupService billingSetupService;
    private final LicenseFileProvider licenseFileProvider;
    private final TrialLicenseCloudProvider trialLicenseProvider;
    private final LicenseFileParser licenseFileParser;
    private final Clock clock;
    private final LicenseOrderInfoCloudProvider licenseOrderInfoCloudProvider;

    @Inject
    public OnPremiseLicenseProvider(final BillingSetupService billingSetupService,
                                    final LicenseFileProvider licenseFileProvider,
                                    final TrialLicenseCloudProvider trialLicenseProvider,
                                    final LicenseFileParser licenseFileParser,
                                    final Clock clock,
                                    final LicenseOrderInfoCloudProvider licenseOrderInfoCloudProvider) {
        this.licenseFileProvider = licenseFileProvider;
        this.billingSetupService = billingSetupService;
        this.trialLicenseProvider = trialLicenseProvider;
        this.licenseFileParser = licenseFileParser;
        this.clock = clock;
        this.licenseOrderInfoCloudProvider = licenseOrderInfoCloudProvider;
    }

    @Override
    public void removeAssociation(final String externalLicenseId, final ByteString companyId) {
        // The license id is ignored: the company's stored wallet key is erased whatever it holds.
        billingSetupService.eraseWalletKey(companyId);
    }

    @Override
    public void associate(final String externalLicenseId, final ByteString companyId) {
        // The external license id becomes the company's wallet key.
        billingSetupService.storeWalletKey(companyId, externalLicenseId);
    }

    @Override
    public boolean isAssociated(final String externalLicenseId) {
        // An id counts as associated when any billing setup holds it as wallet key; which company
        // holds it is not checked.
        final Optional<BillingSetup> billingSetup = billingSetupService.getBillingSetupByWalletKey(externalLicenseId);
        return billingSetup.isPresent();
    }

    @Override
    public Optional<String> getExternalLicenseId(final ByteString companyId) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        // Optional.ofNullable maps a setup without a wallet key to an empty result.
        return Optional.ofNullable(billingSetup.getWalletKey());
    }

    @Override
    public ProductLicenseData getLicensesByExternalId(final String externalLicenseId, final boolean ignoreCache) {
        // ignoreCache has no effect here; the file is requested from the provider on each call.
        Optional<LicenseFileContent> licenseFileContent = licenseFileProvider.getLicenseFileContent(externalLicenseId);
        if (licenseFileContent.isPresent()) {
            // The parse time comes from the injected Clock, not straight from system time.
            return licenseFileParser.toProductLicenses(licenseFileContent.get(), clock.instant());
        } else {
            // A missing file yields the no-licenses value rather than an exception.
            return ProductLicenseData.noLicenses();
        }
    }

    @Override
    public String createTrialLicense(final ProductEdition productEdition,
                                     final boolean reseller,
                                     final Brand brand) {
        // Only adding a trial to an existing license id is supported, through addTrialLicense.
        throw new UnsupportedOperationException();
    }

    @Override
    public String addTrialLicense(final ProductEdition productEdition,
                                  final String externalLicenseId,
                                  final int multiplier,
                                  final boolean reseller,
                                  final Brand brand) {
        // The multiplier and brand are not forwarded; the cloud trial provider gets the edition,
        // the id and the reseller flag, and its returned string is passed back unchanged.
        return trialLicenseProvider.startTrial(productEdition, externalLicenseId, reseller);
    }

    /**
     * Does nothing, so callers continue as though cancellation had succeeded.
     */
    @Override
    public void cancelAutoRenewal(final ByteString companyId,
                                  final Collection<ProductLicense> licenses) {
    }

    @Override
    public List<LegacyLicense> retrieveLicenses(final String externalLicenseId) {
        // All three retrieveLicenses overloads return an empty list, so no legacy licenses are
        // ever reported.
        return Collections.emptyList();
    }

    @Override
    public List<LegacyLicense> retrieveLicenses(final ByteString companyId) {
        return Collections.emptyList();
    }

    @Override
    public List<LegacyLicense> retrieveLicenses(final Collection<ProductLicense> productLicenses) {
        return Collections.emptyList();
    }

    @Override
    public Optional<LicenseOrderInfo> getLicenseOrderInfo(final String containerId) {
        // A null from the cloud provider becomes an empty Optional.
        LicenseOrderInfo licenseOrderInfo = licenseOrderInfoCloudProvider.getLicenseOrderInfo(containerId);
        return Optional.ofNullable(licenseOrderInfo);
    }

    @Override
    public void changeTrialLicense(final String externalLicenseId, final String containerId, final Instant newExpiration, final int newSeatCount) {
        throw new UnsupportedOperationException("Trials can be extended in Cloud only. E.g. during some upgrades (campaigns).");
    }
}
