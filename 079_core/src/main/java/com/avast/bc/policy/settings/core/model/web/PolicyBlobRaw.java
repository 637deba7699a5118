/*
 * A PolicyBlob that also carries its content as a raw ByteString. copy, equals and hashCode chain
 * to PolicyBlob first and then add this one field.
 */
package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class PolicyBlobRaw extends PolicyBlob {

    private ByteString raw;

    public PolicyBlobRaw() {
    }

    /**
     * Lets PolicyBlob copy its own state, then shares the immutable raw bytes.
     */
    public PolicyBlobRaw(final PolicyBlobRaw other) {
        super(other);

        this.raw = other.raw;
    }

    @Override
    public PolicyBlobRaw copy() {
        return new PolicyBlobRaw(this);
    }

    public ByteString getRaw() {
        return raw;
    }

    public void setRaw(final ByteString raw) {
        this.raw = raw;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(this.raw);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so this never equals a plain PolicyBlob.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final PolicyBlobRaw other = (PolicyBlobRaw) obj;
        return Objects.equal(this.raw, other.raw);
    }

    @Override
    public String toString() {
        // Only raw is printed; nothing from PolicyBlob appears in the string.
        return Objects.toStringHelper(this)
                .add("raw", raw)
                .toString();
    }
}
