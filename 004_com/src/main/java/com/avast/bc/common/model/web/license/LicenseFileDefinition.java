/*
 * Groups a customer's name, number and company with a list of LicenseFileCertificate entries, and
 * compares, hashes and prints by all four fields. Equality of the certificate list relies on each
 * certificate's own equals, element by element and in order.
 */
package com.avast.bc.common.model.web.license;

import com.google.common.base.Objects;

import java.util.List;

public final class LicenseFileDefinition {
    private final String customerName;
    private final String customerNumber;
    private final String customerCompany;
    private final List<LicenseFileCertificate> licenseCertificate;

    public LicenseFileDefinition(String customerName, String customerNumber, String customerCompany, List<LicenseFileCertificate> licenseCertificate) {
        this.customerName = customerName;
        this.customerNumber = customerNumber;
        this.customerCompany = customerCompany;
        // The list is kept as the reference passed in, not copied, so the getter returns that same
        // list and changes made through either reference are seen by this object, including by
        // equals and hashCode.
        this.licenseCertificate = licenseCertificate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public List<LicenseFileCertificate> getLicenseCertificate() {
        return licenseCertificate;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("customerName", customerName)
                .add("customerNumber", customerNumber)
                .add("customerCompany", customerCompany)
                .add("licenseCertificate", licenseCertificate)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(customerName, customerNumber, customerCompany, licenseCertificate);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final LicenseFileDefinition other = (LicenseFileDefinition) obj;
        // Any field, the list included, may be null; Objects.equal treats two nulls as equal.
        return Objects.equal(customerName, other.customerName)
                && Objects.equal(customerNumber, other.customerNumber)
                && Objects.equal(customerCompany, other.customerCompany)
                && Objects.equal(licenseCertificate, other.licenseCertificate);
    }
}
