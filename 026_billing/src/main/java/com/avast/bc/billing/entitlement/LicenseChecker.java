/*
 * Keeps a company's device services in line with its licenses, driven both by periodic
 * housekeeping and by event bus events. License file events and housekeeping call
 * updateLicensingAndTrialStatus. That method records who administers billing, suspends services of
 * editions whose seats are exceeded, and warns about coming expiry for the other editions. It then
 * synchronizes trials against the wallet key and, for up-front billing, re-enables suspended
 * services where seats are free. Trial expiry and device activation events only run the suspension
 * check for one edition through ProductLicenseEntitlement. The constructor subscribes the
 * instance, and the handlers allow concurrent delivery.
 */
package com.avast.bc.billing.entitlement;

import com.avast.bc.billing.entitlement.event.LicenseExpirationIsComingEvent;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialSynchronizationService;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.event.LicenseFileChanged;
import com.avast.bc.event.LicenseFileInitialized;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicenseChecker implements HouseKeepTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseChecker.class);

    private final ProductService productService;
    private final ProductLicenseService productLicenseService;
    private final BillingSetupService billingSetupService;
    private final TrialSynchronizationService trialSynchronizationService;

    private final CompanyService companyService;

    private final ProductLicenseEntitlement productLicenseEntitlement;

    private final EventBus eventBus;

    public LicenseChecker(BillingSetupService billingSetupService,
                          ProductService productService,
                          ProductLicenseService productLicenseService,
                          TrialSynchronizationService trialSynchronizationService,
                          EventBus eventBus,
                          CompanyService companyService,
                          ProductLicenseEntitlement productLicenseEntitlement) {
        this.productService = productService;
        this.productLicenseService = productLicenseService;
        this.billingSetupService = billingSetupService;
        this.trialSynchronizationService = trialSynchronizationService;
        this.eventBus = eventBus;
        this.companyService = companyService;
        this.productLicenseEntitlement = productLicenseEntitlement;

        // Registers the @Subscribe methods of this instance; every field is already assigned, so a
        // handler that fires at once has all its dependencies.
        eventBus.subscribe(this);
    }

    @Timed
    @Override
    public void performHouseKeepTask(ByteString companyId) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        // Only UP_FRONT companies are processed, and licences and trials are synchronized only with an
        // associated wallet key, because updateLicensingAndTrialStatus throws when the key is missing.
        if (billingSetup.getBillingModel() != BillingModel.UP_FRONT) {
            return;
        }

        // This lookup only tests whether a wallet key exists; updateLicensingAndTrialStatus looks
        // the key up again itself.
        Optional<String> externalLicenseId = productLicenseService.getExternalLicenseId(companyId);
        if (externalLicenseId.isPresent()) {
            updateLicensingAndTrialStatus(companyId);
        }
        // Expiry notices for trials are sent for every up-front company, whether or not it has a
        // wallet key.
        trialSynchronizationService.notifyTrialExpirationIsComing(companyId);
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE is the lowest order value that any task can return.
        return Integer.MIN_VALUE;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void licenseFileImported(LicenseFileInitialized licenseFileInitialized) {
        // Unlike housekeeping, no billing-model or wallet-key check comes before the update here,
        // so a company without an associated wallet key makes the update throw
        // BusinessConsoleException.
        if (!isLicenseAfb(licenseFileInitialized)) {
            return;
        }
        updateLicensingAndTrialStatus(licenseFileInitialized.getCompanyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void licenseFileChanged(LicenseFileChanged licenseFileChanged) {
        if (!isLicenseAfb(licenseFileChanged)) {
            return;
        }
        updateLicensingAndTrialStatus(licenseFileChanged.getCompanyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void expireDevicesAfterTrialExpired(TrialExpiredEvent event) {
        LOGGER.debug("Expiring stations in company [{}] because of expired trial.", UUIDByteStringMapper.byteStringToUUID(event.companyId()));
        // Runs the suspension check for the expired trial's edition only; nothing is re-enabled on
        // this path.
        productLicenseEntitlement.deactivateEditionIfExceeds(event.getCompanyId(), event.getTrial().getProductEdition());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void checkLicenseAfterDeviceActivation(DeviceServiceActivatedEvent event) {
        // For offered editions, the only candidates are services of the activated device, so a
        // suspension here never affects other devices.
        if (! event.getProductEdition().isOffered()) {
            return;
        }

        productLicenseEntitlement.deactivateEditionIfExceeds(event.getCompanyId(), event.getProductEdition(), ImmutableSet.of(event.getDeviceId()));
    }

    /**
     * Order matters. The administration type and the expiry checks run before the wallet key
     * lookup, so they still take effect when that lookup throws. The billing setup is read again
     * after trial synchronization, and suspended services are re-enabled only when the model is
     * UP_FRONT.
     */
    public void updateLicensingAndTrialStatus(ByteString companyId) {
        updateBillingAdministrationType(companyId);
        checkLicensesExpiration(companyId);

        String walletKey = productLicenseService.getExternalLicenseId(companyId)
                .orElseThrow(() -> new BusinessConsoleException("Wallet key not associated with the company."));

        trialSynchronizationService.synchronizeTrials(companyId, walletKey);

        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
        if (billingSetup.getBillingModel() != BillingModel.UP_FRONT) {
            return;
        }
        productLicenseEntitlement.enableEntitledEditions(companyId);
    }

    private boolean isLicenseAfb(CompanyEvent companyEvent){
        Company company = companyService.get(companyEvent.companyId());
        CompanyOrigin origin = company.getOrigin();
        // A null origin counts as Avast Business, so companies with no recorded origin are still
        // processed.
        return origin == null || origin.isAvastBusiness();
    }

    private void updateBillingAdministrationType(ByteString companyId) {
        Collection<ProductLicense> licenses = productLicenseService.getLicenses(companyId);
        // With no licenses the administration type stays as it is. A single reseller license is
        // enough for RESELLER: two direct licenses plus one reseller license give RESELLER.
        if (!licenses.isEmpty()) {
            if (licenses.stream().anyMatch(ProductLicense::isFromReseller)) {
                billingSetupService.changeBillingAdministration(companyId, BillingAdministrationType.RESELLER);
            } else {
                billingSetupService.changeBillingAdministration(companyId, BillingAdministrationType.COMPANY);
            }
        }
    }

    private void triggerLicenseExpirationComingEvents(ByteString companyId, ProductEdition product) {
        // Trials are included and expired licenses are not. A trial result is then dropped in
        // publishLicenseExpirationEvent, so if an edition's first expiring license is a trial, no
        // event is published even when a paid license expires later.
        Optional<ProductLicense> firstExpiringLicense = productLicenseService.getFirstExpiringLicense(companyId, product, true, false);
        firstExpiringLicense.ifPresent(license -> publishLicenseExpirationEvent(companyId, license));
    }

    private void publishLicenseExpirationEvent(ByteString companyId, ProductLicense productLicense) {
        if (!productLicense.isTrial()) {
            eventBus.publish(new LicenseExpirationIsComingEvent(companyId, productLicense));
        }
    }

    private void checkLicensesExpiration(ByteString companyId) {
        // Editions over their seat count get suspensions instead of expiry warnings; the filter
        // below keeps the two groups apart, so no edition gets both.
        Set<ProductEdition> insufficientlyLicensedProducts = getInsufficientlyLicensedProducts(companyId);
        insufficientlyLicensedProducts.forEach(p -> productLicenseEntitlement.deactivateEditionIfExceeds(companyId, p));

        Set<ProductEdition> companyProducts = productService.getCompanyEditions(companyId);
        companyProducts.stream()
                .filter(p -> !insufficientlyLicensedProducts.contains(p))
                .forEach(p -> triggerLicenseExpirationComingEvents(companyId, p));
    }

    private Set<ProductEdition> getInsufficientlyLicensedProducts(ByteString companyId) {
        List<ProductLicenseUsage> licenseUsage = productLicenseService.getLicenseUsage(companyId);
        // A set is collected, so an edition listed in several exceeded usage rows is
        // suspended-checked only once.
        return licenseUsage.stream()
                .filter(ProductLicenseUsage::usageExceeded)
                .map(ProductLicenseUsage::getProductEdition)
                .collect(Collectors.toSet());
    }
}
