/*
 * Chooses a product offer by preferring the caller's current offer while it is still valid at the
 * timestamp, and otherwise taking the valid offer with the newest start timestamp. Each path
 * throws OfferNotAvailable when nothing fits, including when the chosen offer has no product offer
 * for the requested code. The overload without a current offer id always takes the newest-offer
 * path.
 */
package com.avast.bc.billing.offer.impl;

import com.avast.bc.billing.offer.Offer;
import com.avast.bc.billing.offer.OfferNotAvailable;
import com.avast.bc.billing.offer.OfferSelector;
import com.avast.bc.billing.offer.ProductOffer;
import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.Collection;

import javax.inject.Named;

@Named
public class PreferCurrentOfferSelector implements OfferSelector {

    @Override
    public ProductOffer selectOffer(Collection<Offer> offers, ProductCode productCode, long timestamp) {
        return getLatestOffer(offers, productCode, timestamp);
    }

    @Override
    public ProductOffer selectOffer(int currentOfferId, Collection<Offer> offers, ProductCode productCode, long timestamp) {
        if (currentOfferStillValid(currentOfferId, offers, timestamp)) {
            // A valid current offer that returns null for this product code gives an empty
            // Optional from map, so OfferNotAvailable is thrown here without falling back to the
            // newest offer.
            return offers.stream()
                .filter(offer -> offer.getId() == currentOfferId)
                .findAny()
                .map(offer -> offer.getProductOffer(productCode))
                .orElseThrow(() -> new OfferNotAvailable(productCode));
        }
        return getLatestOffer(offers, productCode, timestamp);
    }

    private boolean currentOfferStillValid(int currentOfferId, Collection<Offer> offers, long timestamp) {
        return offers.stream()
            .filter(offer -> offer.getId() == currentOfferId && offer.isValid(timestamp))
            .findAny()
            .isPresent();
    }

    private ProductOffer getLatestOffer(Collection<Offer> offers, ProductCode productCode, long timestamp) {
        Offer latestOffer = offers.stream()
            .filter(offer -> offer.isValid(timestamp))
            .sorted((o1, o2) -> o2.getStartTimestamp().compareTo(o1.getStartTimestamp()))
            .findFirst()
            .orElseThrow(() -> new OfferNotAvailable(productCode));

        ProductOffer productOffer = latestOffer.getProductOffer(productCode);

        // Only the single newest offer is consulted, so an older valid offer that does contain the
        // product is not tried.
        if (productOffer == null) {
            throw new OfferNotAvailable(productCode);
        }

        return productOffer;
    }
}
