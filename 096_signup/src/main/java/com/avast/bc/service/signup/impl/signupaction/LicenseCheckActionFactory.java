/*
 * Decides whether the signup flow gets a license-check step for a company. The interface overload
 * ignores the migration flag and forwards to the Company overload. That overload builds a
 * LicenseCheckAction that shares this factory's license service and activation settings, but only
 * when the company has an external license id.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.config.settings.ProductLicenseActivationSettings;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.company.model.Company;
import com.avast.bc.service.signup.model.SignupSettings;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LicenseCheckActionFactory implements SignUpActionFactory {

    private final ProductLicenseService productLicenseService;
    private final ProductLicenseActivationSettings productLicenseActivationSettings;

    @Inject
    public LicenseCheckActionFactory(ProductLicenseService productLicenseService, ProductLicenseActivationSettings productLicenseActivationSettings) {
        this.productLicenseService = productLicenseService;
        this.productLicenseActivationSettings = productLicenseActivationSettings;
    }

    /**
     * The signup settings service passes the company detail; the check does not depend on a
     * migration.
     */
    @Override
    public Optional<SignUpAction> newInstance(CompanyDetail company, SignupSettings signupSettings, boolean isMigrating) {
        // This call resolves to the Company overload, so CompanyDetail must be usable as a
        // Company. isMigrating is dropped, so migrating and new companies get the same answer.
        return newInstance(company, signupSettings);
    }

    public Optional<SignUpAction> newInstance(Company company, SignupSettings signupSettings) {
        Optional<String> externalLicenseId = productLicenseService.getExternalLicenseId(company.getId());
        if (externalLicenseId.isPresent()) {
            return Optional.of(new LicenseCheckAction(company, productLicenseService, productLicenseActivationSettings));
        }
        // An empty result means no license-check step is created for a company without an external
        // license id.
        return Optional.empty();
    }
}
