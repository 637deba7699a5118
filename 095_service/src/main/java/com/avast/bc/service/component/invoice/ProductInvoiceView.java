/*
 * Wraps one ProductInvoice, taking product code and price from it, with a name set later and a
 * list of item views built up through addItem. Each added item's device ids are merged into a set,
 * so getDeviceCount reports distinct devices across all added items.
 */
package com.avast.bc.service.component.invoice;

import com.avast.bc.billing.invoice.model.ProductInvoice;
import com.avast.bc.common.model.internal.product.ProductCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductInvoiceView {

    private BigDecimal price;
    private List<ProductInvoiceItemView> items;
    private String name;
    private ProductInvoice productInvoice;
    private final Set<String> uniqueDeviceIds;

    public ProductInvoiceView(ProductInvoice productInvoice) {
        this.productInvoice = productInvoice;
        this.items = new ArrayList<>();
        this.uniqueDeviceIds = new HashSet<>();
    }

    public void addItem(ProductInvoiceItemView item) {
        this.items.add(item);
        // Ids are collected as items arrive, so the count covers only items added here; adding an
        // item twice adds no new ids but does list it twice.
        this.uniqueDeviceIds.addAll(item.getDeviceIds());
    }

    public ProductCode getProductCode() {
        return productInvoice.getProductCode();
    }

    public BigDecimal getPrice() {
        return productInvoice.getPrice();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductInvoiceItemView> getItems() {
        return items;
    }

    public int getDeviceCount() {
        return uniqueDeviceIds.size();
    }
}
