/*
 * Describes one product in a deployment package as an immutable JSON value holding a product
 * identifier, a download URL and an argument string. Jackson fills it through the annotated
 * constructor and code creates it through the Builder. The class defines no equals or hashCode, so
 * instances compare by identity, which matters when they are held in DeploymentPackageInfo's
 * product package list.
 */
package com.avast.bc.remotedeployment.model.db.json;

import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeploymentProductPackage {

    private final ProductLookupIdentifier product;
    private final String url;
    private final String arguments;

    /**
     * A key missing from the JSON leaves that field null. Nothing here checks the URL or argument
     * formats.
     */
    @JsonCreator
    public DeploymentProductPackage(
        @JsonProperty(value = "product") ProductLookupIdentifier product,
        @JsonProperty(value = "url") String url,
        @JsonProperty(value = "arguments") String arguments
    ) {
        this.product = product;
        this.url = url;
        this.arguments = arguments;
    }

    private DeploymentProductPackage(Builder builder) {
        this.product = builder.product;
        this.url = builder.url;
        this.arguments = builder.arguments;
    }

    public ProductLookupIdentifier getProduct() {
        return product;
    }

    public String getUrl() {
        return url;
    }

    public String getArguments() {
        return arguments;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(DeploymentProductPackage deploymentProductPackage) {
        return new Builder(deploymentProductPackage);
    }

    public static class Builder {

        private ProductLookupIdentifier product;

        private String url;

        private String arguments;

        private Builder() {
        }

        /**
         * Copies the three references from an existing package, so a variant, such as one with
         * different arguments, can be built without changing the source.
         */
        public Builder(DeploymentProductPackage deploymentProductPackage) {
            this.product = deploymentProductPackage.product;
            this.url = deploymentProductPackage.url;
            this.arguments = deploymentProductPackage.arguments;
        }

        public Builder withProduct(ProductLookupIdentifier product) {
            this.product = product;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withArguments(String arguments) {
            this.arguments = arguments;
            return this;
        }

        public DeploymentProductPackage build() {
            return new DeploymentProductPackage(this);
        }
    }
}
