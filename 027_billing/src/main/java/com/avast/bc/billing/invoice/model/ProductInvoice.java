/*
 * Groups the invoice lines of one product under its product code and price. The constructor starts
 * an empty item list that addItem appends to, and deviceCount stays zero until setDeviceCount is
 * called. The price is stored as passed in and is not computed from the items.
 */
package com.avast.bc.billing.invoice.model;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Wrapper for product-related invoice
 * It is possible to map external provider nested invoices structure (one invoice item to many products)
 */
public class ProductInvoice {

    private final ProductCode productCode;

    private final BigDecimal price;

    private List<ProductInvoiceItem> items;

    private int deviceCount;

    public ProductInvoice(ProductCode productCode, BigDecimal price) {
        this.productCode = productCode;
        this.price = price;
        this.items = new ArrayList<>();
    }

    public void addItem(ProductInvoiceItem invoiceItem) {
        items.add(invoiceItem);
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Returns the live item list, so a caller can add to it directly as well as through addItem.
     */
    public List<ProductInvoiceItem> getItems() {
        return items;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
