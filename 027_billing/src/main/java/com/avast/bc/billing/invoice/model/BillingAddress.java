/*
 * Mutable bean holding a company's billing address as five free-text strings, each with a getter
 * and setter, plus a toString that lists them all.
 */
package com.avast.bc.billing.invoice.model;

import com.google.common.base.MoreObjects;

/**
 * The address a company is billed at. Country, state and postal code decide the VAT rate.
 */
public class BillingAddress {

    /**
     * No field is validated or defaulted, and any may be null until its setter is called.
     */
    private String street;
    private String city;
    private String postalCode;
    private String state;
    /**
     * Kept as a plain string; its format is not checked here.
     */
    private String countryCode;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // Prints every field, including null ones, through the Guava helper.
        return MoreObjects.toStringHelper(this)
                .add("street", street)
                .add("city", city)
                .add("postalCode", postalCode)
                .add("state", state)
                .add("countryCode", countryCode)
                .toString();
    }
}
