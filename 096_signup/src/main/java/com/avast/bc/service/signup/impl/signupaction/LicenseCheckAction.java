/*
 * Makes a signup step that waits for a company's licensed products to appear. doAction polls the
 * license service for that company's licensed products until the list is non-empty, using the
 * retry interval and retry count from the activation settings. isCompleted instead asks whether
 * licensing is initialized for the company id held in the signup settings.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.config.settings.ProductLicenseActivationSettings;
import com.avast.bc.company.model.Company;
import com.avast.bc.service.signup.model.SignupSettings;
import com.avast.business.async.Wait;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class LicenseCheckAction implements SignUpAction {

    private final Company company;
    private final ProductLicenseService productLicenseService;
    private final ProductLicenseActivationSettings productLicenseActivationSettings;

    LicenseCheckAction(Company company, ProductLicenseService productLicenseService, ProductLicenseActivationSettings productLicenseActivationSettings) {
        this.company = company;
        this.productLicenseService = productLicenseService;
        this.productLicenseActivationSettings = productLicenseActivationSettings;
    }

    @Override
    public void initialize() {
        // nothing to initialize
    }

    @Override
    public Optional<String> doAction(User user) {
        // The lambda runs again on each retry, so every attempt fetches a fresh product list for
        // the same company id.
        Wait
                .newWait()
                .retryCommand(() -> productLicenseService.getLicensedProducts(company.getId()))
                .until(licensed -> !licensed.isEmpty())
                .retryIntervalMillis(productLicenseActivationSettings.getDownloadLicenseRetryIntervalMillis())
                .withMaxRetries(productLicenseActivationSettings.getDownloadLicenseRetries())
                .doWait();

        // The action always reports an empty result, whatever the wait above found.
        return Optional.empty();
    }

    @Override
    public boolean isCompleted(SignupSettings signupSettings) {
        ByteString companyId = signupSettings.getCompanyId();
        // Uses the company id from the settings, not the company this action was built with.
        return productLicenseService.isLicensingInitialized(companyId);
    }
}
