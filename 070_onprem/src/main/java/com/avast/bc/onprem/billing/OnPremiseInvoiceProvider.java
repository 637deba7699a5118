/*
 * Implements the invoice provider contract, and every method throws UnsupportedOperationException
 * instead of returning a prediction, invoice or billing account. No lookup or update reaches any
 * billing backend.
 */
package com.avast.bc.onprem.billing;

import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.invoice.exception.InvoiceProviderException;
import com.avast.bc.billing.invoice.model.BillingAccount;
import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.invoice.model.Invoice;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Registered only while the on-premise Spring profile is active.
 */
@Named
@Profile("on-premise")
public class OnPremiseInvoiceProvider implements InvoiceProvider {


    @Override
    public Optional<Invoice> getPrediction(ByteString companyId) throws InvoiceProviderException {
        // The exception is unchecked, so it gets past callers that catch only
        // InvoiceProviderException. An empty Optional is never returned.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public Invoice getInvoice(ByteString companyId, String invoiceId) throws InvoiceProviderException {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public Optional<BillingAccount> getBillingAccount(ByteString companyId) throws InvoiceProviderException {
        // Fails before companyId is read, even when it is null.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void updateBillingAddress(ByteString companyId, BillingAddress billingAddress) throws InvoiceProviderException {
        // The address is not stored, so the update never takes effect.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

}
