/*
 * Immutable aggregate of six status parts: providers, firewall, update, features, guid info and
 * functionalities, set through the nested Builder and used by AvastStatus as its statusInfo. Each
 * part is stored by reference exactly as passed and may be null. Every part takes part in equals,
 * hashCode and toString, so equality of two status infos rests on the equals of each nested type,
 * which for AvastGuidInfo and AvastFunctionalities is a field-by-field comparison.
 */
package com.avast.bc.common.model.internal.avastbusiness.status;

import com.avast.bc.common.model.internal.avastbusiness.status.feature.AvastFeaturesInfo;
import com.avast.bc.product.antivirus.model.status.firewall.AvastFirewallInfo;
import com.avast.bc.common.model.internal.avastbusiness.status.provider.AvastProvidersInfo;
import com.avast.bc.common.model.internal.avastbusiness.status.update.AvastUpdateInfo;
import com.google.common.base.Objects;

public class AvastStatusInfo {

    /**
     * Stored as passed in; the part is not copied, so whatever state it holds is shared with the
     * caller.
     */
    private final AvastProvidersInfo providersInfoData;
    private final AvastFirewallInfo firewallInfoData;
    private final AvastUpdateInfo updateInfoData;
    private final AvastFeaturesInfo featuresInfoData;
    private final AvastGuidInfo avastGuidInfo;
    private final AvastFunctionalities avastFunctionalities;

    private AvastStatusInfo(Builder builder) {
        providersInfoData = builder.providersInfoData;
        firewallInfoData = builder.firewallInfoData;
        updateInfoData = builder.updateInfoData;
        featuresInfoData = builder.featuresInfoData;
        avastGuidInfo = builder.avastGuidInfo;
        avastFunctionalities = builder.avastFunctionalities;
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

    @Override
    public int hashCode() {
        // Hashes exactly the six parts compared in equals, so equal status infos always hash
        // alike; each part contributes through its own hashCode.
        return Objects.hashCode(providersInfoData,
                firewallInfoData,
                updateInfoData,
                featuresInfoData,
                avastGuidInfo,
                avastFunctionalities);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AvastStatusInfo other = (AvastStatusInfo) obj;
        // All six parts must match, with two nulls counting as equal; a status info with only guid
        // info set equals another only if their AvastGuidInfo values share both id strings.
        return Objects.equal(providersInfoData, other.providersInfoData)
                && Objects.equal(firewallInfoData, other.firewallInfoData)
                && Objects.equal(updateInfoData, other.updateInfoData)
                && Objects.equal(featuresInfoData, other.featuresInfoData)
                && Objects.equal(avastGuidInfo, other.avastGuidInfo)
                && Objects.equal(avastFunctionalities, other.avastFunctionalities);
    }

    @Override
    public String toString() {
        // Each part prints through its own toString and nulls are included, so an empty builder
        // yields AvastStatusInfo{providersInfoData=null, ...}.
        return Objects.toStringHelper(this)
                .add("providersInfoData", providersInfoData)
                .add("firewallInfoData", firewallInfoData)
                .add("updateInfoData", updateInfoData)
                .add("featuresInfoData", featuresInfoData)
                .add("avastGuidInfo", avastGuidInfo)
                .add("avastFunctionalities", avastFunctionalities)
                .toString();
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Builder has no explicit constructor, so every part starts null and build accepts any of
     * them unset.
     */
    public static class Builder {

        private AvastProvidersInfo providersInfoData;
        private AvastFirewallInfo firewallInfoData;
        private AvastUpdateInfo updateInfoData;
        private AvastFeaturesInfo featuresInfoData;
        private AvastGuidInfo avastGuidInfo;
        private AvastFunctionalities avastFunctionalities;

        public Builder withProvidersInfoData(AvastProvidersInfo providersInfoData) {
            this.providersInfoData = providersInfoData;
            return this;
        }

        public Builder withFirewallInfoData(AvastFirewallInfo firewallInfoData) {
            this.firewallInfoData = firewallInfoData;
            return this;
        }

        public Builder withUpdateInfoData(AvastUpdateInfo updateInfoData) {
            this.updateInfoData = updateInfoData;
            return this;
        }

        public Builder withFeaturesInfoData(AvastFeaturesInfo featuresInfoData) {
            this.featuresInfoData = featuresInfoData;
            return this;
        }

        /**
         * Sets the avastGuidInfo field; the method name leaves out that prefix, but toString and
         * equals use the field.
         */
        public Builder withGuidInfo(AvastGuidInfo avastGuidInfo) {
            this.avastGuidInfo = avastGuidInfo;
            return this;
        }

        /**
         * Sets the avastFunctionalities field, the name toString prints for this part.
         */
        public Builder withFunctionalities(AvastFunctionalities avastFunctionalities) {
            this.avastFunctionalities = avastFunctionalities;
            return this;
        }

        /**
         * No part is checked, so an instance can be built with all six parts null; each call
         * returns a new instance from the current references.
         */
        public AvastStatusInfo build() {
            return new AvastStatusInfo(this);
        }
    }
}
