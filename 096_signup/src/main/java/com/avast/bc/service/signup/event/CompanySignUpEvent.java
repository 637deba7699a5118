/*
 * Carries the data of a company signup: the new company, its user, URL parameters, an optional
 * import, the product, a trial flag and the billing choices. The constructor passes the company id
 * to CompanyEvent and keeps every value as given.
 */
package com.avast.bc.service.signup.event;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Optional;

import javax.annotation.Nullable;

public class CompanySignUpEvent extends CompanyEvent {
    private final Company company;
    private final User user;
    private final String urlParams;
    private final CompanyImport companyImport;
    private final BillingModel billingModel;
    private final BillingAdministrationType billingAdministrationType;
    private final Optional<String> billingLicense;
    private final boolean trial;
    private final ProductCode companyProduct;

    public CompanySignUpEvent(Company company, User user, String urlParams, CompanyImport companyImport, ProductCode companyProduct, boolean trial,
                              BillingModel billingModel, BillingAdministrationType billingAdministrationType, Optional<String> billingLicense) {
        // The id is read before any check, so a null company fails here with a
        // NullPointerException rather than an assertion message.
        super(company.getId());

        // Only the user is asserted non-null; the other arguments, including billingLicense, are
        // stored without checks and may be null.
        ArgumentAssertion.mustNotBeNull(user, "user");

        this.company = company;
        this.user = user;
        this.companyImport = companyImport;
        this.urlParams = urlParams;
        this.billingModel = billingModel;
        this.billingAdministrationType = billingAdministrationType;
        this.billingLicense = billingLicense;
        this.trial = trial;
        this.companyProduct = companyProduct;

    }

    public String getUrlParams() { return urlParams; }

    public User getUser() {
        return this.user;
    }

    public Company getCompany() {
        return this.company;
    }

    /**
     * Returns the same object as getCompany.
     */
    public Company getNewCompany() {
        return this.company;
    }

    /**
     * May be null, since the constructor stores whatever was passed.
     */
    @Nullable
    public CompanyImport getCompanyImport() {
        return companyImport;
    }

    public BillingModel getBillingModel() {
        return billingModel;
    }

    public BillingAdministrationType getBillingAdministrationType() { return billingAdministrationType; }

    /**
     * Returns the Optional as passed; the constructor does not replace a null Optional with an
     * empty one.
     */
    public Optional<String> getLicense() {
        return billingLicense;
    }

    public boolean isTrial() {
        return trial;
    }

    @Nullable
    public ProductCode getCompanyProduct() {
        return companyProduct;
    }
}
