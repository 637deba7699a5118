/*
 * Mutable fluent builder for ExternalCompany: each setter stores one value and returns the same
 * builder, so calls can be chained in any order. Fields left unset stay null.
 * createExternalCompany passes the current values to the constructor, which is where the id is
 * validated, so a missing id only surfaces when building. The builder can be reused; each create
 * call makes a new instance from its state at that moment.
 */
package com.avast.bc.company.signup.model;

import com.avast.bc.company.model.CompanyIndustry;

public class ExternalCompanyBuilder {

    private String id;

    private String phone;

    private String website;

    private String street;

    private String city;

    private String postalCode;

    private String state;

    private Integer employeesNumber;

    private Integer devicesNumber;

    private CompanyIndustry companyIndustry;

    private String licenseId;

    public ExternalCompanyBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public ExternalCompanyBuilder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ExternalCompanyBuilder setWebsite(String website) {
        this.website = website;
        return this;
    }

    public ExternalCompanyBuilder setStreet(String street) {
        this.street = street;
        return this;
    }

    public ExternalCompanyBuilder setCity(String city) {
        this.city = city;
        return this;
    }

    public ExternalCompanyBuilder setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public ExternalCompanyBuilder setState(String state) {
        this.state = state;
        return this;
    }

    public ExternalCompanyBuilder setEmployeesNumber(Integer employeesNumber) {
        this.employeesNumber = employeesNumber;
        return this;
    }

    public ExternalCompanyBuilder setDevicesNumber(Integer devicesNumber) {
        this.devicesNumber = devicesNumber;
        return this;
    }

    public ExternalCompanyBuilder setCompanyIndustry(CompanyIndustry companyIndustry) {
        this.companyIndustry = companyIndustry;
        return this;
    }

    public ExternalCompanyBuilder setLicenseId(String licenseId) {
        this.licenseId = licenseId;
        return this;
    }

    /**
     * Arguments follow the constructor's parameter order; several are Strings, so a swapped
     * position would compile yet put values in the wrong fields.
     */
    public ExternalCompany createExternalCompany() {
        return new ExternalCompany(id, phone, website,
            street, city, postalCode, state,
            employeesNumber, devicesNumber,
            companyIndustry, licenseId);
    }
}
