/*
 * Mutable container that groups a company's credit card, billing address and invoices. Invoices
 * are appended one at a time through addInvoice into a list created with the object, while the
 * card and address stay null until their setters run.
 */
package com.avast.bc.billing.invoice.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all information about customer payment method and invoice(s)
 */
public class BillingAccount {

    private CreditCard creditCard;

    private final List<Invoice> invoices = new ArrayList<>();

    private BillingAddress billingAddress;

    public void addInvoice(Invoice invoice){
        invoices.add(invoice);
    }
    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this account's invoices.
     */
    public List<Invoice> getInvoices() {
        return invoices;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
}
