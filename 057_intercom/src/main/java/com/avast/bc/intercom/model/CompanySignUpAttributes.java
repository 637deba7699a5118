/*
 * Immutable holder for the facts known when a company signs up: billing model and administration
 * type, product name, company type, trial, three yes/no flags (migration, payment info,
 * on-premise) and the on-premise version and installation type. Every field is final and set once
 * by the single constructor, so callers build a new object rather than change one. There is no
 * equals or hashCode, so two instances compare by identity.
 */
package com.avast.bc.intercom.model;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.onpremise.OnPremiseInstallationType;
import com.google.common.base.MoreObjects;

public class CompanySignUpAttributes {
    private final BillingModel billingModel;
    private final BillingAdministrationType billingAdministrationType;
    private final String productName;
    private final CompanyType companyType;
    private final Trial trial;
    private final boolean migration;
    private final boolean paymentInfo;
    private final boolean isOnPremise;
    private final String onPremiseVersion;
    private final OnPremiseInstallationType onPremiseInstallationType;

    /**
     * Ten positional arguments, three of them boolean and two of them String. Swapping migration,
     * paymentInfo and onPremise, or productName and onPremiseVersion, still compiles, so keep
     * argument order in step with this list at every call site.
     */
    public CompanySignUpAttributes(BillingModel billingModel,
                                   BillingAdministrationType billingAdministrationType,
                                   String productName,
                                   CompanyType companyType,
                                   Trial trial,
                                   boolean migration,
                                   boolean paymentInfo,
                                   boolean onPremise,
                                   String onPremiseVersion,
                                   OnPremiseInstallationType onPremiseInstallationType) {
        this.billingModel = billingModel;
        this.billingAdministrationType = billingAdministrationType;
        this.productName = productName;
        this.companyType = companyType;
        this.trial = trial;
        this.migration = migration;
        this.paymentInfo = paymentInfo;
        // The parameter is named onPremise and the field isOnPremise, so no this. prefix is needed
        // to tell them apart.
        isOnPremise = onPremise;
        this.onPremiseVersion = onPremiseVersion;
        this.onPremiseInstallationType = onPremiseInstallationType;
    }

    public BillingModel getBillingModel() {
        return billingModel;
    }

    public BillingAdministrationType getBillingAdministrationType() {
        return billingAdministrationType;
    }

    public String getProductName() {
        return productName;
    }
    public CompanyType getCompanyType() {
        return companyType;
    }

    public Trial getTrial() {
        return trial;
    }

    /**
     * Reads the migration flag passed to the constructor.
     */
    public boolean isMigration() {
        return migration;
    }

    /**
     * Reads the paymentInfo flag as given at construction.
     */
    public boolean hasPaymentInfo() {
        return paymentInfo;
    }

    /**
     * Returns the isOnPremise field, which the constructor filled from its onPremise argument.
     */
    public boolean isOnPremise() {
        return isOnPremise;
    }

    /**
     * Returned as stored; the constructor does not require it to be set when isOnPremise is false.
     */
    public String getOnPremiseVersion() {
        return onPremiseVersion;
    }

    public OnPremiseInstallationType getOnPremiseInstallationType() {
        return onPremiseInstallationType;
    }

    /**
     * Lists all ten fields under their field names, so the log key for the on-premise flag is
     * isOnPremise.
     */
    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("billingModel", billingModel)
                .add("billingAdministrationType", billingAdministrationType)
                .add("productName", productName)
                .add("companyType", companyType)
                .add("trial", trial)
                .add("migration", migration)
                .add("paymentInfo", paymentInfo)
                .add("isOnPremise", isOnPremise)
                .add("onPremiseVersion", onPremiseVersion)
                .add("onPremiseInstallationType", onPremiseInstallationType)
                .toString();
    }
}
