/*
 * Chooses the product offer for a product code at a timestamp from a collection of offers, either
 * from all offers or starting from a given offer id.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.Collection;

public interface OfferSelector {

    ProductOffer selectOffer(Collection<Offer> offerCollection, ProductCode productCode, long timestamp);

    ProductOffer selectOffer(int offerId, Collection<Offer> offerCollection, ProductCode productCode, long timestamp);

}
