/*
 * Unchecked error for an offer that lacks a price for the requested product and currency.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductPlatform;

import java.util.Currency;

public class PriceMissingException extends RuntimeException {
    /**
     * Thrown when the product is named by platform, as in the company price lookup in
     * OfferProvider.
     */
    public PriceMissingException(ProductCode productCode, ProductPlatform productPlatform, Currency currency) {
        super(String.format("Price for product group %s and platform %s in currency %s is missing in the offer catalog.",
                productCode,
                productPlatform,
                currency
        ));
    }

    /**
     * Thrown when the product is named by numeric product id, as in the lookup by explicit offer
     * id in OfferProvider.
     */
    public PriceMissingException(ProductCode productCode, int productId, Currency currency) {
        super(String.format("Price for product group %s and product id %d in currency %s is missing in the offer catalog.",
                productCode,
                productId,
                currency
        ));
    }
}
