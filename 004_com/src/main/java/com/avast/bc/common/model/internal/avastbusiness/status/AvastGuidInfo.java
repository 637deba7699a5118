/*
 * Immutable pair of a hardware id string and an antivirus id string, set through the nested
 * Builder and compared, hashed and printed by both strings.
 */
package com.avast.bc.common.model.internal.avastbusiness.status;

import com.google.common.base.Objects;

public class AvastGuidInfo {

    private final String hardwareGuid;
    private final String antivirusGuid;

    private AvastGuidInfo(Builder builder) {
        hardwareGuid = builder.hardwareGuid;
        antivirusGuid = builder.antivirusGuid;
    }


    public String getHardwareGuid() {
        return hardwareGuid;
    }

    public String getAntivirusGuid() {
        return antivirusGuid;
    }

    @Override
    public int hashCode() {
        // Hashes the two strings in this order, matching the fields equals compares, so equal
        // pairs always hash alike.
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
        AvastGuidInfo other = (AvastGuidInfo) obj;
        // Both strings must match, with null equal to null; a pair with only hardwareGuid set
        // differs from one with only antivirusGuid set to the same text.
        return Objects.equal(hardwareGuid, other.hardwareGuid)
                && Objects.equal(antivirusGuid, other.antivirusGuid);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("hardwareGuid", hardwareGuid)
                .add("antivirusGuid", antivirusGuid)
                .toString();
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Builder has no explicit constructor, so the default one leaves both strings null and
     * build accepts either or both unset.
     */
    public static class Builder {

        private String hardwareGuid;
        private String antivirusGuid;

        public Builder withHardwareGuid(String hardwareGuid) {
            this.hardwareGuid = hardwareGuid;
            return this;
        }

        public Builder withAntivirusGuid(String antivirusGuid) {
            this.antivirusGuid = antivirusGuid;
            return this;
        }

        public AvastGuidInfo build() {
            return new AvastGuidInfo(this);
        }
    }
}
