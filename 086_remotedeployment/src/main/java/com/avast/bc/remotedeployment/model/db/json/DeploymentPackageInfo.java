/*
 * Describes a deployment package as an immutable value stored as JSON. It carries a format
 * version, group and policy ids, a product code, per-product subscription statuses and the product
 * packages to install. Jackson builds it through the annotated constructor and code builds it
 * through the Builder. The deprecated legacyPolicyId is only ever filled from JSON, because the
 * Builder has no way to set it. The class defines no equals or hashCode, so two instances compare
 * by identity.
 */
package com.avast.bc.remotedeployment.model.db.json;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.station.model.StationProductSubscriptionStatus;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class DeploymentPackageInfo {

    public static final int VERSION_1 = 1;

    private final Integer version;
    private final Boolean copyGroupStructure;
    private final Boolean removeCompetitiveAV;
    private final ByteString groupId;
    private final ByteString policyId;
    /**
     * Deprecated and read-only. The JSON constructor sets it, while the builder path always stores
     * null.
     */
    @Deprecated
    private final ByteString legacyPolicyId;
    private final ProductCode productCode;
    private final List<StationProductSubscriptionStatus> productSubscriptionStatuses;
    private final List<DeploymentProductPackage> productPackages;

    /**
     * Any key missing from the JSON leaves its field null, including version, copyGroupStructure
     * and removeCompetitiveAV. This is why hasVersion1 and getProductPackages check for null.
     */
    @JsonCreator
    public DeploymentPackageInfo(
        @JsonProperty(value = "version") Integer version,
        @JsonProperty(value = "copyGroupStructure") Boolean copyGroupStructure,
        @JsonProperty(value = "removeCompetitiveAV") Boolean removeCompetitiveAV,
        @JsonProperty(value = "groupId") ByteString groupId,
        @JsonProperty(value = "policyId") ByteString policyId,
        @JsonProperty(value = "legacyPolicyId") ByteString legacyPolicyId,
        @JsonProperty(value = "productCode") ProductCode productCode,
        @JsonProperty(value = "productSubscriptionStatuses") List<StationProductSubscriptionStatus> productSubscriptionStatuses,
        @JsonProperty(value = "productPackages") List<DeploymentProductPackage> productPackages
    ) {
        this.version = version;
        this.copyGroupStructure = copyGroupStructure;
        this.removeCompetitiveAV = removeCompetitiveAV;
        this.groupId = groupId;
        this.policyId = policyId;
        this.legacyPolicyId = legacyPolicyId;
        this.productCode = productCode;
        this.productSubscriptionStatuses = productSubscriptionStatuses;
        this.productPackages = productPackages;
    }

    /**
     * legacyPolicyId is set to null here, so builder(existing).build() drops the legacy policy id
     * that the existing instance held.
     */
    private DeploymentPackageInfo(final Builder builder) {
        this.version = builder.version;
        this.copyGroupStructure = builder.copyGroupStructure;
        this.removeCompetitiveAV = builder.removeCompetitiveAV;
        this.groupId = builder.groupId;
        this.policyId = builder.policyId;
        this.legacyPolicyId = null;
        this.productCode = builder.productCode;
        this.productSubscriptionStatuses = builder.productSubscriptionStatuses;
        this.productPackages = builder.productPackages;
    }

    /**
     * A null version, which JSON can produce, returns false.
     */
    public boolean hasVersion1() {
        // The null check must run first. Comparing a null Integer with an int would unbox it and
        // throw a NullPointerException.
        return version != null && version == VERSION_1;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Returns a boxed Boolean that is null when the JSON had no such key, so callers should not
     * unbox it without checking.
     */
    public Boolean isCopyGroupStructure() {
        return copyGroupStructure;
    }

    public Boolean isRemoveCompetitiveAV() {
        return removeCompetitiveAV;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public ByteString getPolicyId() {
        return this.policyId;
    }

    @Deprecated
    public ByteString getLegacyPolicyId() {
        return this.legacyPolicyId;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public List<StationProductSubscriptionStatus> getProductSubscriptionStatuses() {
        return productSubscriptionStatuses;
    }

    public List<DeploymentProductPackage> getProductPackages() {
        // A missing list gives a new empty ArrayList on every call. Items added to that list are
        // not kept, because the field stays null.
        return productPackages != null ? productPackages : new ArrayList<>();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(DeploymentPackageInfo deploymentPackageInfo) {
        return new Builder(deploymentPackageInfo);
    }

    public static class Builder {
        /**
         * Starts at VERSION_1, so built instances report hasVersion1() true unless withVersion
         * changes it.
         */
        private Integer version = VERSION_1;
        private Boolean copyGroupStructure;
        private Boolean removeCompetitiveAV;
        private ByteString groupId;
        private ByteString policyId;
        private ProductCode productCode;
        private List<StationProductSubscriptionStatus> productSubscriptionStatuses;
        private List<DeploymentProductPackage> productPackages;

        private Builder() {
        }

        /**
         * Private, unlike the matching constructors of the sibling classes, so copies are only
         * made through builder(DeploymentPackageInfo). There is no legacyPolicyId to copy, since
         * the builder does not hold one.
         */
        private Builder(DeploymentPackageInfo other) {
            this.version = other.version;
            this.copyGroupStructure = other.copyGroupStructure;
            this.removeCompetitiveAV = other.removeCompetitiveAV;
            this.groupId = other.groupId;
            this.policyId = other.policyId;
            this.productCode = other.productCode;
            this.productSubscriptionStatuses = other.productSubscriptionStatuses;
            this.productPackages = other.productPackages;
        }

        public Builder withVersion(Integer version) {
            this.version = version;
            return this;
        }

        public Builder withVersion1() {
            return withVersion(VERSION_1);
        }

        public Builder withCopyGroupStructure(Boolean copyGroupStructure) {
            this.copyGroupStructure = copyGroupStructure;
            return this;
        }

        public Builder withRemoveCompetitiveAV(Boolean removeCompetitiveAV) {
            this.removeCompetitiveAV = removeCompetitiveAV;
            return this;
        }

        public Builder withGroupId(ByteString groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withPolicyId(ByteString policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder withProductCode(ProductCode productCode) {
            this.productCode = productCode;
            return this;
        }

        /**
         * Stores the caller's list itself, so later changes to that list also show in the built
         * instance.
         */
        public Builder withProductSubscriptionStatuses(List<StationProductSubscriptionStatus> productSubscriptionStatuses) {
            this.productSubscriptionStatuses = productSubscriptionStatuses;
            return this;
        }

        public Builder withProductPackages(List<DeploymentProductPackage> productPackages) {
            this.productPackages = productPackages;
            return this;
        }

        public DeploymentPackageInfo build() {
            return new DeploymentPackageInfo(this);
        }
    }
}
