package com.avast.bc.billing.invoice.connector;

import com.avast.bc.billing.invoice.exception.InvoiceProviderException;
import com.avast.bc.billing.invoice.model.BillingAccount;
import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.invoice.model.Invoice;
import com.avast.bc.common.aop.Intercept;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Defines methods for interacting with external payment providers
 */
@Intercept
public interface InvoiceProvider {

    /**
     * Returns prediction for next invoice.
     *
     * @param companyId
     * @return Prediction invoice
     * @throws InvoiceProviderException
     */
    Optional<Invoice> getPrediction(ByteString companyId) throws InvoiceProviderException;

    /**
     * Get existing invoice by its key.
     * @param companyId
     * @param invoiceKey
     * @return Invoice
     * @throws InvoiceProviderException
     */
    Invoice getInvoice(ByteString companyId, String invoiceKey) throws InvoiceProviderException;

    /**
     * Get full billing account with all available invoices
     *
     * @param companyId
     * @throws InvoiceProviderException
     */
    Optional<BillingAccount> getBillingAccount(ByteString companyId) throws InvoiceProviderException;

    /**
     * Update company billing address
     *
     * @param companyId
     * @param billingAddress
     * @throws InvoiceProviderException
     */
    void updateBillingAddress(ByteString companyId, BillingAddress billingAddress) throws InvoiceProviderException;

}
