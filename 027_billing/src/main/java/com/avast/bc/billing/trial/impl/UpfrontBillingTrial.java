/*
 * Runs the trial lifecycle for companies on the up-front billing model, on top of the shared
 * BillingTrial logic it extends. A trial starts in one of two ways: from an existing valid trial
 * license found by its external id, with the trial length taken from that license's expiry, or by
 * adding a new trial license and using the configured length. Once init has registered the object
 * on the event bus, each housekeeping event for an up-front company first ends trials whose
 * product now has a purchased license. It then extends or expires trials past their end and
 * publishes an expiration notice for each trial still active. Trial availability is worked out
 * from the stored trial history of each supported product.
 */
package com.avast.bc.billing.trial.impl;

import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.exception.ProductLicenseNotFound;
import com.avast.bc.billing.entitlement.model.ProductLicense;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.config.settings.TrialSettings;
import com.avast.bc.billing.trial.event.TrialExpirationIsComingEvent;
import com.avast.bc.billing.trial.impl.dao.TrialDao;
import com.avast.bc.billing.trial.impl.dao.TrialFactory;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.billing.trial.model.TrialPhase;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trial business logic in upfront billing.
 */
@Named
public class UpfrontBillingTrial extends BillingTrial {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpfrontBillingTrial.class);
    private final TrialSettings trialSettings;
    private final Clock clock;
    private final ProductLicenseProvider productLicenseProvider;
    /**
     * Also handed to the superclass, but kept here for subscribing in init and for publishing
     * expiration notices.
     */
    private final EventBus eventBus;
    private final BillingSetupService billingSetupService;

    @Inject
    public UpfrontBillingTrial(TrialSettings trialSettings,
                               ProductLicenseProvider productLicenseProvider,
                               TrialDao trialDao,
                               TrialFactory trialFactory,
                               BillingSetupService billingSetupService,
                               Clock clock,
                               EventBus eventBus) {
        // Fixes the billing model of this trial logic to UP_FRONT for the shared base behaviour.
        super(trialDao, trialFactory, eventBus, BillingModel.UP_FRONT);
        this.trialSettings = trialSettings;
        this.productLicenseProvider = productLicenseProvider;
        this.clock = clock;
        this.eventBus = eventBus;
        this.billingSetupService = billingSetupService;
    }

    /**
     * Runs after injection, so the housekeeping handler only starts receiving events once all
     * fields are set.
     */
    @PostConstruct
    public void init() {
        eventBus.subscribe(this);
    }

    /**
     * Returns false without touching licenses when checkTrialAllowed refuses; the external license
     * is only looked up once the trial is allowed.
     */
    public boolean startTrial(ByteString companyId, ProductCode productCode, long businessDate, String externalLicense) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(productCode, "productCode");

        final boolean trialAllowed = checkTrialAllowed(companyId, productCode, businessDate);
        if (trialAllowed) {
            final Optional<ProductLicense> trialLicense = findExistingTrialLicense(productCode, externalLicense);
            if (!trialLicense.isPresent()) {
                // Nothing is stored when no matching license exists, so a failed start leaves no
                // trial record.
                throw new ProductLicenseNotFound("Cannot start trial, no trial license found using license id " + externalLicense);
            }
            // DAYS.between truncates partial days, so an expiry 10 days and 6 hours from now gives
            // a 10-day trial.
            final long trialLength = ChronoUnit.DAYS.between(clock.instant(), Instant.ofEpochMilli(trialLicense.get().getExpirationTimestamp()));
            storeNewTrialStart(companyId, productCode, businessDate, (int) trialLength);
        }
        return trialAllowed;
    }

    /**
     * Unlike the external-license variant, this adds a fresh trial license before storing the
     * start, and always uses the configured trial length.
     */
    public boolean startTrial(final ByteString companyId, final ProductCode productCode, final long businessDate) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(productCode, "productCode");

        final boolean trialAllowed = checkTrialAllowed(companyId, productCode, businessDate);
        if (trialAllowed) {
            productLicenseProvider.addTrialLicense(companyId, productCode);
            storeNewTrialStart(companyId, productCode, businessDate, trialSettings.getTrialLengthDays());
        }
        return trialAllowed;
    }

    /**
     * Keeps only licenses that are valid, marked as trial and for the requested product; if
     * several match, findAny may return any of them.
     */
    private Optional<ProductLicense> findExistingTrialLicense(final ProductCode productCode, final String externalLicense) {
        final Collection<ProductLicense> licenses = productLicenseProvider.getLicensesByExternalId(externalLicense);
        final Optional<ProductLicense> trialLicense = licenses
                .stream()
                .filter(ProductLicense::isValid)
                .filter(ProductLicense::isTrial)
                .filter(l -> l.getProductCode() == productCode)
                .findAny();
        return trialLicense;
    }

    /**
     * The result is the company's active trials as of businessDate, as loaded by loadActiveTrials.
     */
    public List<Trial> updateTrials(CompanyDetail company, List<ProductCode> requestedTrials, List<StationProductChange> productChanges, long businessDate) {
        return loadActiveTrials(company.getId(), businessDate);
    }

    /**
     * AllowConcurrentEvents lets the event bus deliver several housekeeping events at once;
     * companies on other billing models are skipped.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(HouseKeepEvent event) {
        final BillingSetup billingSetup = billingSetupService.getBillingSetup(event.companyId());
        if(billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
            endFinishedTrial(event.companyId(), event.getTimestamp());
            // Runs after the ending step and loads the trials again instead of reusing an earlier
            // list.
            notifyTrialExpirationIsComing(event.companyId(), event.getTimestamp());
        }
    }

    private void notifyTrialExpirationIsComing(ByteString companyId, long currentTimestamp) {
        List<Trial> activeTrials = loadActiveTrials(companyId, currentTimestamp);
        // One notice per loaded active trial, each tagged with the UP_FRONT model.
        activeTrials.forEach(t -> eventBus.publish(new TrialExpirationIsComingEvent(companyId, t, BillingModel.UP_FRONT)));
    }

    /**
     * Uses the injected clock, so tests with a fixed clock get repeatable expiry decisions.
     */
    public boolean endFinishedTrial(final ByteString companyId) {
        return endFinishedTrial(companyId, clock.millis());
    }

    private boolean endFinishedTrial(final ByteString companyId, long currentTimestamp) {
        List<Trial> activeTrials = loadActiveTrials(companyId, currentTimestamp);
        if(!activeTrials.isEmpty()) {
            // The purchase check comes first, and its products are excluded below so a purchased
            // trial is not also extended or expired.
            final Set<ProductCode> endedBecauseOfPurchase = endTrialsWithPurchasedLicense(companyId, activeTrials);
            final List<Trial> trialsToExpire = activeTrials.stream()
                    .filter(t -> t.isExpired(currentTimestamp))
                    .filter(t -> !endedBecauseOfPurchase.contains(t.getProductCode()))
                    .collect(Collectors.toList());
            trialsToExpire.forEach(t -> handleExpiringTrial(companyId, t));
            // True if anything changed, e.g. trial A expired and purchased plus trial B expired
            // without purchase: A is finished, B goes to handleExpiringTrial, and the result is
            // true.
            return !endedBecauseOfPurchase.isEmpty() || !trialsToExpire.isEmpty();
        }
        return false;
    }

    public Set<ProductCode> endTrialsWithPurchasedLicense(ByteString companyId, List<Trial> activeTrials) {
        // Licenses are fetched once for the company and reused for every active trial.
        Collection<ProductLicense> licenses = productLicenseProvider.getLicenses(companyId);
        List<Trial> trialsToEnd = activeTrials.stream()
                .filter(activeTrial -> hasNonTrialLicense(licenses, activeTrial.getProductCode()))
                .collect(Collectors.toList());
        trialsToEnd.forEach(t -> finishTrial(companyId, t));
        return trialsToEnd.stream().map(Trial::getProductCode).collect(Collectors.toSet());
    }

    /**
     * Only a valid, non-trial license for the same product counts as a purchase; an expired paid
     * license does not end the trial.
     */
    private boolean hasNonTrialLicense(Collection<ProductLicense> licenses, ProductCode productCode) {
        return licenses.stream()
                .filter(l -> l.getProductCode() == productCode)
                .filter(l -> l.isValid() && !l.isTrial())
                .findAny()
                .isPresent();
    }

    private void handleExpiringTrial(ByteString companyId, Trial trial) {
        // A BASE-phase trial with a positive up-front grace period is extended by that many days,
        // while EXTENDED trials, or any trial when the grace period is zero, are expired.
        if(trial.getPhase() == TrialPhase.BASE && trialSettings.getGracePeriodLengthDaysUpFront() > 0) {
            extendTrial(companyId, trial, trialSettings.getGracePeriodLengthDaysUpFront());
        } else {
            expireTrial(companyId, trial);
        }
    }

    public Map<ProductCode, TrialAvailability> getAvailableTrials(ByteString companyId) {
        Map<ProductCode, TrialAvailability> availableTrials = new HashMap<>();
        // Collectors.toMap throws IllegalStateException if the history holds two records for the
        // same product.
        Map<ProductCode, DbTrial> historicalTrials = getTrialHistory(companyId).stream()
                .collect(Collectors.toMap(DbTrial::getProductCode, Function.identity()));

        ProductCode.supportedProducts().forEach(p -> {
            if(isTrialAvailable(p, historicalTrials)) {
                // Every available product is offered the configured trial length, whatever remains
                // of any earlier trial.
                availableTrials.put(p, new TrialAvailability(p, trialSettings.getTrialLengthDays()));
            }
        });
        return availableTrials;
    }

    private boolean isTrialAvailable(ProductCode productCode, Map<ProductCode, DbTrial> historicalTrials) {
        // A product with no history, or with remaining days above zero, counts as available: 3
        // remaining days gives available, 0 or less gives unavailable.
        boolean trialFinished = historicalTrials.containsKey(productCode) &&
                historicalTrials.get(productCode).remainingDays() <= 0;
        return !trialFinished;
    }
}
