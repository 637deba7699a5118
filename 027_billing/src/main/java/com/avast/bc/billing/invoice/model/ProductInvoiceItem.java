/*
 * One priced line for a product over a start-to-end period, tied to product and offer ids fixed in
 * the constructor. The free-trial flag defaults to false and the device id list to null until
 * their setters are called.
 */
package com.avast.bc.billing.invoice.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Invoice item related to some product
 *
 */
public class ProductInvoiceItem {

    private final BigDecimal price;

    private final long startDate;

    private final long endDate;

    private boolean freeTrial;

    private final int productId;

    private final int offerId;

    private List<String> deviceIds;

    /**
     * Parameter order (start, end, productId, price, offerId) differs from field order, so price
     * and offerId are easy to swap at call sites.
     */
    public ProductInvoiceItem(long startDate, long endDate, int productId, BigDecimal price, int offerId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.productId = productId;
        this.offerId = offerId;
        this.price = price;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getProductId() {
        return productId;
    }

    public int getOfferId() {
        return offerId;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }
}
