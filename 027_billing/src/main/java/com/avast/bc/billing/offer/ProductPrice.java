/*
 * Prices of one product keyed by ISO currency code. Adding a currency again replaces its price,
 * and a currency with no entry yields null.
 */
package com.avast.bc.billing.offer;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class ProductPrice {
    private Map<String, BigDecimal> prices;

    ProductPrice() {
        this.prices = new HashMap<>();
    }

    public void addPrice(BigDecimal price, Currency currency) {
        this.prices.put(currency.getCurrencyCode(), price);
    }

    public BigDecimal getPrice(Currency currency) {
        return prices.get(currency.getCurrencyCode());
    }
}
