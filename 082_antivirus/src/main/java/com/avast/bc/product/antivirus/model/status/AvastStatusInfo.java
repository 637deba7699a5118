/*
 * Immutable aggregate of the status sections: providers, firewall, update and feature info, the
 * identifier pair, the capability flags and two three-state Boolean flags. The nested builder
 * fills them in any order, and build copies the current references into a new instance without
 * checks, so any section may be absent. equals and hashCode defer to each section's own equals and
 * hashCode, so two status infos match only if every section and flag matches. Sections are kept by
 * reference, so this object stays unchanged only as long as the section objects it holds do.
 */
package com.avast.bc.product.antivirus.model.status;

import com.avast.bc.product.antivirus.model.status.feature.AvastFeaturesInfo;
import com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo;
import com.avast.bc.product.antivirus.model.status.provider.AvastProvidersInfo;
import com.avast.bc.product.antivirus.model.status.update.AvastUpdateInfo;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AvastStatusInfo {

    private final AvastProvidersInfo providersInfoData;
    private final AvastFirewallInfo firewallInfoData;
    private final AvastUpdateInfo updateInfoData;
    private final AvastFeaturesInfo featuresInfoData;
    private final AvastGuidInfo avastGuidInfo;
    private final AvastFunctionalities avastFunctionalities;
    /**
     * Boolean rather than boolean, so null is a third state besides true and false. Unboxing a
     * null value throws a NullPointerException, so callers must check for null first.
     */
    private final Boolean restartIsRequired;
    /**
     * Follows the same three-state rule as restartIsRequired.
     */
    private final Boolean driverBlockedInteractionRequired;

    private AvastStatusInfo(Builder builder) {
        providersInfoData = builder.providersInfoData;
        firewallInfoData = builder.firewallInfoData;
        updateInfoData = builder.updateInfoData;
        featuresInfoData = builder.featuresInfoData;
        avastGuidInfo = builder.avastGuidInfo;
        avastFunctionalities = builder.avastFunctionalities;
        restartIsRequired = builder.restartIsRequired;
        driverBlockedInteractionRequired = builder.driverBlockedInteractionRequired;
    }

    public AvastProvidersInfo getProvidersInfoData() {
        return providersInfoData;
    }

    public AvastFirewallInfo getFirewallInfoData() {
        return firewallInfoData;
    }

    public AvastUpdateInfo getUpdateInfoData() {
        return updateInfoData;
    }

    public AvastFeaturesInfo getFeaturesInfoData() {
        return featuresInfoData;
    }

    public AvastGuidInfo getAvastGuidInfo() {
        return avastGuidInfo;
    }

    public AvastFunctionalities getAvastFunctionalities() {
        return avastFunctionalities;
    }

    public Boolean getRestartIsRequired() {
        return restartIsRequired;
    }

    public Boolean getDriverBlockedInteractionRequired() { return driverBlockedInteractionRequired; }

    @Override
    public int hashCode() {
        // Lists the same eight fields that equals compares, and any new field must go into both
        // methods. A field that is hashed but not compared would let equal instances hash
        // differently.
        return Objects.hashCode(providersInfoData, firewallInfoData, updateInfoData, featuresInfoData,
                avastGuidInfo, avastFunctionalities, restartIsRequired, driverBlockedInteractionRequired);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The cast cannot fail after the exact-class check, and each of the eight comparisons
        // accepts null on either side.
        final AvastStatusInfo other = (AvastStatusInfo) obj;
        return Objects.equal(this.providersInfoData, other.providersInfoData)
                && Objects.equal(this.firewallInfoData, other.firewallInfoData)
                && Objects.equal(this.updateInfoData, other.updateInfoData)
                && Objects.equal(this.featuresInfoData, other.featuresInfoData)
                && Objects.equal(this.avastGuidInfo, other.avastGuidInfo)
                && Objects.equal(this.avastFunctionalities, other.avastFunctionalities)
                && Objects.equal(this.restartIsRequired, other.restartIsRequired)
                && Objects.equal(this.driverBlockedInteractionRequired, other.driverBlockedInteractionRequired);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("providersInfoData", providersInfoData)
                .add("firewallInfoData", firewallInfoData)
                .add("updateInfoData", updateInfoData)
                .add("featuresInfoData", featuresInfoData)
                .add("avastGuidInfo", avastGuidInfo)
                .add("avastFunctionalities", avastFunctionalities)
                .add("restartIsRequired", restartIsRequired)
                .add("driverBlockedInteractionRequired", driverBlockedInteractionRequired)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder fields start as null, and each setter overwrites one value and returns the builder
     * for chaining.
     */
    public static class Builder {

        private AvastProvidersInfo providersInfoData;
        private AvastFirewallInfo firewallInfoData;
        private AvastUpdateInfo updateInfoData;
        private AvastFeaturesInfo featuresInfoData;
        private AvastGuidInfo avastGuidInfo;
        private AvastFunctionalities avastFunctionalities;
        private Boolean restartIsRequired;
        private Boolean driverBlockedInteractionRequired;

        public Builder withProvidersInfoData(final AvastProvidersInfo providersInfoData) {
            this.providersInfoData = providersInfoData;
            return this;
        }

        public Builder withFirewallInfoData(final AvastFirewallInfo firewallInfoData) {
            this.firewallInfoData = firewallInfoData;
            return this;
        }

        public Builder withUpdateInfoData(final AvastUpdateInfo updateInfoData) {
            this.updateInfoData = updateInfoData;
            return this;
        }

        public Builder withFeaturesInfoData(final AvastFeaturesInfo featuresInfoData) {
            this.featuresInfoData = featuresInfoData;
            return this;
        }

        /**
         * Its name differs from the field it sets; the value comes back from the guid info getter.
         */
        public Builder withGuidInfo(final AvastGuidInfo avastGuidInfo) {
            this.avastGuidInfo = avastGuidInfo;
            return this;
        }

        /**
         * Likewise named apart from its field; the value is read back through the functionalities
         * getter.
         */
        public Builder withFunctionalities(final AvastFunctionalities avastFunctionalities) {
            this.avastFunctionalities = avastFunctionalities;
            return this;
        }

        public Builder withRestartIsRequired(final Boolean restartIsRequired) {
            this.restartIsRequired = restartIsRequired;
            return this;
        }

        public Builder withDriverBlockedInteractionRequired(final Boolean driverBlockedInteractionRequired) {
            this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
            return this;
        }

        /**
         * Reads the builder's values at call time, so the same builder can produce several
         * instances with different content if setters change between calls.
         */
        public AvastStatusInfo build(){
            return new AvastStatusInfo(this);
        }
    }
}
