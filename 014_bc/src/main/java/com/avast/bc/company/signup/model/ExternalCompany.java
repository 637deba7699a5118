/*
 * Holds one company record taken from an external source: its identifier there, phone, website,
 * postal address, employee and device counts, industry and the license id at creation. Every field
 * is final and is set only by the constructor, so an instance cannot change after it is built.
 * ExternalCompanyBuilder collects the values and calls that constructor. Only the id goes through
 * a check; every other value, null included, is stored as given.
 */
package com.avast.bc.company.signup.model;

import com.avast.bc.common.model.db.CompanyIndustry;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

/**
 * Object representation of ExternalCompany table. Object contains all the information stored in relation.
 *
 */
public class ExternalCompany {

    /**
     * Identification of company in external source
     */
    private final String id;
    /**
     * Phone of company
     */
    private final String phone;
    /**
     * Website of company
     */
    private final String website;

    // location
    private final String street;
    private final String city;
    private final String postalCode;
    private final String state;

    /**
     * Boxed Integer rather than int, so an unknown count can be held as null.
     */
    private final Integer employeesNumber;
    private final Integer devicesNumber;
    private final CompanyIndustry companyIndustry;

    /**
     * Id of license code at the time of creating company.
     */
    private final String licenseId;

    public ExternalCompany(String id, String phone, String website, String street, String city, String postalCode, String state, Integer employeesNumber,
        Integer devicesNumber, CompanyIndustry companyIndustry, String licenseId) {
        this.licenseId = licenseId;

        // The id is the one argument passed to ArgumentAssertion.mustNotBeNullOrEmpty, under the
        // label "ID", so getId is the only getter whose value went through a check.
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
        // Lists all eleven fields in declaration order through Guava's toStringHelper, giving for
        // example ExternalCompany{id=42, phone=null, ...}, with null fields printed as null.
        return Objects.toStringHelper(this).add("id", id).add("phone", phone).add("website", website).add("street", street).add("city", city)
            .add("postalCode", postalCode).add("state", state).add("employeesNumber", employeesNumber).add("devicesNumber", devicesNumber)
            .add("companyIndustry", companyIndustry).add("licenseId", licenseId).toString();
    }
}
