/*
 * Unit tests for TrialSynchronizationService that check how stored trials react to the licences
 * returned for a company and wallet. Most tests build the service over a mocked TrialDao, EventBus
 * and ProductLicenseService and stub them through the given helper. They then call
 * synchronizeTrials and inspect the changed DbTrial, the DAO writes and the published events. The
 * last test instead wires a real LocalEventBus to an UpFrontBillingEventSubscriber, so that
 * expiration notices published by notifyTrialExpirationIsComing reach a mocked
 * NotificationRepository where they can be counted.
 */
package com.avast.bc.billing.trial;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.trial.event.TrialExpiredEvent;
import com.avast.bc.billing.trial.event.TrialFinishedEvent;
import com.avast.bc.billing.trial.event.TrialStartedEvent;
import com.avast.bc.billing.trial.impl.dao.TrialDao;
import com.avast.bc.billing.trial.model.DbTrial;
import com.avast.bc.billing.trial.model.TrialState;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.eventbus.guava.GuavaEventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.eventbus.EventBusImpl;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.notification.config.setting.BillingSetting;
import com.avast.bc.notification.core.subscriber.CompanyEventHandlerGuard;
import com.avast.bc.notification.core.subscriber.UpFrontBillingEventSubscriber;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.product.catalog.impl.ProductCatalogImpl;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.eventbus.EventBus;
import com.avast.business.eventbus.LocalEventBus;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.ObjectProvider;
import org.togglz.core.manager.FeatureManager;

class TrialSynchronizationServiceTest {

    /**
     * Company and wallet shared by every stub and call; the licence stub answers only for this
     * exact pair.
     */
    private static final ByteString COMPANY = ByteString.copyFromUtf8("company-1");
    private static final String WALLET = "WALLET-1";

    private final TrialDao trialDao = mock(TrialDao.class);
    private final EventBus eventBus = mock(EventBus.class);
    private final ProductLicenseService licenseService = mock(ProductLicenseService.class);
    /**
     * The resolver reads the real UTC clock, so the helpers place expirations relative to
     * Instant.now() rather than at fixed instants.
     */
    private final TrialSynchronizationService service = new TrialSynchronizationService(
            trialDao, eventBus, new TrialStatusChangeResolver(Clock.systemUTC()), licenseService);

    /**
     * Builds a licence that expires fromNow after the current instant, so a negative duration, as
     * in the one-day-back test, gives a licence that has already run out. The trial flag separates
     * trial licences from paid ones.
     */
    private static ProductLicense licence(LicenseProduct product, Duration fromNow, boolean trial) {
        return new ProductLicense("id", product, 5, Instant.now().plus(fromNow), trial, false, Instant.now());
    }

    /**
     * Returns an EDITION_1 trial of COMPANY in the given state and wallet, expiring three days
     * from now; callers override fields where a case needs it.
     */
    private static DbTrial storedTrial(TrialState state, String walletKey) {
        DbTrial trial = new DbTrial();
        trial.setCompanyId(COMPANY);
        trial.setProductEdition(ProductEdition.EDITION_1);
        trial.setLicenseProduct(LicenseProduct.EDITION_1);
        trial.setState(state);
        trial.setWalletKey(walletKey);
        trial.setExpiration(Instant.now().plus(Duration.ofDays(3)));
        return trial;
    }

    /**
     * Stubs the licences for COMPANY and WALLET and the stored trials of COMPANY; calls with other
     * arguments get Mockito's defaults, such as an empty list.
     */
    private void given(List<DbTrial> trials, ProductLicense... licences) {
        when(licenseService.getLicensesForTrialSynchronization(COMPANY, WALLET)).thenReturn(Arrays.asList(licences));
        when(trialDao.getByCompany(COMPANY)).thenReturn(trials);
    }

    /**
     * Both a 30-day trial licence and a 365-day paid licence exist, and the paid one decides the
     * outcome. The trial ends as EXPIRED with the paid licence's expiration copied onto it, is
     * updated rather than created, and a TrialFinishedEvent is published.
     */
    @Test
    void paidLicenceEndsActiveTrialEvenBesideATrialLicence() throws Exception {
        DbTrial trial = storedTrial(TrialState.ACTIVE, WALLET);
        ProductLicense paid = licence(LicenseProduct.EDITION_1, Duration.ofDays(365), false);
        given(List.of(trial), licence(LicenseProduct.EDITION_1, Duration.ofDays(30), true), paid);

        service.synchronizeTrials(COMPANY, WALLET);

        assertThat(trial.getState()).isEqualTo(TrialState.EXPIRED);
        assertThat(trial.getExpiration()).isEqualTo(paid.getExpiration());
        verify(trialDao).update(trial);
        verify(eventBus).publish(any(TrialFinishedEvent.class));
        verify(trialDao, never()).create(any());
    }

    /**
     * A trial licence that ended a day ago moves the ACTIVE trial to EXPIRED, and the
     * TrialExpiredEvent carries the trial with its edition.
     */
    @Test
    void activeTrialExpiresWhenItsLicenceHasRunOut() throws Exception {
        DbTrial trial = storedTrial(TrialState.ACTIVE, WALLET);
        given(List.of(trial), licence(LicenseProduct.EDITION_1, Duration.ofDays(-1), true));

        service.synchronizeTrials(COMPANY, WALLET);

        assertThat(trial.getState()).isEqualTo(TrialState.EXPIRED);
        ArgumentCaptor<TrialExpiredEvent> event = ArgumentCaptor.forClass(TrialExpiredEvent.class);
        verify(eventBus).publish(event.capture());
        assertThat(event.getValue().getTrial().getProductEdition()).isEqualTo(ProductEdition.EDITION_1);
    }

    /**
     * The stored trial belongs to OTHER-WALLET while the valid trial licence comes through WALLET;
     * nothing is written or published and the trial stays EXPIRED.
     */
    @Test
    void expiredTrialIsNotRevivedByATrialLicenceOfAnotherWallet() throws Exception {
        DbTrial trial = storedTrial(TrialState.EXPIRED, "OTHER-WALLET");
        given(List.of(trial), licence(LicenseProduct.EDITION_1, Duration.ofDays(30), true));

        service.synchronizeTrials(COMPANY, WALLET);

        assertThat(trial.getState()).isEqualTo(TrialState.EXPIRED);
        verify(trialDao, never()).update(any());
        verify(trialDao, never()).create(any());
        verify(eventBus, never()).publish(any());
    }

    /**
     * A PATCH trial and an EDITION_1 trial both expire in 20 hours; the notice for one must not
     * stop the notice for the other, so two notification inserts are expected.
     */
    @Test
    void patchTrialLeavesTheOtherTrialsOfTheHousekeepingRunTheirExpirationNotices() {
        // A real in-process bus, so events from the service reach the subscriber registered below
        // instead of stopping at a mock.
        LocalEventBus bus = new LocalEventBus(mock(ObjectProvider.class), mock(ObjectProvider.class));
        NotificationRepository notices = mock(NotificationRepository.class);
        CompanyDao companyDao = mock(CompanyDao.class);
        Company company = new Company();
        company.setEnabled(true);
        company.setRegion("en-US");
        // The same DAO feeds the handler guard and the subscriber, and it returns an enabled
        // company with a region for COMPANY.
        when(companyDao.get(COMPANY)).thenReturn(company);
        // subscribe registers the subscriber's handlers on the bus, so it has to run before the
        // service publishes.
        new UpFrontBillingEventSubscriber(notices, new BillingSetting(), new EventBusImpl(mock(com.avast.bc.common.event.eventbus.EventBus.class),
                new GuavaEventBus(), bus), new CompanyEventHandlerGuard(companyDao), new ProductCatalogImpl(null), companyDao).subscribe();
        DbTrial patch = storedTrial(TrialState.ACTIVE, WALLET);
        patch.setProductEdition(ProductEdition.PATCH);
        patch.setLicenseProduct(LicenseProduct.PATCH);
        DbTrial edition = storedTrial(TrialState.ACTIVE, WALLET);
        // Set after storedTrial so both trials fall inside the same 20-hour window instead of the
        // default three days.
        patch.setExpiration(Instant.now().plus(Duration.ofHours(20)));
        edition.setExpiration(Instant.now().plus(Duration.ofHours(20)));
        // No licences are passed, so the licence service answers with an empty list.
        given(List.of(patch, edition));
        // A bare FeatureManager mock reports every feature as inactive, so the Intercom path is
        // off and notices go through the bus. The finally block clears the static manager so it
        // cannot leak into other tests.
        BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.setFeatureManager(mock(FeatureManager.class));
        try {
            new TrialSynchronizationService(trialDao, bus, new TrialStatusChangeResolver(Clock.systemUTC()), licenseService)
                    .notifyTrialExpirationIsComing(COMPANY);
        } finally {
            BusinessConsoleFeature.TRIAL_NOTIFICATIONS_FROM_INTERCOM.setFeatureManager(null);
        }

        // One insert per trial for COMPANY; any other count means a notice was lost or doubled.
        verify(notices, times(2)).insertEvent(eq(COMPANY), any());
    }
}
