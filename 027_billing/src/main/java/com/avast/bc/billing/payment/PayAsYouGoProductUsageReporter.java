/*
 * When a company registers a payment method, reports each paid product on the company's approved
 * stations as an activated subscription. Stations are loaded together with their products, and
 * free products are filtered out. Each paid product gets an offer id, taken from the company's
 * current offer for that code or else from the offer provider's list. All changes go to the
 * notifier in one call, along with the company's trials and the event timestamp, and no call is
 * made when there are none.
 */
package com.avast.bc.billing.payment;

import com.avast.bc.billing.offer.OfferProvider;
import com.avast.bc.billing.payment.event.PaymentMethodRegisteredEvent;
import com.avast.bc.billing.subscription.SubscriptionChange;
import com.avast.bc.billing.subscription.SubscriptionChangeNotifier;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This class observes payment method registration and notifies other modules about the paid subscriptions of the company's approved stations as
 * activated.
 */
@Named
public class PayAsYouGoProductUsageReporter {
    private final SubscriptionChangeNotifier subscriptionChangeNotifier;

    private final TrialService trialService;

    private final OfferProvider offerProvider;

    private final StationDao stationDao;

    @Inject
    public PayAsYouGoProductUsageReporter(EventBus eventBus, SubscriptionChangeNotifier subscriptionChangeNotifier, StationDao stationDao,
        TrialService trialService, OfferProvider offerProvider) {
        this.subscriptionChangeNotifier = subscriptionChangeNotifier;
        this.stationDao = stationDao;
        this.trialService = trialService;
        this.offerProvider = offerProvider;
        // Subscribing here is what routes PaymentMethodRegisteredEvent to paymentMethodRegistered.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void paymentMethodRegistered(PaymentMethodRegisteredEvent event) {
        // report all paid products of approved stations as active subscriptions
        List<Station> existingStationsWithProducts = stationDao.getByCompanyAndStatusWithProducts(event.getCompanyId(), StationStatus.APPROVED);
        // Per-station lists are flattened into one; for example, stations with two and one paid
        // products give three changes.
        List<SubscriptionChange> subscriptionChanges =
            existingStationsWithProducts.stream().map(this::paidSubscriptions).flatMap(Collection::stream).collect(Collectors.toList());
        List<Trial> trials = trialService.getTrials(event.getCompanyId());
        // Trials are loaded even when there are no changes, but the notifier is only called if at
        // least one paid product exists.
        if (!subscriptionChanges.isEmpty()) {
            subscriptionChangeNotifier.notifyChange(event.getCompanyId(), subscriptionChanges, trials, event.getTimestamp());
        }
    }

    private List<SubscriptionChange> paidSubscriptions(Station station) {
        // Only products whose code reports isPaid are kept; a station with only free products
        // contributes an empty list.
        List<StationProduct> paidProducts = station.getProducts()
            .stream()
            .filter(sp -> sp.getProductCode().isPaid())
            .collect(Collectors.toList());

        // The offer id is resolved once per paid product using the station's company, so the same
        // product code on several stations triggers repeated offer lookups.
        List<SubscriptionChange> subscriptionChanges =
            paidProducts.stream()
                .map(p -> SubscriptionChange.activated(p.getUsageId(), p.getProductCode(), p.getProductId(), p.getStationId(), getOfferId(
                    station.getCompanyId(),
                    p.getProductCode())))
                .collect(Collectors.toList());

        return subscriptionChanges;
    }

    /**
     * A stored current offer for the company and product wins; otherwise the id comes from the
     * offer set returned by getOffers.
     */
    private int getOfferId(ByteString companyId, ProductCode productCode) {
        Optional<Integer> currentOffer = offerProvider.getCurrentOffer(companyId, productCode);

        if (currentOffer.isPresent()) {
            return currentOffer.get();
        } else {
            return offerProvider.getOffers(companyId, productCode).getOfferId();
        }
    }
}
