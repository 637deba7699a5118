/*
 * Picks a product offer by scanning the offers in the collection's iteration order and returning
 * the product offer of the first one that is valid at the timestamp and contains the requested
 * product code. The overload that takes a current offer id runs the same scan, so that id never
 * affects the result.
 */
package com.avast.bc.billing.offer.impl;

import com.avast.bc.billing.offer.Offer;
import com.avast.bc.billing.offer.OfferNotAvailable;
import com.avast.bc.billing.offer.OfferSelector;
import com.avast.bc.billing.offer.ProductOffer;
import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.Collection;

/**
 * Selects the first valid offer which contains requested product.
 * This implementation ignores current select OfferId.
 */
public class FirstAvailableOfferSelector implements OfferSelector {
    @Override
    public ProductOffer selectOffer(Collection<Offer> offers, ProductCode productCode, long timestamp) {
        for (Offer offer : offers) {
            // An invalid offer is skipped even if it has the product, and a valid offer without
            // the product is also skipped.
            if (offer.isValid(timestamp)) {
                ProductOffer productOffer = offer.getProductOffer(productCode);
                if (productOffer != null) {
                    return productOffer;
                }
            }
        }

        // Reached on an empty collection as well as when no valid offer has the product.
        throw new OfferNotAvailable(productCode);
    }

    @Override
    public ProductOffer selectOffer(int currentOfferId, Collection<Offer> offers, ProductCode productCode, long timestamp) {
        return selectOffer(offers, productCode, timestamp);
    }
}
