/*
 * Pairs a licence definition with its compiled bytes and answers lookups of certificates by
 * product code, scanning the definition's certificates in file order. The constructor rejects a
 * missing definition and a missing or empty compilation. getCertifivateFor returns the first match
 * or throws; hasCertificateFor answers the same question without throwing. Equality and hash code
 * depend only on the definition, so instances with different compilations compare equal.
 */
package com.avast.bc.license.generator.model;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class LicenseFileMetadata {

    private final LicenseDefinition definition;
    private final ByteString compilation;

    public LicenseFileMetadata(LicenseDefinition definition, ByteString compilation) {
        if (definition == null) {
            throw new IllegalArgumentException("Policy definition must not be null.");
        }
        // An empty ByteString is rejected along with null, so each instance holds at least one
        // byte of compilation.
        if ((compilation == null) || compilation.isEmpty()) {
            throw new IllegalArgumentException("Policy compilation must not be null or empty.");
        }

        this.definition = definition;
        this.compilation = compilation;
    }

    public ByteString getCompilation() {
        return compilation;
    }

    public LicenseDefinition getDefinition() {
        return definition;
    }

    /**
     * Example: with certificates for PREMIUM, then two for SECURELINE, asking for SECURELINE
     * returns the first SECURELINE one; asking for FREE throws IllegalArgumentException.
     */
    public LicenseCertificate getCertifivateFor(ProductCode productCode) {

        for (LicenseCertificate certificate : definition.getLicenseCertificates()) {
            if (certificate.getProductCode() == productCode) {
                return certificate;
            }
        }

        throw new IllegalArgumentException("LicenseFileMetadata does not have license certificate for " + productCode);
    }

    /**
     * Every certificate of the product, in file order; empty when there is none.
     */
    public List<LicenseCertificate> getCertificatesFor(ProductCode productCode) {
        return definition.getLicenseCertificates().stream()
                .filter(certificate -> certificate.getProductCode() == productCode)
                .collect(Collectors.toList());
    }

    /**
     * Same scan as getCertifivateFor; it is true exactly when that method would return instead of
     * throwing.
     */
    public boolean hasCertificateFor(ProductCode productCode) {
        for (LicenseCertificate certificate : definition.getLicenseCertificates()) {
            if (certificate.getProductCode() == productCode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes on the definition's read-only view, so certificates cannot be added or removed
     * through it.
     */
    public Collection<LicenseCertificate> getCertifications() {
        return definition.getLicenseCertificates();
    }

    @Override
    public String toString() {
        return "LicenseFileMetadata[" + definition + ", compilation=" + compilation + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof LicenseFileMetadata)) {
            return false;
        }

        LicenseFileMetadata that = (LicenseFileMetadata) obj;
        // The compilation is ignored here, matching hashCode below, which also uses only the
        // definition.
        return definition.equals(that.definition);
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + definition.hashCode();

        return result;
    }
}
