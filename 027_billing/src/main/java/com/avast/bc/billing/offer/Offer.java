/*
 * A numbered offer that is valid over a closed time window and maps each product code to its
 * product offer. Price lookups go through the matching product offer, and the result is null when
 * the offer does not cover the product code.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Offer {
    private final int id;
    private final Map<ProductCode, ProductOffer> productOffers;
    private long startTimestamp;
    private long endTimestamp;

    public Offer(int id, Map<ProductCode, ProductOffer> productOffers, long startTimestamp, long endTimestamp) {
        // An inverted window is rejected; equal start and end are allowed and make the offer valid
        // at exactly that instant.
        if (startTimestamp > endTimestamp) {
            throw new IllegalArgumentException(String.format("End timestamp has to bigger then start timestamp. Got start: %d end: %d", startTimestamp, endTimestamp));
        }
        this.id = id;
        this.productOffers = productOffers;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public boolean hasProduct(ProductCode productCode) {
        return productOffers.keySet().contains(productCode);
    }

    public ProductOffer getProductOffer(ProductCode productCode) {
        return productOffers.get(productCode);
    }

    public BigDecimal getPrice(ProductCode productCode, int productId, Currency currency) {
        ProductOffer productOffer = productOffers.get(productCode);
        if (productOffer != null) {
            return productOffer.getPrice(productId, currency);
        }
        return null;
    }

    /**
     * Both bounds are inclusive: with start 100 and end 200, timestamps 100 and 200 are valid but
     * 201 is not.
     */
    public boolean isValid(long timestamp) {
        return timestamp >= startTimestamp && timestamp <= endTimestamp;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public int getId() {
        return id;
    }
}
