/*
 * Immutable product description made of a product string and four lists of
 * ProductDefinitionRecord, one each under install version, result, progress and guid. Objects come
 * only from the nested Builder, reached through builder() or builder(existing). Each list is
 * stored as the reference passed in, so a caller who keeps a list and later changes it also
 * changes what the built object returns.
 */
package com.avast.bc.remotedeployment.model.client;

import java.util.List;

public class ProductDefinition {
    private final String product;
    /**
     * Any of the four lists is null when its with-method was never called, and the getters return
     * them exactly as stored.
     */
    private final List<ProductDefinitionRecord> installVersion;
    private final List<ProductDefinitionRecord> installResult;
    private final List<ProductDefinitionRecord> installProgress;
    private final List<ProductDefinitionRecord> installGuid;

    private ProductDefinition(Builder builder) {
        this.product = builder.product;
        this.installVersion = builder.installVersion;
        this.installResult = builder.installResult;
        this.installProgress = builder.installProgress;
        this.installGuid = builder.installGuid;
    }

    public String getProduct() { return product; }
    public List<ProductDefinitionRecord> getInstallVersion() { return installVersion; }
    public List<ProductDefinitionRecord> getInstallResult() { return installResult; }
    public List<ProductDefinitionRecord> getInstallProgress() { return installProgress; }
    public List<ProductDefinitionRecord> getInstallGuid() { return installGuid; }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unlike the newBuilder(obj) factories of the sibling classes there is no null guard: a null
     * argument reaches the Builder constructor, which throws NullPointerException on its first
     * field read.
     */
    public static Builder builder(ProductDefinition productDefinition) {
        return new Builder(productDefinition);
    }

    public static class Builder {
        private String product;
        private List<ProductDefinitionRecord> installVersion;
        private List<ProductDefinitionRecord> installResult;
        private List<ProductDefinitionRecord> installProgress;
        private List<ProductDefinitionRecord> installGuid;

        private Builder() {
        }

        /**
         * Copies the references of all five fields, so the new builder and the source share the
         * same list instances until a with-method replaces one.
         */
        public Builder(ProductDefinition productDefinition) {
            this.product = productDefinition.product;
            this.installVersion = productDefinition.installVersion;
            this.installResult = productDefinition.installResult;
            this.installProgress = productDefinition.installProgress;
            this.installGuid = productDefinition.installGuid;
        }

        public Builder withProduct(final String product) {
            this.product = product;
            return this;
        }

        public Builder withInstallVersion(final List<ProductDefinitionRecord> installVersion) {
            this.installVersion = installVersion;
            return this;
        }

        public Builder withInstallResult(final List<ProductDefinitionRecord> installResult) {
            this.installResult = installResult;
            return this;
        }

        public Builder withInstallProgress(final List<ProductDefinitionRecord> installProgress) {
            this.installProgress = installProgress;
            return this;
        }

        public Builder withInstallGuid(final List<ProductDefinitionRecord> installGuid) {
            this.installGuid = installGuid;
            return this;
        }

        /**
         * Builds from whatever was set; no list is checked for null or emptiness.
         */
        public ProductDefinition build() {
            return new ProductDefinition(this);
        }
    }
}
