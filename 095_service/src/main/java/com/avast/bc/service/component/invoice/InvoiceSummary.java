/*
 * Wraps one Invoice and exposes a read-only subset of its fields, plus an optional payment URL
 * supplied by the caller. Each getter reads the wrapped invoice on every call rather than caching
 * a copy. getDeviceCount walks every product invoice and every item in it to count distinct device
 * ids across the whole invoice.
 */
package com.avast.bc.service.component.invoice;

import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.billing.invoice.model.Invoice;
import com.avast.bc.billing.invoice.model.InvoiceStatus;
import com.avast.bc.billing.invoice.model.ProductInvoice;
import com.avast.bc.billing.invoice.model.ProductInvoiceItem;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class InvoiceSummary {

    private final Invoice invoice;
    private final String payUrl;

    public InvoiceSummary(Invoice invoice) {
        // The one-argument form leaves payUrl null, so getPayUrl returns null for summaries built
        // without one.
        this(invoice, null);
    }

    public InvoiceSummary(Invoice invoice, String payUrl) {
        this.invoice = invoice;
        this.payUrl = payUrl;
    }

    public String getInvoiceKey() {
        return invoice.getInvoiceKey();
    }

    public long getStartDate() {
        return invoice.getStartDate();
    }

    public long getEndDate() {
        return invoice.getEndDate();
    }

    public CurrencyDetails getCurrencyDetails() {
        return CurrencyDetails.fromCurrency(invoice.getCurrency());
    }

    public BigDecimal getAmount() {
        return invoice.getTotalPrice();
    }

    public InvoiceStatus getStatus() {
        return invoice.getStatus();
    }

    public String getDownloadLink() {
        return invoice.getDownloadLink();
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getDeviceCount() {
        // A set makes a device listed on several items or product invoices count once; ids [a, b]
        // on one item and [b, c] on another give 3, not 4.
        final Set<String> stationIds = new HashSet<>();
        for (ProductInvoice productInvoice : invoice.getProductInvoices()) {
            for (ProductInvoiceItem productInvoiceItem : productInvoice.getItems()) {
                stationIds.addAll(productInvoiceItem.getDeviceIds());
            }
        }

        return stationIds.size();
    }

    public String getLabel() {
        return invoice.getLabel();
    }
}
