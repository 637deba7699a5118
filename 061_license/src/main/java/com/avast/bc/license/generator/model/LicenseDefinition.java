/*
 * Holds customer details and its own copy of one licence file's certificates. From those
 * certificates it derives the wallet keys and the earliest update expiry. The constructor copies
 * the collection and the getter returns a read-only view, so the list cannot change afterwards,
 * though the certificate objects themselves are shared. Equality and hash code use name, company
 * and certificates, but not the customer number.
 */
package com.avast.bc.license.generator.model;

import com.avast.bc.license.generator.certificate.LicenseCertificate;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class LicenseDefinition {

    private final String customerName;
    private final String customerNumber;
    private final String customerCompany;
    private final List<LicenseCertificate> certificates;

    /**
     * Stores the number as its decimal string, so 42 becomes "42".
     */
    public LicenseDefinition(String customerName, int customerNumber, String customerCompany, Collection<LicenseCertificate> certificates) {
        this(customerName, String.valueOf(customerNumber), customerCompany, certificates);
    }

    public LicenseDefinition(String customerName, String customerNumber, String customerCompany, Collection<LicenseCertificate> certificates) {
        this.customerName = customerName;
        this.customerNumber = customerNumber;
        this.customerCompany = customerCompany;
        // Copying detaches this object from the caller's collection; a null collection throws
        // NullPointerException here.
        this.certificates = new ArrayList<>(certificates);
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

    public Collection<LicenseCertificate> getLicenseCertificates() {
        return Collections.unmodifiableCollection(certificates);
    }

    /**
     * The wallet keys the file licenses: the distinct licence ids of its certificates, in file
     * order, joined by commas.
     */
    public String getWalletKeys() {
        // Example: ids "a", "", null, "b", "a" give "a,b". With no usable ids the result is the
        // empty string.
        return certificates.stream()
                .map(LicenseCertificate::getLicenseId)
                .filter(licenseId -> licenseId != null && !licenseId.isEmpty())
                .distinct()
                .collect(Collectors.joining(","));
    }

    public Instant earliestExpiringCertificate() {
        // getUpdateValidThru is read as seconds since the epoch and the smallest wins. Example:
        // values 200 and 100 give Instant.ofEpochSecond(100). With no certificates the method
        // returns Instant.EPOCH rather than nothing.
        Instant expiration = certificates.stream().map(LicenseCertificate::getUpdateValidThru).map(Instant::ofEpochSecond).min(Instant::compareTo)
                .orElse(Instant.EPOCH);
        return expiration;
    }

    @Override
    public String toString() {
        final String newLine = "\n";
        StringBuilder sb = new StringBuilder();

        // The customer number is left out of the text, and each certificate is appended through
        // its own toString with no separator added here.
        sb.append("LicenseDefinition[:").append(newLine);
        sb.append("CustomerName: ").append(customerName).append(newLine);
        sb.append("certificates: ").append(newLine);
        sb.append("CustomerCompany: ").append(customerCompany).append(newLine);
        if (certificates != null) {
            for (LicenseCertificate licenseCertificate : certificates) {
                sb.append(licenseCertificate);
            }
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof LicenseDefinition)) {
            return false;
        }

        LicenseDefinition that = (LicenseDefinition) obj;
        // The customer number is not compared. A null name or company throws NullPointerException
        // here and in hashCode, and certificates compare by List.equals, so their order matters.
        if (!customerName.equals(that.customerName)) {
            return false;
        }

        if (!customerCompany.equals(that.customerCompany)) {
            return false;
        }

        return certificates.equals(that.certificates);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal definitions hash alike.
        int result = 17;

        result = result * 37 + customerName.hashCode();
        result = result * 37 + certificates.hashCode();
        result = result * 37 + customerCompany.hashCode();

        return result;
    }
}
