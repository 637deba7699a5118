/*
 * Records that paying an invoice failed for a company: when it happened, the invoice key and a
 * continuation URL. Instances come from the full constructor, the no-arg constructor plus setters,
 * or copy, which delegates to the copy constructor.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

public class InvoicePaymentFailure extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private long failureTime;
    private String invoiceKey;
    private String continueUrl;

    public InvoicePaymentFailure() {
    }

    /**
     * Passes id, version and valid to Persistable and sets every other field, so no setter calls
     * are needed afterwards.
     */
    public InvoicePaymentFailure(ByteString id, long version, boolean valid, ByteString companyId, long failureTime,
            String invoiceKey, String continueUrl) {
        super(id, version, valid);
        this.companyId = companyId;
        this.failureTime = failureTime;
        this.invoiceKey = invoiceKey;
        this.continueUrl = continueUrl;
    }

    /**
     * Copies each field, sharing references with the source.
     */
    public InvoicePaymentFailure(InvoicePaymentFailure other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.failureTime = other.failureTime;
        this.invoiceKey = other.invoiceKey;
        this.continueUrl = other.continueUrl;
    }

    @Override
    public InvoicePaymentFailure copy() {
        return new InvoicePaymentFailure(this);
    }

    /**
     * Validation constraint: a failure is always tied to a company.
     */
    @NotNull
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public long getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
    }

    public String getInvoiceKey() {
        return invoiceKey;
    }

    public void setInvoiceKey(String invoiceKey) {
        this.invoiceKey = invoiceKey;
    }

    public String getContinueUrl() {
        return continueUrl;
    }

    public void setContinueUrl(String continueUrl) {
        this.continueUrl = continueUrl;
    }

    @Override
    public String toString() {
        // Prints companyId through ByteString's own toString, not IdUtil, and uses labels that
        // differ from the field names.
        return Objects.toStringHelper(this)
                .add("company", companyId)
                .add("Failure time", failureTime)
                .add("invoice key", invoiceKey)
                .add("continueUrl", continueUrl)
                .toString();
    }
}
