/*
 * Models one billing-provider invoice. The constructor fixes the key, period, total price,
 * currency, status and label, and starts an empty product list that addProductInvoice fills one
 * ProductInvoice at a time. Applied credit, minimum payment settlement, download link and credit
 * notes stay null until their setters run, so readers must handle null. Status and key remain
 * changeable after construction, while the period, total and currency do not.
 */
package com.avast.bc.billing.invoice.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Invoice - wrapper for billing provider invoice
 */
public class Invoice {

    private final long startDate;

    private final long endDate;

    /**
     * Starts as an empty list rather than null, and the getter hands out this same list, so
     * additions through either path land here.
     */
    private List<ProductInvoice> productInvoices;

    private final Currency currency;

    private final BigDecimal totalPrice;

    private BigDecimal appliedCredit;

    private BigDecimal minPaymentSettlement;

    private String downloadLink;

    /**
     * Unlike productInvoices, this list is not created in the constructor, so getCreditNotes
     * returns null until setCreditNotes is called.
     */
    private List<CreditNote> creditNotes;

    private InvoiceStatus status;

    private String invoiceKey;

    private String label;

    /**
     * Argument order differs from field order: key first, then start, end, total, currency, status
     * and label. Start and end are stored as given, with no check that start comes before end.
     */
    public Invoice(String invoiceKey, long startDate, long endDate, BigDecimal totalPrice, Currency currency, InvoiceStatus invoiceStatus, String label) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.totalPrice = totalPrice;
        this.currency = currency;
        this.status = invoiceStatus;
        this.invoiceKey = invoiceKey;
        this.label = label;
        this.productInvoices = new ArrayList<>();
    }

    public List<CreditNote> getCreditNotes() {
        return creditNotes;
    }

    public void setCreditNotes(List<CreditNote> creditNotes) {
        this.creditNotes = creditNotes;
    }

    public void addProductInvoice(ProductInvoice productInvoice){
        productInvoices.add(productInvoice);
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public List<ProductInvoice> getProductInvoices() {
        return productInvoices;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public Currency getCurrency() {
        return currency;
    }

    public BigDecimal getAppliedCredit() {
        return appliedCredit;
    }

    public void setAppliedCredit(BigDecimal appliedCredit) {
        this.appliedCredit = appliedCredit;
    }

    public BigDecimal getMinPaymentSettlement() {
        return minPaymentSettlement;
    }

    public void setMinPaymentSettlement(BigDecimal minPaymentSettlement) {
        this.minPaymentSettlement = minPaymentSettlement;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public InvoiceStatus getStatus() {
        return status;
    }

    public String getInvoiceKey() {
        return invoiceKey;
    }

    public void setStatus(InvoiceStatus status) {
        this.status = status;
    }

    public void setInvoiceKey(String invoiceKey) {
        this.invoiceKey = invoiceKey;
    }

    public String getLabel() {
        return label;
    }
}
