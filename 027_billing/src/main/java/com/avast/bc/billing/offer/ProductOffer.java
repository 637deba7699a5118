/*
 * One offer's terms for a single product code: the trial length, the owning offer id, and a price
 * table keyed first by product id and then by currency. addPrice fills the table, creating entries
 * as needed. Readers look prices up one at a time, as a per-product map, or as the minimum and
 * maximum across products.
 */
package com.avast.bc.billing.offer;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class ProductOffer {
    private ProductCode productCode;
    /**
     * Maps each product id to its prices per currency; entries are created only through addPrice.
     */
    private Map<Integer, ProductPrice> prices;
    private final int trialDays;
    private final int offerId;

    public ProductOffer(int offerId, ProductCode productCode, int trialDays) {
        this.productCode = productCode;
        this.prices = new HashMap<>();
        this.trialDays = trialDays;
        this.offerId = offerId;
    }

    /**
     * Creates the product's entry on first use. Adding the same product and currency again
     * overwrites the earlier price.
     */
    public void addPrice(Integer productId, BigDecimal price, Currency currency) {
        ProductPrice platformPrice = prices.get(productId);
        if (platformPrice == null) {
            platformPrice = new ProductPrice();
            prices.put(productId, platformPrice);
        }
        platformPrice.addPrice(price, currency);
    }

    public BigDecimal getPrice(Integer productId, Currency currency) {
        ProductPrice productPrice = prices.get(productId);
        if (productPrice == null) return null;
        return productPrice.getPrice(currency);
    }

    /**
     * Products that have no price in the currency still appear in the map, with null as the value.
     */
    public Map<Integer, BigDecimal> getPriceMap(Currency currency) {
        Map<Integer, BigDecimal> result = new HashMap<>();
        for (Map.Entry<Integer, ProductPrice> priceEntry : prices.entrySet()) {
            result.put(priceEntry.getKey(), priceEntry.getValue().getPrice(currency));
        }
        return result;
    }

    public BigDecimal getMinPrice(Currency currency) {
        BigDecimal minPrice = null;
        for (ProductPrice productPrice: prices.values()) {
            BigDecimal price = productPrice.getPrice(currency);
            // A null result is replaced by the next price, and a null price never replaces a found
            // one. The result is therefore the smallest non-null price, or null when no product
            // has the currency; for example null, 7, 2 gives 2.
            if (minPrice == null) {
                minPrice = price;
            } else if (price != null) {
                minPrice = minPrice.min(price);
            }
        }
        return minPrice;
    }

    public BigDecimal getMaxPrice(Currency currency) {
        BigDecimal maxPrice = null;
        for (ProductPrice productPrice: prices.values()) {
            BigDecimal price = productPrice.getPrice(currency);
            // Uses the same scheme as getMinPrice but keeps the larger value, so null, 7, 2 gives
            // 7.
            if  (maxPrice == null) {
                maxPrice = price;
            } else if (price != null) {
                maxPrice = maxPrice.max(price);
            }
        }
        return maxPrice;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public int getOfferId() {
        return offerId;
    }

    public ProductCode getProductCode() {
        return productCode;
    }
}
