/*
 * Immutable value pairing a license ID with a customer number. Equality, hashing and the string
 * form are all based on both fields.
 */
package com.avast.bc.legacy.importing.metadata.model;

import com.google.common.base.Objects;

public class Customer {

    private final String licenseId;
    private final String customerNumber;

    public Customer(String licenseId, String customerNumber) {
        this.licenseId = licenseId;
        this.customerNumber = customerNumber;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("licenseId", licenseId)
            .add("customerNumber", customerNumber)
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Matching exact classes instead of using instanceof means a subclass instance never
        // equals a plain Customer, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Customer customer = (Customer) o;
        // The comparison tolerates null, so two customers with both fields null are equal.
        return java.util.Objects.equals(licenseId, customer.licenseId) &&
                java.util.Objects.equals(customerNumber, customer.customerNumber);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(licenseId, customerNumber);
    }
}
