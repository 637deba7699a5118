/*
 * Enforces license limits for the up-front billing model before station product changes are
 * applied. The inherited server check runs first. Then every product activated by any change is
 * collected, and each paid product without an active trial is checked against the license usage
 * projected after all changes. A ProductLicenseNotSufficient is thrown when usage is exceeded.
 */
package com.avast.bc.billing.entitlement.impl;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.exception.ProductLicenseNotSufficient;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.settings.CompanySettingsProvider;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class UpfrontProductEntitlementChecker extends AbstractProductEntitlementChecker {

    private final ProductLicenseService productLicenseService;

    private final TrialService trialService;

    public UpfrontProductEntitlementChecker(ProductLicenseService productLicenseService,
            TrialService trialService, StationDao stationDao,
            CompanySettingsProvider companySettingsProvider) {
        super(stationDao, companySettingsProvider);
        this.productLicenseService = productLicenseService;
        this.trialService = trialService;
    }

    @Override
    public void checkEntitled(CompanyDetail company, List<StationProductChange> changesToApply) {
        // Runs before any license lookup, so a failure here stops the whole check.
        checkEntitlementForServers(company.getId(), changesToApply);

        //get all products that are being activated
        Set<ProductCode> productBeingActivated = changesToApply.stream()
                .map(StationProductChange::getToActivate)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());

        // Each distinct product is checked once even if many stations activate it, and the full
        // change list is passed so the projection counts all of them.
        productBeingActivated.forEach(p -> checkProductLicense(company, p, changesToApply));
    }

    private void checkProductLicense(CompanyDetail company, ProductCode productCode, List<StationProductChange> changesToApply) {
        // Free products need no license, so they pass without any lookup.
        if (!productCode.isPaid()) {
            return;
        }

        //skip the license check while a trial is active
        if (trialService.hasActiveTrial(company.getId(), productCode)) {
            return;
        }
        ProductLicenseUsage licenseUsageAfterChanges =
                productLicenseService.getLicenseUsageAfterChanges(company.getId(), productCode,
                        changesToApply);
        // The exception message includes the usage's string form, which helps show how the limit
        // was exceeded.
        if (licenseUsageAfterChanges.usageExceeded()) {
            throw new ProductLicenseNotSufficient(
                    "Not sufficient product license " + licenseUsageAfterChanges);
        }
    }

}
