/*
 * Immutable pair of identifier strings, one for the hardware and one for the antivirus, assembled
 * through the builder. Neither value is checked, so either may be null or empty, and equals and
 * hashCode treat null as an ordinary value. Equality requires both strings to match exactly, and
 * case matters.
 */
package com.avast.bc.product.antivirus.model.status;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastGuidInfo {

    private final String hardwareGuid;
    private final String antivirusGuid;

    private AvastGuidInfo(Builder builder) {
        this.hardwareGuid = builder.hardwareGuid;
        this.antivirusGuid = builder.antivirusGuid;
    }

    public String getHardwareGuid() {
        return hardwareGuid;
    }

    public String getAntivirusGuid() {
        return antivirusGuid;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(hardwareGuid, antivirusGuid);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Both fields must agree: two instances with the same hardware value but different
        // antivirus values are unequal. An instance with both fields null equals any other with
        // both fields null.
        final AvastGuidInfo other = (AvastGuidInfo) obj;
        return Objects.equal(this.hardwareGuid, other.hardwareGuid)
                && Objects.equal(this.antivirusGuid, other.antivirusGuid);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("hardwareGuid", hardwareGuid)
                .add("antivirusGuid", antivirusGuid)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String hardwareGuid;
        private String antivirusGuid;

        public Builder withHardwareGuid(final String hardwareGuid) {
            this.hardwareGuid = hardwareGuid;
            return this;
        }

        public Builder withAntivirusGuid(final String antivirusGuid) {
            this.antivirusGuid = antivirusGuid;
            return this;
        }

        public AvastGuidInfo build() {
            return new AvastGuidInfo(this);
        }
    }
}
