/*
 * Immutable value holding an install package's url, params string and ProductDefinition, made only
 * through the nested Builder, whose fields the private constructor reads once, so later builder
 * changes never reach an object already built.
 */
package com.avast.bc.remotedeployment.model.client;

public class InstallPackageInfo {
    private final String url;
    private final String params;
    private final ProductDefinition productDefinition;

    private InstallPackageInfo(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.productDefinition = builder.productDefinition;
    }

    public String getUrl() {
        return url;
    }
    public String getParams() {
        return params;
    }
    public ProductDefinition getProductDefinition() { return productDefinition; }

    public static Builder newBuilder() { return new Builder(); }

    /**
     * A null argument yields an empty builder instead of failing, while the public Builder(obj)
     * constructor reads obj's fields directly and throws NullPointerException on null.
     */
    public static Builder newBuilder(InstallPackageInfo obj) {
        return (obj == null) ? new Builder() : new Builder(obj);
    }

    public static class Builder {
        private String url;
        private String params;
        private ProductDefinition productDefinition;

        public Builder(InstallPackageInfo obj) {
            this.url = obj.url;
            this.params = obj.params;
            this.productDefinition = obj.productDefinition;
        }

        private Builder() { }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withParams(String params) {
            this.params = params;
            return this;
        }

        public Builder withProductDefinition(ProductDefinition productDefinition) {
            this.productDefinition = productDefinition;
            return this;
        }

        /**
         * No field is checked, so any value never set stays null in the result.
         */
        public InstallPackageInfo build() {
            return new InstallPackageInfo(this);
        }
    }
}
