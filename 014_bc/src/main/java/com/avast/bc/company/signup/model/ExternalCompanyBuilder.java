/*
 * Collects the eleven values of an ExternalCompany one setter at a time and then builds it. Each
 * setter overwrites its field and returns this, so calls chain, and fields never set stay null.
 * createExternalCompany can be called repeatedly: each call makes a new ExternalCompany from the
 * current values, so later setter calls do not alter companies already built.
 */
package com.avast.bc.company.signup.model;

import com.avast.bc.common.model.db.CompanyIndustry;

/**
 * Builder for {@link ExternalCompany}
 *
 */
public class ExternalCompanyBuilder {

    private String id;
    private String phone;
    private String website;

    // location
    private String street;
    private String city;
    private String postalCode;
    private String state;

    private Integer employeesNumber;
    private Integer devicesNumber;
    private CompanyIndustry companyIndustry;

    private String licenseId;

    /**
     * The value is not checked here; an id left null is only met by the constructor's check when
     * createExternalCompany runs.
     */
    public ExternalCompanyBuilder setId(final String id) {
        this.id = id;
        return this;
    }

    public ExternalCompanyBuilder setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public ExternalCompanyBuilder setWebsite(final String website) {
        this.website = website;
        return this;
    }

    public ExternalCompanyBuilder setStreet(final String street) {
        this.street = street;
        return this;
    }

    public ExternalCompanyBuilder setCity(final String city) {
        this.city = city;
        return this;
    }

    public ExternalCompanyBuilder setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public ExternalCompanyBuilder setState(final String state) {
        this.state = state;
        return this;
    }

    public ExternalCompanyBuilder setEmployeesNumber(final Integer employeesNumber) {
        this.employeesNumber = employeesNumber;
        return this;
    }

    public ExternalCompanyBuilder setDevicesNumber(final Integer devicesNumber) {
        this.devicesNumber = devicesNumber;
        return this;
    }

    public ExternalCompanyBuilder setCompanyIndustry(final CompanyIndustry companyIndustry) {
        this.companyIndustry = companyIndustry;
        return this;
    }

    public ExternalCompanyBuilder setLicenseId(final String licenseId) {
        this.licenseId = licenseId;
        return this;
    }

    public ExternalCompany createExternalCompany() {
        // The arguments are positional and seven of them are Strings, so their order must match
        // the constructor's (id, phone, website, street, city, postalCode, state, ...). Otherwise
        // values land in the wrong fields without any compile error.
        return new ExternalCompany(id, phone, website, street, city, postalCode, state, employeesNumber, devicesNumber, companyIndustry, licenseId);
    }
}
