/*
 * Reacts to station product change events on the event bus and turns them into subscription
 * changes for a company. For each event it first updates trials from the required product changes.
 * It then looks up an offer for every activated product and maps each applied change to an
 * activated or deactivated SubscriptionChange. The batch goes, with the company's trials, to the
 * SubscriptionChangeNotifier. Afterwards it re-reads the company detail and works out whether a
 * paid product and pay-as-you-go billing apply. The whole flow runs only while the
 * NEW_PRODUCT_ACTIVATION_FLOW feature is active.
 */
package com.avast.bc.billing.subscription;

import com.avast.bc.billing.offer.OfferProvider;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.CompanyProductDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.entitlement.ProductEntitlementChecker;
import com.avast.bc.product.event.StationProductChangedEvent;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.AppliedStationProductChange;
import com.avast.bc.product.model.ProductChangeType;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.settings.CompanySettingsProvider;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class SubscriptionManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionManager.class);

    private final StationDao stationDao;

    private final StationProductDao stationProductDao;

    private final SubscriptionChangeNotifier subscriptionChangeNotifier;

    private final CompanyProductDao companyProductDao;

    private final CompanyDao companyDao;

    private final TrialService trialService;

    private final OfferProvider offerProvider;

    private final BillingSetupService billingSetupService;

    private final EventBus eventBus;

    private final CompanySettingsProvider companySettingsProvider;

    @Inject
    public SubscriptionManager(StationDao stationDao, StationProductDao stationProductDao,
            SubscriptionChangeNotifier subscriptionChangeNotifier, CompanyProductDao companyProductDao,
            CompanyDao companyDao, TrialService trialService, OfferProvider offerProvider,
            ProductEntitlementChecker productEntitlementChecker, BillingSetupService billingSetupService,
            EventBus eventBus, CompanySettingsProvider companySettingsProvider) {
        this.stationDao = stationDao;
        this.stationProductDao = stationProductDao;
        this.subscriptionChangeNotifier = subscriptionChangeNotifier;
        this.companyProductDao = companyProductDao;
        this.companyDao = companyDao;
        this.trialService = trialService;
        this.offerProvider = offerProvider;
        this.billingSetupService = billingSetupService;
        this.eventBus = eventBus;
        this.companySettingsProvider = companySettingsProvider;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void subscribeToProducts(StationProductChangedEvent stationProductChangedEvent) {
        // With the feature off, the event is ignored entirely: no trial update and no
        // notification.
        if (!BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive()) {
            return;
        }

        final long timestamp = stationProductChangedEvent.getTimestamp();
        final ByteString companyId = stationProductChangedEvent.getCompanyId();
        final CompanyDetail companyDetail = companyDao.getDetail(companyId);

        final List<ProductCode> trials = stationProductChangedEvent.getTrials();
        final List<StationProductChange> productChanges = stationProductChangedEvent.getRequiredProductChanges();
        // Trials are updated before the notification step reads them back through getTrials.
        trialService.updateTrials(companyDetail, trials, productChanges, timestamp);

        // Collects each distinct product code activated in this event. Because this is a set, a
        // product activated on several stations gets only one offer lookup.
        final Set<ProductCode> allActivatedProducts = stationProductChangedEvent.getAppliedProductChanges()
                .stream()
                .filter(productChange -> productChange.getChangeType() == ProductChangeType.ACTIVATED)
                .map(AppliedStationProductChange::getProductCode)
                .collect(Collectors.toSet());

        BillingSetup billingSetup = billingSetupService.getBillingSetup(companyDetail);

        // Keyed by exactly the activated codes above, so every ACTIVATED change in the mapping
        // below finds its offer id.
        final Map<ProductCode, Integer> newOfferMap = getOfferMap(companyDetail.getId(), allActivatedProducts, timestamp);

        final List<SubscriptionChange> subscriptionChanges = stationProductChangedEvent.getAppliedProductChanges()
                .stream()
                .map(productChange -> {
                    // Any change type other than ACTIVATED or DEACTIVATED aborts the whole event
                    // with BusinessConsoleException before anything is sent.
                    switch (productChange.getChangeType()) {
                        case ACTIVATED:
                            return SubscriptionChange.activated(
                                    productChange.getUsageId(),
                                    productChange.getProductCode(),
                                    productChange.getProductId(),
                                    productChange.getStationId(),
                                    newOfferMap.get(productChange.getProductCode()));
                        case DEACTIVATED:
                            return SubscriptionChange.deactivated(
                                    productChange.getUsageId(),
                                    productChange.getProductCode(),
                                    productChange.getStationId());
                        default:
                            throw new BusinessConsoleException("Not supported ProductChangeType: " +
                                    productChange.getChangeType());
                    }
                })
                .collect(Collectors.toList());

        sendSubscriptionChanges(companyId, subscriptionChanges, timestamp, trialService.getTrials(companyId));

        // Fetches the company detail again instead of reusing the one read before the trial
        // update.
        final CompanyDetail updatedCompanyDetail = companyDao.getDetail(companyId);
        // Passes an empty station map, so only the company-wide product codes decide the result.
        final boolean hasPaidProduct = hasPaidProduct(updatedCompanyDetail.getProductCodes(), Collections.emptyMap());
        final boolean paygBillingMode = billingSetup.getBillingModel() == BillingModel.PAY_AS_YOU_GO;

        if (paygBillingMode && hasPaidProduct && stationProductChangedEvent.isUserAction()) {
        }
    }

    /**
     * Asks the offer provider once per product code and keeps the offer id of the returned offer.
     * For example, codes {A, B} give two lookups and a two-entry map; an empty set yields an empty
     * map.
     */
    private Map<ProductCode, Integer> getOfferMap(ByteString companyId, Set<ProductCode> allProductsToActivate, long timestamp) {
        Map<ProductCode, Integer> offerMap = new HashMap<>();
        for (ProductCode productCode : allProductsToActivate) {
            offerMap.put(productCode,
                    offerProvider.getOffers(companyId, productCode, timestamp).getOfferId());
        }
        return offerMap;
    }

    private Map<ProductCode, Integer> getCurrentOfferMap(Collection<CompanyProduct> companyProducts) {
        Map<ProductCode, Integer> offerMap = new HashMap<>();
        for (CompanyProduct companyProduct : companyProducts) {
            offerMap.put(companyProduct.getProductCode(), companyProduct.getOfferId());
        }
        return offerMap;
    }

    /**
     * Returns true as soon as it finds a company-wide product other than FREE. Otherwise it
     * gathers every product code that any station change is to activate and returns true if one of
     * them is not FREE. Products that are not all-station count only through the station changes.
     */
    private boolean hasPaidProduct(Collection<ProductCode> globalProducts,
            Map<ByteString, StationProductChange> stationProductMap) {
        for (ProductCode p : globalProducts) {
            if (p.isAllStations() && p != ProductCode.FREE) {
                return true;
            }
        }

        Set<ProductCode> stationProducts = new HashSet<>();
        for (StationProductChange productChanges : stationProductMap.values()) {
            stationProducts.addAll(productChanges.getToActivate());
        }

        for (ProductCode p : stationProducts) {
            if (p != ProductCode.FREE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends only when a notifier is present and at least one change exists, so an event with no
     * applied changes produces no notification.
     */
    private void sendSubscriptionChanges(ByteString companyId, List<SubscriptionChange> subscriptionChanges, long timestamp,
            List<Trial> trials) {
        if (subscriptionChangeNotifier != null && !subscriptionChanges.isEmpty()) {
            subscriptionChangeNotifier.notifyChange(companyId, subscriptionChanges, trials, timestamp);
        }
    }

}
