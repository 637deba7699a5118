// Small replacement written for this project: a plain stand-in for the maker's licence server (hosted start); it holds no licences and refuses every activation, trial and association.
package com.avast.bc.standin;

import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeAnalysis;
import com.avast.bc.billing.activation.model.ActivationCodeType;
import com.avast.bc.billing.activation.model.ActivationCompanyData;
import com.avast.bc.billing.activation.model.ActivationUserData;
import com.avast.bc.billing.activation.model.LicenseActivationResult;
import com.avast.bc.billing.activation.processor.ActivationCodeActivator;
import com.avast.bc.billing.activation.processor.ActivationCodeAnalyzer;
import com.avast.bc.billing.entitlement.connector.AutoRenewalTerminator;
import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.license.connector.LegacyLicenseProvider;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.LegacyLicense;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.platform.license.model.ProductLicenseData;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Without the on-premise profile. No licence key is associated with any company, no licence is found, and
 * activations, trials and associations are refused.
 */
@Named
@Profile("!on-premise")
public class LicenseServerStandIn implements ProductLicenseProvider, LegacyLicenseProvider, AutoRenewalTerminator,
        ActivationCodeAnalyzer, ActivationCodeActivator {

    static final String REFUSED = "The licence server is not available: no licence, trial or activation is granted.";

    @Override
    public void removeAssociation(String licenseKey, ByteString companyId) {
        // nothing is ever associated
    }

    @Override
    public void associate(String licenseKey, ByteString companyId) {
        throw new UnsupportedOperationException(REFUSED);
    }

    @Override
    public boolean isAssociated(String licenseKey) {
        return false;
    }

    @Override
    public Optional<String> getExternalLicenseId(ByteString companyId) {
        return Optional.empty();
    }

    @Override
    public ProductLicenseData getLicensesByExternalId(String externalLicenseId, boolean applyActivation) {
        return ProductLicenseData.noLicenses();
    }

    @Override
    public String createTrialLicense(ProductEdition product, boolean preactivateTrial, Brand brand) {
        throw new UnsupportedOperationException(REFUSED);
    }

    @Override
    public String addTrialLicense(ProductEdition product, String wrappingLicenseKey, int seats, boolean preactivateTrial, Brand brand) {
        throw new UnsupportedOperationException(REFUSED);
    }

    @Override
    public Optional<LicenseOrderInfo> getLicenseOrderInfo(String licenseKey) {
        return Optional.empty();
    }

    @Override
    public void changeTrialLicense(String oldLicenseKey, String newLicenseKey, Instant licenseOrderInfo, int seats) {
        throw new UnsupportedOperationException(REFUSED);
    }

    @Override
    public List<LegacyLicense> retrieveLicenses(String productKeys) {
        return Collections.emptyList();
    }

    @Override
    public List<LegacyLicense> retrieveLicenses(ByteString productKeys) {
        return Collections.emptyList();
    }

    @Override
    public List<LegacyLicense> retrieveLicenses(Collection<ProductLicense> productLicenses) {
        return Collections.emptyList();
    }

    @Override
    public void cancelAutoRenewal(ByteString companyId, Collection<ProductLicense> licenses) {
        // no licence renews
    }

    @Override
    public ActivationCodeAnalysis analyzeActivationCode(String activationCodeString) throws LicenseActivationException {
        throw new LicenseActivationException(REFUSED);
    }

    @Override
    public LicenseActivationResult activate(String activationCodeString, ActivationCodeType activationCodeType,
                                            ActivationCompanyData companyData, ActivationUserData userData) throws LicenseActivationException {
        throw new LicenseActivationException(REFUSED);
    }

    @Override
    public LicenseActivationResult activate(String activationCodeString, ActivationCodeType activationCodeType, String locale,
                                            ActivationCompanyData companyData, ActivationUserData userData) throws LicenseActivationException {
        throw new LicenseActivationException(REFUSED);
    }
}
