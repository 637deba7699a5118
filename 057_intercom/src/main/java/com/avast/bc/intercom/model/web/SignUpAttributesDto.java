/*
 * Carries the billing and product choices made at sign-up as a mutable web payload with value
 * equality over all seven fields. SignUpAttributesDtoTranslator fills it from
 * CompanySignUpAttributes and reads it back into that model. The reference fields may be null,
 * while the two flags are primitives and default to false when unset.
 */
package com.avast.bc.intercom.model.web;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.company.model.CompanyType;
import com.google.common.base.Objects;

public class SignUpAttributesDto {

    private BillingModel billingModel;

    private BillingAdministrationType billingAdministrationType;

    private String productName;

    private CompanyType companyType;

    private Trial trial;

    /**
     * A primitive, so an unset value reads as false rather than null.
     */
    private boolean migration;

    /**
     * A primitive that defaults to false. The translator fills it from hasPaymentInfo on the
     * model.
     */
    private boolean paymentInfo;

    public BillingModel getBillingModel() {
        return billingModel;
    }

    public void setBillingModel(BillingModel billingModel) {
        this.billingModel = billingModel;
    }

    public BillingAdministrationType getBillingAdministrationType() {
        return billingAdministrationType;
    }

    public void setBillingAdministrationType(BillingAdministrationType billingAdministrationType) {
        this.billingAdministrationType = billingAdministrationType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    public void setCompanyType(CompanyType companyType) {
        this.companyType = companyType;
    }

    public Trial getTrial() {
        return trial;
    }

    public void setTrial(Trial trial) {
        this.trial = trial;
    }

    public boolean isMigration() {
        return migration;
    }

    public void setMigration(boolean migration) {
        this.migration = migration;
    }

    public boolean isPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(boolean paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public int hashCode() {
        // Covers all seven fields that equals compares, so equal instances always hash alike. The
        // boolean flags are autoboxed for hashing.
        return Objects.hashCode(
                billingModel, billingAdministrationType, productName, companyType, trial, migration, paymentInfo);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact same class, so a subclass never equals a base instance.
        if (obj == null || getClass() != obj.getClass())
            return false;
        SignUpAttributesDto other = (SignUpAttributesDto) obj;
        return Objects.equal(billingModel, other.billingModel)
                && Objects.equal(billingAdministrationType, other.billingAdministrationType)
                && Objects.equal(productName, other.productName)
                && Objects.equal(companyType, other.companyType)
                && Objects.equal(trial, other.trial)
                && Objects.equal(migration, other.migration)
                && Objects.equal(paymentInfo, other.paymentInfo);
    }
}
