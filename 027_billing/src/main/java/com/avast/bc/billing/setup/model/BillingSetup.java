/*
 * Holds one company's billing configuration as a persistable record: the company it belongs to,
 * its billing model, payment registration status and administration type. The full constructor and
 * the copy constructor pass id, version and valid to Persistable and set the four own fields.
 * copy() builds a new instance through the copy constructor. The setters change fields in place.
 */
package com.avast.bc.billing.setup.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class BillingSetup extends Persistable implements BelongsToCompany {

    /**
     * Marked as a reference to a Company record; getCompanyId returns it to meet the
     * BelongsToCompany contract.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private BillingModel billingModel;

    private PaymentRegistrationStatus paymentRegistration;

    private BillingAdministrationType billingAdministrationType;

    /**
     * The no-argument constructor leaves all four own fields null, for code that fills the object
     * through setters.
     */
    public BillingSetup() {
    }

    public BillingSetup(ByteString id,
            long version,
            boolean valid,
            ByteString companyId,
            BillingModel billingModel,
            PaymentRegistrationStatus paymentRegistration,
            BillingAdministrationType billingAdministrationType) {
        super(id, version, valid);
        this.companyId = companyId;
        this.billingModel = billingModel;
        this.paymentRegistration = paymentRegistration;
        this.billingAdministrationType = billingAdministrationType;
    }

    /**
     * Copies field references only, so the copy shares the source's companyId and field values,
     * yet its own setters can reassign them without touching the source.
     */
    public BillingSetup(BillingSetup billingSetup) {
        super(billingSetup.id, billingSetup.version, billingSetup.valid);
        this.companyId = billingSetup.getCompanyId();
        this.billingModel = billingSetup.getBillingModel();
        this.billingAdministrationType = billingSetup.getBillingAdministrationType();
        this.paymentRegistration = billingSetup.getPaymentRegistration();
    }

    /**
     * Returns a new instance rather than this, so callers may change the copy without affecting
     * the original.
     */
    @Override
    public BillingSetup copy() {
        return new BillingSetup(this);
    }

    public BillingModel getBillingModel() {
        return billingModel;
    }

    public void setBillingModel(BillingModel billingModel) {
        this.billingModel = billingModel;
    }

    public PaymentRegistrationStatus getPaymentRegistration() {
        return paymentRegistration;
    }

    public void setPaymentRegistration(PaymentRegistrationStatus paymentRegistration) {
        this.paymentRegistration = paymentRegistration;
    }

    public BillingAdministrationType getBillingAdministrationType() {
        return billingAdministrationType;
    }

    public void setBillingAdministrationType(BillingAdministrationType billingAdministrationType) {
        this.billingAdministrationType = billingAdministrationType;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }
}
