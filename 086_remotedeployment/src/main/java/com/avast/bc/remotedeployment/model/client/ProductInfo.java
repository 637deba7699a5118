/*
 * Immutable set of five strings for one product, namely the product and its install version,
 * result, progress and guid values. It mirrors ProductDefinition field for field, but holds one
 * plain string where ProductDefinition holds a list of records. Objects come only from the nested
 * Builder, and StationInfo keeps a list of them.
 */
package com.avast.bc.remotedeployment.model.client;

public class ProductInfo {
    private final String product;
    private final String installVersion;
    private final String installResult;
    private final String installProgress;
    private final String installGuid;

    private ProductInfo(Builder builder) {
        this.product = builder.product;
        this.installVersion = builder.installVersion;
        this.installResult = builder.installResult;
        this.installProgress = builder.installProgress;
        this.installGuid = builder.installGuid;
    }

    public String getProduct() { return product; }
    public String getInstallVersion() { return installVersion; }
    public String getInstallResult() { return installResult; }
    public String getInstallProgress() { return installProgress; }
    public String getInstallGuid() { return installGuid; }

    public static Builder newBuilder() { return new Builder(); }
    /**
     * A null argument gives an empty builder; otherwise all five fields are copied, so
     * newBuilder(info).withInstallProgress("50").build() changes progress while the other four
     * keep info's values.
     */
    public static Builder newBuilder(ProductInfo obj) {
        return (obj == null) ? new Builder() : new Builder(obj);
    }

    public static class Builder {
        private String product;
        private String installVersion;
        private String installResult;
        private String installProgress;
        private String installGuid;

        /**
         * Public but without a null check; reading obj.product throws NullPointerException when
         * obj is null, which is why newBuilder(obj) tests first.
         */
        public Builder(ProductInfo obj) {
            this.product = obj.product;
            this.installVersion = obj.installVersion;
            this.installResult = obj.installResult;
            this.installProgress = obj.installProgress;
            this.installGuid = obj.installGuid;
        }

        private Builder() { }

        public Builder withProduct(String product) {
            this.product = product;
            return this;
        }
        public Builder withInstallVersion(String installVersion) {
            this.installVersion = installVersion;
            return this;
        }
        public Builder withInstallResult(String installResult) {
            this.installResult = installResult;
            return this;
        }
        public Builder withInstallProgress(String installProgress) {
            this.installProgress = installProgress;
            return this;
        }
        public Builder withInstallGuid(String installGuid) {
            this.installGuid = installGuid;
            return this;
        }

        /**
         * No field is required; every value never set stays null.
         */
        public ProductInfo build() {
            return new ProductInfo(this);
        }
    }
}
