/*
 * Mutable holder for a priced result: a per-product breakdown keyed by product code, the currency,
 * total and original amounts, and a VAT rate. Every field is filled only through its setter and
 * none is computed from the others, so callers must keep the total in line with the breakdown
 * themselves.
 */
package com.avast.bc.billing.pricing.model;

import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.common.model.internal.product.ProductCode;

import java.math.BigDecimal;
import java.util.Map;

public class PriceOverview {

    /**
     * One entry per product code; stays null until set, so readers should expect null rather than
     * an empty map.
     */
    private Map<ProductCode, ProductPriceOverview> productPriceOverviews;
    private CurrencyDetails currencyDetails;
    private BigDecimal totalPrice;
    private BigDecimal originalPrice;
    private BigDecimal vatRate;


    public Map<ProductCode, ProductPriceOverview> getProductPriceOverviews() {
        return productPriceOverviews;
    }

    public void setProductPriceOverviews(Map<ProductCode, ProductPriceOverview> productPriceOverviews) {
        this.productPriceOverviews = productPriceOverviews;
    }

    public CurrencyDetails getCurrencyDetails() {
        return currencyDetails;
    }

    public void setCurrencyDetails(CurrencyDetails currencyDetails) {
        this.currencyDetails = currencyDetails;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }


    /**
     * Both minimal-payment getters return zero whatever the other fields hold, and no setter
     * exists for them.
     */
    public BigDecimal getMinimalPaymentSettlement() {
        return BigDecimal.ZERO;
    }

    public BigDecimal getMinimalPayment() {
        return BigDecimal.ZERO;
    }

    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }
}
