/*
 * Groups the data for one billing account: invoice summaries, billing address, currency details
 * and an amount, all fixed at construction, plus a credit card attached later through its setter.
 * Getters return the stored references, so the invoice list is shared with whoever built the view,
 * and a change made on either side is seen by both.
 */
package com.avast.bc.service.component.invoice;

import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.invoice.model.CreditCard;

import java.math.BigDecimal;
import java.util.List;

public class BillingAccountView {

    /**
     * The constructor does not set this, so it stays null until setCreditCard is called.
     */
    private CreditCard creditCard;
    private final List<InvoiceSummary> invoices;
    private final CurrencyDetails currencyDetails;
    private final BigDecimal amount;
    private BillingAddress address;

    public BillingAccountView(List<InvoiceSummary> invoices, BillingAddress address, CurrencyDetails currencyDetails, BigDecimal amount) {
        this.invoices = invoices;
        this.currencyDetails = currencyDetails;
        this.amount = amount;
        this.address = address;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public BillingAddress getAddress() {
        return address;
    }

    public List<InvoiceSummary> getInvoices() {
        return invoices;
    }

    public CurrencyDetails getCurrencyDetails() {
        return currencyDetails;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
