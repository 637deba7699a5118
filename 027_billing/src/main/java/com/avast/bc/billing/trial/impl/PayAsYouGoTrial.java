/*
 * Manages per-product trials for companies on the pay-as-you-go billing model. It builds on a base
 * trial class that stores and changes trial records. A new trial takes its length from the offer
 * provider's per-company map, and the start fails when that map has no length for the product.
 * updateTrials applies one request in a fixed order: it suspends or cancels trials, starts or
 * resumes requested ones, reloads the active trials, and then records skipped trials for newly
 * activated paid products. Housekeeping events drive expiry first and then publish an
 * expiration-coming event for every trial that is still running.
 */
package com.avast.bc.billing.trial.impl;

import com.avast.bc.billing.offer.OfferProvider;
import com.avast.bc.billing.payment.PaymentSettingChecker;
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
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.db.TrialState;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.StationProductChange;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PayAsYouGoTrial extends BillingTrial {

    private static final Logger LOGGER = LoggerFactory.getLogger(PayAsYouGoTrial.class);

    private final ProductService productService;
    private final OfferProvider offerProvider;
    private final BillingSetupService billingSetupService;
    private final EventBus eventBus;
    private final TrialSettings trialSettings;
    private final PaymentSettingChecker paymentSettingChecker;
    private final CompanyDao companyDao;
    private final Clock clock;

    @Inject
    public PayAsYouGoTrial(TrialDao trialDao,
                           TrialFactory trialFactory,
                           ProductService productService,
                           OfferProvider offerProvider,
                           BillingSetupService billingSetupService,
                           TrialSettings trialSettings,
                           CompanyDao companyDao,
                           PaymentSettingChecker paymentSettingChecker,
                           EventBus eventBus,
                           Clock clock) {
        // The base class receives the DAO, the factory and the event bus, together with the
        // pay-as-you-go model tag.
        super(trialDao, trialFactory, eventBus, BillingModel.PAY_AS_YOU_GO);
        this.productService = productService;
        this.offerProvider = offerProvider;
        this.billingSetupService = billingSetupService;
        this.eventBus = eventBus;
        this.trialSettings = trialSettings;
        this.companyDao = companyDao;
        this.paymentSettingChecker = paymentSettingChecker;
        this.clock = clock;

        // Registers this bean with the event bus so that trialExpirationHandling receives
        // HouseKeepEvent publications.
        eventBus.subscribe(this);
    }

    @Override
    public boolean startTrial(ByteString companyId, ProductCode productCode, long businessDate) {
        boolean canStartTrial = checkTrialAllowed(companyId, productCode, businessDate);
        if (canStartTrial) {
            newTrial(companyId, productCode, businessDate);
        }
        return canStartTrial;
    }

    /**
     * Reads the offer lengths on every call. A product missing from the map throws rather than
     * storing a trial with no length. For example, with {X=30} a request for Y fails, while a
     * request for X stores a trial of length 30.
     */
    private DbTrial newTrial(ByteString companyId, ProductCode productCode, long businessDate) {
        Map<ProductCode, Integer> trialLengths = offerProvider.getTrialLengths(companyId);
        Integer trialLength = trialLengths.get(productCode);
        if (trialLength == null) {
            throw new BusinessConsoleException(String.format("Trial for product %s cannot be started, no offer with trial length found in the Offer Catalog.", productCode.name()));
        }
        return storeNewTrialStart(companyId, productCode, businessDate, trialLength);
    }

    /**
     * The order of steps matters. The set returned by suspendTrials keeps startNewTrials from
     * resuming a trial suspended in this same request. Active trials are reloaded after the
     * starts, so storeSkippedTrials sees trials created just now. allTrialsBeforeChanges is read
     * before any step runs and is passed to both later steps.
     */
    public List<Trial> updateTrials(CompanyDetail company, List<ProductCode> requestedTrials, List<StationProductChange> productChanges, long businessDate) {
        List<DbTrial> allTrialsBeforeChanges = company.getTrials();
        Set<ProductCode> allProductsToActivate = getProductsToActivate(productChanges);

        // Suspend trials for products being removed (= their count decreases below 1 and trial is active at the moment)
        // If the un-suspended product is not going to be used
        // (does not have a station and is not being still subscribed) cancel it.
        Set<ProductCode> suspendedTrials = suspendTrials(company, requestedTrials, productChanges, allProductsToActivate);

         // Check trials requested (Trial Request)
        // and create new ones for products not being re-subscribed in this request (Pool Update)
        startNewTrials(company, requestedTrials, businessDate, allTrialsBeforeChanges, allProductsToActivate, suspendedTrials);

        // At this point we have trials started or resumed from request
        // or created upon the first subscription of the products.
        List<Trial> activeTrials = loadActiveTrials(company.getId(), businessDate);

        // Check for any additional products being subscribed (Pool Update) = trial is not started for them manually, right now
        // and the list is not returning trial either - the product does not have its trial started yet.
        // Such products are skipped from trial and hence started as paid from that moment.
        // Note: Such product have not had trial started before, otherwise activeTrials would include them
        storeSkippedTrials(company, activeTrials, allTrialsBeforeChanges, allProductsToActivate, businessDate);

        // The list is loaded before skipped trials are stored, so skipped products never appear in
        // it.
        return activeTrials;
    }

    /**
     * Uses the injected clock's current millis as the expiry time. Returns true when at least one
     * active trial had expired.
     */
    public boolean endFinishedTrial(ByteString companyId) {
        return endFinishedTrial(companyId, clock.millis());
    }

    private boolean endFinishedTrial(ByteString companyId, long timestamp) {
        List<Trial> activeTrials = loadActiveTrials(companyId, timestamp);

        return handleExpiredTrials(companyId, timestamp, activeTrials);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void trialExpirationHandling(HouseKeepEvent event) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(event.companyId());

        if (billingSetup.getBillingModel() == BillingModel.PAY_AS_YOU_GO) {
            endFinishedTrial(event.getCompanyId(), event.getTimestamp());
            notifyAboutTrialExpirationComing(event.getCompanyId(), event.getTimestamp());
        }
    }

    /**
     * Publishes one event per active trial not yet expired at the timestamp, however far away its
     * end is. Such trials are announced again on each housekeeping run.
     */
    private void notifyAboutTrialExpirationComing(ByteString companyId, long timestamp) {
        List<Trial> activeTrials = loadActiveTrials(companyId, timestamp);
        List<Trial> notExpiredTrial = activeTrials.stream().filter(t -> !t.isExpired(timestamp)).collect(Collectors.toList());

        for (Trial trial : notExpiredTrial) {
            eventBus.publish(new TrialExpirationIsComingEvent(companyId, trial, BillingModel.PAY_AS_YOU_GO));
        }
    }

    /**
     * Returns true when any trial had expired, even if it was only extended rather than ended.
     */
    private boolean handleExpiredTrials(ByteString companyId, long timestamp, List<Trial> activeTrials) {
        List<Trial> expiringTrials = activeTrials.stream().filter(t -> t.isExpired(timestamp)).collect(Collectors.toList());

        expiringTrials.forEach(t -> handleExpiringTrials(companyId, t));

        return !expiringTrials.isEmpty();
    }

    /**
     * The company is loaded once per expiring trial. With a payment method registered, the trial
     * is finished. Without one, a BASE-phase trial is extended by the configured grace days when
     * that number is above zero; otherwise the trial is expired. For example, with grace 7 and no
     * payment method, a BASE trial is extended by 7, and with grace 0 it is expired.
     */
    private void handleExpiringTrials(ByteString companyId, Trial trial) {
        Company company = companyDao.get(companyId);

        boolean paymentMethodRegistered = paymentSettingChecker.checkHasPaymentMethodRegistered(company);
        if (paymentMethodRegistered) {
            finishTrial(companyId, trial);
        } else {
            if (trial.getPhase() == TrialPhase.BASE && trialSettings.getGracePeriodLengthDaysPayAsYouGo() > 0) {
                extendTrial(companyId, trial, trialSettings.getGracePeriodLengthDaysPayAsYouGo());
            } else {
                expireTrial(companyId, trial);
            }
        }
    }

    /**
     * Flattens the products to activate from every station change into one set, so a product
     * activated on several stations counts once.
     */
    private Set<ProductCode> getProductsToActivate(List<StationProductChange> productChanges) {
        return productChanges.stream().map(StationProductChange::getToActivate).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    /**
     * Walks the company's trials. An active trial whose product drops to zero stations is
     * suspended. A suspended trial whose product is re-activated without a trial request is
     * cancelled. Both kinds go into the returned set. A suspended trial that is re-activated and
     * also requested is left for startNewTrials to resume.
     */
    private Set<ProductCode> suspendTrials(CompanyDetail company, List<ProductCode> requestedTrials, List<StationProductChange> productChanges, Set<ProductCode> allProductsToActivate) {
        Set<ProductCode> trialsToSuspend = getTrialsToSuspend(company, productChanges);

        Set<ProductCode> suspendedTrials = new HashSet<>();
        for (DbTrial trial : company.getTrials()) {
            if (trial.isActive() && trialsToSuspend.contains(trial.getProductCode())) {
                suspendTrial(trial);
                suspendedTrials.add(trial.getProductCode());
            } else if (trial.getState() == TrialState.SUSPENDED && allProductsToActivate.contains(trial.getProductCode())) {
                if (!requestedTrials.contains(trial.getProductCode())) {
                    // The trial was suspended and the product is being re-subscribed (without resuming the trial actively)
                    // Let's just cancel the trial - user have chosen not to use it
                    cancelTrial(trial);
                    suspendedTrials.add(trial.getProductCode());
                }
            }
        }
        return suspendedTrials;
    }

    /**
     * For each requested product: skip it if it was suspended or cancelled above; otherwise look
     * up its existing trial. An active trial is left as is, an existing inactive one is resumed,
     * and a product with no trial gets a new one. currentTrials is the list from before this
     * request.
     */
    private void startNewTrials(CompanyDetail company, List<ProductCode> requestedTrials, long businessDate, List<DbTrial> currentTrials, Set<ProductCode> allProductsToActivate, Set<ProductCode> suspendedTrials) {
        for (ProductCode trialRequest : requestedTrials) {
            if (suspendedTrials.contains(trialRequest)) {
                // Trial is already suspended by the un-subscription part of this request - don't resume, yet.
                // The resume should happen when the product is re-subscribed.
                continue;
            }
            // Throws IllegalArgumentException for a finished or skipped trial. The exception
            // propagates out of updateTrials after the suspension step has already run.
            DbTrial currentTrialToResume = getCurrentTrialToResume(trialRequest, currentTrials, businessDate);
            if (currentTrialToResume != null) {
                if (currentTrialToResume.isActive()) {
                    // trial is already running
                    continue;
                } else {
                    resumeTrial(currentTrialToResume);
                    continue;
                }
            }
            LOGGER.info("Starting trial for product {}, which is not active.", trialRequest.name());
            newTrial(company.getId(), trialRequest, businessDate);
        }
    }

    /**
     * Records a skip only for a paid product with no active trial and no trial of any state before
     * the request. For example, activating paid A with no history and paid B with a running trial
     * skips A only. Free products are never skipped.
     */
    private void storeSkippedTrials(CompanyDetail company, List<Trial> activeTrials, List<DbTrial> originalTrials, Set<ProductCode> allProductsToActivate, long businessDate) {
        Set<ProductCode> activeTrialCodes = activeTrials.stream().map(Trial::getProductCode).collect(Collectors.toSet());
        Set<ProductCode> originalTrialCodes = originalTrials.stream().map(DbTrial::getProductCode).collect(Collectors.toSet());
        for (ProductCode newProductToActivate : allProductsToActivate) {
            if (newProductToActivate.isPaid() && !activeTrialCodes.contains(newProductToActivate) && !originalTrialCodes.contains(newProductToActivate)) {
                skipTrial(company.getId(), newProductToActivate, businessDate);
            }
        }
    }

    /**
     * Asks the product service for each deactivated product's station count after all changes are
     * applied. A trial is suspended only when that count is below 1. For example, 2 stations with
     * one deactivated leaves 1, so nothing is suspended.
     */
    private Set<ProductCode> getTrialsToSuspend(CompanyDetail companyDetail, List<StationProductChange> productChanges) {
        Set<ProductCode> trialsToSuspend = new HashSet<>();

        // When deactivating check remaining sum of station - when sum < 1 then suspend trial.
        // Note: Resuming is perhaps not possible here. Another product subscription is needed for that.

        Set<ProductCode> productsBeingDeactivated = productChanges.stream().map(StationProductChange::getToDeactivate).flatMap(Collection::stream).collect(Collectors.toSet());
        for (ProductCode productCode : productsBeingDeactivated) {
            int countAfterChanges = productService.numberOfStationWithProductAfterChanges(companyDetail.getId(), productCode, productChanges);
            if (countAfterChanges < 1) {
                trialsToSuspend.add(productCode);
            }
        }
        return trialsToSuspend;
    }

    /**
     * Matches by product code and the first match decides. A finished or SKIPPED trial throws. Any
     * other state, such as active or suspended, is returned. Returns null when the company has no
     * trial for the product. The timestamp passed in is the business date.
     */
    private DbTrial getCurrentTrialToResume(ProductCode productCode, List<DbTrial> currentTrials, long timestamp) {
        for (DbTrial currentTrial : currentTrials) {
            if (currentTrial.getProductCode() == productCode) {
                if (currentTrial.isFinished(timestamp)) {
                    throw new IllegalArgumentException(String.format("Trying to start trial for product '%s' which has already been used in the past.", productCode.name()));
                } else if (currentTrial.getState() == TrialState.SKIPPED) {
                    throw new IllegalArgumentException(String.format("Product '%s' was already used without trial in the past. Cannot start trial now.", productCode.name()));
                } else {
                    LOGGER.debug("Trying to start trial for product {}, but trial is already in progress.", productCode.name());
                    return currentTrial;
                }
            }
        }
        return null;
    }


    /**
     * A supported product is listed with its offered length when isTrialAvailable accepts it.
     * Collectors.toMap throws IllegalStateException if the history holds two trials with the same
     * product code.
     */
    public Map<ProductCode, TrialAvailability> getAvailableTrials(ByteString companyId) {
        Map<ProductCode, TrialAvailability> availableTrials = new HashMap<>();

        Map<ProductCode, Integer> trialLengths = offerProvider.getTrialLengths(companyId);

        Map<ProductCode, DbTrial> historicalTrials = getTrialHistory(companyId).stream().collect(Collectors.toMap(DbTrial::getProductCode, Function.identity()));

        ProductCode.supportedProducts().forEach(p -> {
            if (isTrialAvailable(p, trialLengths, historicalTrials)) {
                availableTrials.put(p, new TrialAvailability(p, trialLengths.get(p)));
            }
        });

        return availableTrials;
    }

    private boolean isTrialAvailable(ProductCode productCode, Map<ProductCode, Integer> trialLengths, Map<ProductCode, DbTrial> historicalTrials) {
        // A missing, zero or negative offered length makes the trial unavailable. For example,
        // length 14 with a past trial having 3 remaining days is available, but 0 remaining days
        // is not.
        boolean trialDaysAvailable = trialLengths.containsKey(productCode) && trialLengths.get(productCode) > 0;
        boolean trialFinished = historicalTrials.containsKey(productCode) && historicalTrials.get(productCode).remainingDays() <= 0;
        return trialDaysAvailable && !trialFinished;
    }

}
