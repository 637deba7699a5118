package com.avast.bc.product.catalog;

import com.avast.bc.common.model.internal.product.ProductCode;

/**
 * This class represents the service support of a product.
 *
 */
public final class ProductServiceSupport extends Product {

    /**
     * This builder class is not thread safe.
     */
    public static final class Builder {

        /**
         * -1 marks "not set": ofId rejects negatives, so checkAllInserted can tell a missing id
         * from a real one.
         */
        private int id = -1;
        private String name;
        private ProductCode code;

        /**
         * Sets ID of the product service support.
         *
         * @param id ID to be set
         * @return Builder
         */
        public Builder ofId(int id) {
            if (id < 0) {
                throw new IllegalArgumentException("Identifier of a product must be positive.");
            }

            this.id = id;

            return this;
        }

        /**
         * Sets name of the product service support.
         *
         * @param name Name to be set
         * @return Builder
         */
        public Builder withName(String name) {
            if ((name == null) || (name.isEmpty())) {
                throw new IllegalArgumentException("Name of a product must not be null or empty.");
            }

            this.name = name;

            return this;
        }

        /**
         * Sets code of the product service support.
         *
         * @param id Product group ID from LS
         * @return Builder
         */
        public Builder withCode(int id) {
            // Unlike InstallableProduct, no target feature is derived from the code.
            this.code = ProductCode.fromProductGroupId(id);

            return this;
        }

        /**
         * Builds product service support from properties.
         *
         * @return Instance of ProductService
         */
        public ProductServiceSupport build() {
            checkAllInserted();

            return new ProductServiceSupport(this);
        }

        /**
         * Checks the completeness of properties to build full object.
         */
        private void checkAllInserted() {
            // Names of all unset properties are collected, so one exception lists every missing
            // property.
            String missingComponents = "";

            if (this.id == -1) {
                missingComponents += "id\n";
            }
            if (this.name == null) {
                missingComponents += "name\n";
            }
            if (this.code == null) {
                missingComponents += "code\n";
            }

            if (!missingComponents.isEmpty()) {
                throw new IllegalStateException("These properties were not set: " + missingComponents);
            }
        }
    }

    /**
     * Constructs new instance of a service support with specific product ID and name.
     *
     * @param builder Builder of ProductServiceSupport
     */
    private ProductServiceSupport(Builder builder) {
        super(builder.id, builder.code, builder.name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // An InstallableProduct with the same id is never equal to this, because the instanceof
        // check limits equality to this class.
        if (!(obj instanceof ProductServiceSupport)) {
            return false;
        }

        ProductServiceSupport that = (ProductServiceSupport) obj;

        return this.getId() == that.getId();
    }

    /**
     * Generates hash code from properties.
     *
     * @return Instance hash code
     */
    @Override
    public int hashCode() {
        int result = 17;

        // Same formula as InstallableProduct: 37 * 17 + id, so id 5 gives 634.
        result = (37 * result) + this.getId();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "ProductService[" + this.getId() + ", name: " + this.getName() + ", code: " + this.getCode() + "]";
    }
}
