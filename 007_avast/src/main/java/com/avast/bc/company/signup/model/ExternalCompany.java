/*
 * Immutable carrier for a company's contact, address, size, industry and license data, built
 * either directly or through ExternalCompanyBuilder. Only the id is validated; every other field
 * is stored as passed and may be null. Values are read through getters; there are no setters and
 * no equals or hashCode, so two instances with the same field values still compare unequal.
 */
package com.avast.bc.company.signup.model;

import com.avast.bc.company.model.CompanyIndustry;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;

public class ExternalCompany {
    private final String id;

    private final String phone;

    private final String website;

    private final String street;

    private final String city;

    private final String postalCode;

    private final String state;

    /**
     * Boxed counts, so an absent value can be held as null; no range check is applied, so zero or
     * negative numbers pass through unchanged.
     */
    private final Integer employeesNumber;

    private final Integer devicesNumber;

    private final CompanyIndustry companyIndustry;

    private final String licenseId;

    public ExternalCompany(String id, String phone, String website, String street,
                           String city, String postalCode, String state,
                           Integer employeesNumber, Integer devicesNumber,
                           CompanyIndustry companyIndustry, String licenseId) {
        this.licenseId = licenseId;
        // Throws when the id is null or empty, so every constructed instance carries one; no other
        // argument is checked.
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "ID");

        this.id = id;
        this.phone = phone;
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
        this.state = state;
        this.website = website;
        this.employeesNumber = employeesNumber;
        this.devicesNumber = devicesNumber;
        this.companyIndustry = companyIndustry;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getWebsite() {
        return website;
    }

    public Integer getEmployeesNumber() {
        return employeesNumber;
    }

    public Integer getDevicesNumber() {
        return devicesNumber;
    }

    public CompanyIndustry getCompanyIndustry() {
        return companyIndustry;
    }

    public String getLicenseId() {
        return licenseId;
    }

    @Override
    public String toString() {
        // Prints all eleven fields, null ones included, so logging an instance also writes out
        // phone and address values.
        return MoreObjects.toStringHelper(this)
            .add("id", id)
            .add("phone", phone)
            .add("website", website)
            .add("street", street)
            .add("city", city)
            .add("postalCode", postalCode)
            .add("state", state)
            .add("employeesNumber", employeesNumber)
            .add("devicesNumber", devicesNumber)
            .add("companyIndustry", companyIndustry)
            .add("licenseId", licenseId)
            .toString();
    }
}
