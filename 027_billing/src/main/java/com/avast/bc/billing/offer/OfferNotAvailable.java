/*
 * Unchecked error for a missing offer: either no valid offer exists for a product code, or the
 * catalog has no entry for an offer id.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.model.internal.product.ProductCode;

public class OfferNotAvailable extends RuntimeException {
    public OfferNotAvailable(ProductCode productCode) {
        super(String.format("No valid offer for product %s is available in the offer catalog.", productCode));
    }

    public OfferNotAvailable(Integer id) {
        super(String.format("Offer for product with id %d is not available in the offer catalog.", id));
    }
}
