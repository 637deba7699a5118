/*
 * Holds the signature strings taken from a license file together with the file content with those
 * signatures removed. It is a value object whose toString, hashCode and equals are built on
 * Guava's Objects helpers.
 */
package com.avast.bc.license.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class LicenseSignature {

    private final List<String> signatures;
    private final ByteString strippedContent;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getSignatures and change hashCode.
     */
    public LicenseSignature(List<String> signatures, ByteString strippedContent) {
        this.signatures = signatures;
        this.strippedContent = strippedContent;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    public ByteString getStrippedContent() {
        return strippedContent;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("signatures", signatures)
                .add("strippedContent", strippedContent)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(signatures, strippedContent);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass means an instance of a subclass never equals a plain
        // LicenseSignature.
        if (obj == null || getClass() != obj.getClass())
            return false;
        LicenseSignature other = (LicenseSignature) obj;
        return Objects.equal(this.signatures, other.signatures) && Objects.equal(this.strippedContent, other.strippedContent);
    }
}
