/*
 * Holds one company's persisted billing setup: billing model, payment registration status,
 * administration type and an optional wallet key. It also has the id, version and validity
 * inherited from ByteStringPersistable. Instances are plain mutable beans: the service changes a
 * loaded instance and hands it back to the DAO. copy() builds a field-by-field duplicate through
 * the copy constructor.
 */
package com.avast.bc.billing.setup.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class BillingSetup extends ByteStringPersistable implements BelongsToCompany {

    /**
     * The annotation names Company as the class this id refers to.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private BillingModel billingModel;
    private PaymentRegistrationStatus paymentRegistration;
    private BillingAdministrationType billingAdministrationType;

    /**
     * A setup created by setupBilling leaves this null until storeWalletKey sets it, and
     * eraseWalletKey sets it back to null.
     */
    private String walletKey;

    /**
     * setupBilling uses this constructor and then fills every field except the wallet key through
     * setters.
     */
    public BillingSetup() {
    }

    public BillingSetup(ByteString id, long version, boolean valid, ByteString companyId, BillingModel billingModel,
            PaymentRegistrationStatus paymentRegistration, BillingAdministrationType billingAdministrationType, String walletKey) {
        super(id, version, valid);
        this.companyId = companyId;
        this.billingModel = billingModel;
        this.paymentRegistration = paymentRegistration;
        this.billingAdministrationType = billingAdministrationType;
        this.walletKey = walletKey;
    }

    /**
     * Copies each field by reference. ByteString, String and enum values are immutable, so the
     * copy shares no mutable state with the original.
     */
    public BillingSetup(BillingSetup other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.getCompanyId();
        this.billingModel = other.getBillingModel();
        this.billingAdministrationType = other.getBillingAdministrationType();
        this.paymentRegistration = other.getPaymentRegistration();
        this.walletKey = other.walletKey;
    }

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

    @Override
    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public String getWalletKey() {
        return this.walletKey;
    }

    public void setWalletKey(String walletKey) {
        this.walletKey = walletKey;
    }
}
