/*
 * Holds the company and customer number shared by license requests. Its chained setters return the
 * concrete subclass through getThis, so builder calls keep their specific type.
 */
package com.avast.bc.license.generator.request;

import com.avast.bc.license.impl.company.CompanyInfo;
import com.google.protobuf.ByteString;

public abstract class LicenseRequest<T extends LicenseRequest<T>> {

    private CompanyInfo company;

    private int customerNumber;

    public final T withCompany(CompanyInfo company) {
        this.company = company;

        return getThis();
    }

    public final CompanyInfo getCompany() {
        return company;
    }

    /**
     * Needs withCompany to have been called first, because company is dereferenced here.
     */
    public final ByteString getCompanyId() {
        return company.id();
    }

    public final String getCompanyName() {
        return company.name();
    }

    public final T withCustomerNumber(int customerNumber) {
        this.customerNumber = customerNumber;

        return getThis();
    }

    public final int getCustomerNumber() {
        return customerNumber;
    }

    abstract T getThis();
}
