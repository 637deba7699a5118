/*
 * Indexes offers by id. When two offers share an id, the later one in the list replaces the
 * earlier, and an unknown id yields null.
 */
package com.avast.bc.billing.offer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferCatalog {

    private Map<Integer, Offer> offers;

    public OfferCatalog(List<Offer> offerList) {
        offers = new HashMap<>();
        for (Offer offer : offerList) {
            offers.put(offer.getId(), offer);
        }
    }

    public Offer getOffer(int offerId) {
        return offers.get(offerId);
    }

    public Collection<Offer> getOffers() {
        return offers.values();
    }
}
