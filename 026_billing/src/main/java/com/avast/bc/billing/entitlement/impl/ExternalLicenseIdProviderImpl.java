/*
 * Resolves a company's external license id. It loads the company and checks its origin. Companies
 * from a cloud care or managed workplace origin get a fixed wallet key from the static licensing
 * settings. All other companies, including those with no origin, are resolved through the product
 * license provider.
 */
package com.avast.bc.billing.entitlement.impl;

import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.platform.license.ExternalLicenseIdProvider;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ExternalLicenseIdProviderImpl implements ExternalLicenseIdProvider {

    private CompanyService companyService;
    private ProductLicenseProvider productLicenseProvider;
    private LicenseSettings licenseSettings;

    @Inject
    public ExternalLicenseIdProviderImpl(CompanyService companyService, ProductLicenseProvider productLicenseProvider, LicenseSettings licenseSettings) {
        this.companyService = companyService;
        this.productLicenseProvider = productLicenseProvider;
        this.licenseSettings = licenseSettings;
    }

    @Override
    public Optional<String> getExternalLicenseId(ByteString companyId) {
        // The company is loaded on every call, because only its origin decides which source is
        // used.
        Company company = companyService.get(companyId);
        CompanyOrigin origin = company.getOrigin();
        // The null check sends companies without an origin to the provider lookup.
        if (origin != null && (origin.isCloudCare() || origin.isManagedWorkplace())) {
            return walletKeyForExternalOrigin(origin);
        }
        return productLicenseProvider.getExternalLicenseId(companyId);
    }

    private Optional<String> walletKeyForExternalOrigin(CompanyOrigin origin) {
        // Picks the wallet key of the first configured entry whose origin is identical to the
        // company's. If no entry matches, the result is empty and the provider is not consulted as
        // a fallback.
        return licenseSettings.getStaticLicensing().stream()
            .filter(l -> l.getOrigin() == origin)
            .map(LicenseSettings.StaticLicensing::getWalletKey)
            .findFirst();
    }
}
