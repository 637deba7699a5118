/*
 * Tests LicenseChecker with all seven collaborators mocked. It covers the housekeeping pass, the
 * licensing and trial refresh, the licence-file event and the device activation event. Each test
 * stubs only what its path reads. Unstubbed calls give Mockito defaults such as null, empty
 * collections and empty Optionals, and these steer the paths a test does not look at. The
 * verifications pin both the calls made and the calls skipped, so dropping or bypassing a step in
 * the checker makes a test fail.
 */
package com.avast.bc.billing.entitlement;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.avast.bc.billing.entitlement.event.LicenseExpirationIsComingEvent;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialSynchronizationService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.event.LicenseFileChanged;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LicenseCheckerTest {

    private static final ByteString COMPANY = ByteString.copyFromUtf8("company-1");

    private final BillingSetupService billingSetupService = mock(BillingSetupService.class);
    private final ProductService productService = mock(ProductService.class);
    private final ProductLicenseService licenseService = mock(ProductLicenseService.class);
    private final TrialSynchronizationService trialSync = mock(TrialSynchronizationService.class);
    private final EventBus eventBus = mock(EventBus.class);
    private final CompanyService companyService = mock(CompanyService.class);
    private final ProductLicenseEntitlement entitlement = mock(ProductLicenseEntitlement.class);
    private final LicenseChecker checker = new LicenseChecker(billingSetupService, productService, licenseService,
            trialSync, eventBus, companyService, entitlement);

    /**
     * Builds a licence with id "id", 5 seats and an expiry 20 days from now, with the trial and
     * reseller flags as given.
     */
    private static ProductLicense licence(LicenseProduct product, boolean trial, boolean fromReseller) {
        return new ProductLicense("id", product, 5, Instant.now().plus(Duration.ofDays(20)), trial, fromReseller, Instant.now());
    }

    /**
     * The stubbed setup has only its billing model set; COMPANY is the only company it answers
     * for.
     */
    private void givenBillingModel(BillingModel model) {
        BillingSetup setup = new BillingSetup();
        setup.setBillingModel(model);
        when(billingSetupService.getBillingSetup(COMPANY)).thenReturn(setup);
    }

    @Test
    void overusedEditionIsSuspendedAndOthersWarnedOfExpiry() {
        givenBillingModel(BillingModel.UP_FRONT);
        // This paid licence carries the reseller flag, which the RESELLER administration verified
        // below follows from; the second test has no such licence and gets COMPANY.
        ProductLicense paid = licence(LicenseProduct.EDITION_2, false, true);
        when(licenseService.getLicenses(COMPANY)).thenReturn(List.of(paid, licence(LicenseProduct.EDITION_1, false, false)));
        // EDITION_1 at 5 and 6 is the edition verified as deactivated, and EDITION_2 at 5 and 5 is
        // verified as left alone.
        when(licenseService.getLicenseUsage(COMPANY)).thenReturn(List.of(
                new ProductLicenseUsage(ProductEdition.EDITION_1, 5, 6, List.of(), null),
                new ProductLicenseUsage(ProductEdition.EDITION_2, 5, 5, List.of(paid), null)));
        when(productService.getCompanyEditions(COMPANY)).thenReturn(Set.of(ProductEdition.EDITION_1, ProductEdition.EDITION_2));
        // Only EDITION_2 is stubbed here; the check below confirms EDITION_1, which is over its
        // limit, is never asked for its first expiring licence.
        when(licenseService.getFirstExpiringLicense(COMPANY, ProductEdition.EDITION_2, true, false)).thenReturn(Optional.of(paid));
        when(licenseService.getExternalLicenseId(COMPANY)).thenReturn(Optional.of("WALLET-1"));

        checker.performHouseKeepTask(COMPANY);

        verify(billingSetupService).changeBillingAdministration(COMPANY, BillingAdministrationType.RESELLER);
        verify(entitlement).deactivateEditionIfExceeds(COMPANY, ProductEdition.EDITION_1);
        verify(entitlement, never()).deactivateEditionIfExceeds(COMPANY, ProductEdition.EDITION_2);
        verify(licenseService, never()).getFirstExpiringLicense(COMPANY, ProductEdition.EDITION_1, true, false);
        // The paid EDITION_2 licence is 20 days from expiry, which is enough to raise the warning
        // event.
        verify(eventBus).publish(any(LicenseExpirationIsComingEvent.class));
        // The trials are synchronized with the wallet id from getExternalLicenseId, and the
        // entitled editions are enabled again afterwards.
        verify(trialSync).synchronizeTrials(COMPANY, "WALLET-1");
        verify(entitlement).enableEntitledEditions(COMPANY);
    }

    @Test
    void trialExpiringFirstRaisesNoExpiryWarning() {
        givenBillingModel(BillingModel.UP_FRONT);
        // The first expiring licence is a trial, so no warning is published. There is no reseller
        // licence, so administration goes to COMPANY.
        ProductLicense trial = licence(LicenseProduct.EDITION_1, true, false);
        when(licenseService.getLicenses(COMPANY)).thenReturn(List.of(trial));
        when(productService.getCompanyEditions(COMPANY)).thenReturn(Set.of(ProductEdition.EDITION_1));
        when(licenseService.getFirstExpiringLicense(COMPANY, ProductEdition.EDITION_1, true, false)).thenReturn(Optional.of(trial));
        when(licenseService.getExternalLicenseId(COMPANY)).thenReturn(Optional.of("WALLET-1"));

        checker.updateLicensingAndTrialStatus(COMPANY);

        verify(billingSetupService).changeBillingAdministration(COMPANY, BillingAdministrationType.COMPANY);
        verify(eventBus, never()).publish(any());
    }

    @Test
    void missingWalletKeyStopsBeforeTrialsAndReactivation() {
        // This is the only stub: an empty external id makes the refresh throw before trial
        // synchronization and re-enabling run.
        when(licenseService.getExternalLicenseId(COMPANY)).thenReturn(Optional.empty());

        assertThatThrownBy(() -> checker.updateLicensingAndTrialStatus(COMPANY)).isInstanceOf(BusinessConsoleException.class);
        verifyNoInteractions(trialSync);
        verify(entitlement, never()).enableEntitledEditions(any());
    }

    @Test
    void payAsYouGoCompanyIsSkippedByHousekeeping() {
        // Under pay-as-you-go, housekeeping stops early and does not even read the external id.
        givenBillingModel(BillingModel.PAY_AS_YOU_GO);

        checker.performHouseKeepTask(COMPANY);

        verify(licenseService, never()).getExternalLicenseId(any());
        verifyNoInteractions(trialSync, entitlement);
    }

    @Test
    void licenceFileChangeOfNonBusinessCompanyIsIgnored() {
        Company company = new Company();
        // A company of CLOUD_CARE origin counts as non-business, so its licence-file event touches
        // no licences, trials or entitlements.
        company.setOrigin(CompanyOrigin.CLOUD_CARE);
        when(companyService.get(COMPANY)).thenReturn(company);

        checker.licenseFileChanged(new LicenseFileChanged(COMPANY));

        verifyNoInteractions(trialSync, entitlement, licenseService);
    }

    @Test
    void activationChecksOnlyOfferedEditionsAndOnlyTheNewDevice() {
        ByteString device = ByteString.copyFromUtf8("device-1");

        // SECURELINE activation leads to no entitlement check at all; EDITION_3 activation checks
        // the limit for just the newly activated device.
        checker.checkLicenseAfterDeviceActivation(new DeviceServiceActivatedEvent(COMPANY, device, ProductEdition.SECURELINE, false));
        verifyNoInteractions(entitlement);

        checker.checkLicenseAfterDeviceActivation(new DeviceServiceActivatedEvent(COMPANY, device, ProductEdition.EDITION_3, false));
        verify(entitlement).deactivateEditionIfExceeds(COMPANY, ProductEdition.EDITION_3, Set.of(device));
    }
}
