package com.avast.bc.product.catalog;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductFamily;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;
import com.avast.bc.product.ProductPlatform;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * This class represents the information needed to install the actual product.
 *
 */
public final class InstallableProduct extends Product {

    /**
     * Fields are set once from the builder; only the feature set is mutable, and it is never
     * handed out directly.
     */
    private final ProductPlatform platform;
    private final ProductLicenseFamily licenseFamily;
    private final ProductFeatureName featureName;
    private final ProductFamily productFamily;
    private final EnumSet<BCLicenseFeature> features;
    private final BCLicenseFeature targetFeature;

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
        private ProductPlatform platform;
        private ProductLicenseFamily licenseFamily;
        private ProductFeatureName featureName;
        private ProductFamily productFamily;
        /**
         * Starts as an empty EnumSet so the template constructor and withFeature can add without a
         * null check. Duplicate features collapse.
         */
        private Set<BCLicenseFeature> features = EnumSet.noneOf(BCLicenseFeature.class);
        private BCLicenseFeature targetFeature;

        /**
         * Creates new instance of product builder.
         */
        public Builder() {
        }

        /**
         * Creates new instance of product builder as a copy of templating InstallableProduct instance.
         *
         * @param templateProduct Product which sets initial features of an instance
         */
        public Builder(InstallableProduct templateProduct) {
            this.id = templateProduct.getId();
            this.name = templateProduct.getName();
            this.code = templateProduct.getCode();
            this.platform = templateProduct.getPlatform();
            this.licenseFamily = templateProduct.getLicenseFamily();
            this.featureName = templateProduct.getFeatureName();
            this.productFamily = templateProduct.getProductFamily();
            // Adds to the fresh empty set, so the template's own feature set is never shared with
            // this builder.
            this.features.addAll(templateProduct.getFeatures());
            // Copied directly, so the built product keeps the template's target feature until
            // withCode is called again.
            this.targetFeature = templateProduct.getTargetFeature();
        }
        
        /**
         * Sets ID of the product.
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
         * Sets name of the product in English.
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
         * Sets code of the product.
         *
         * @param id Product group ID from LS
         * @return Builder
         */
        public Builder withCode(int id) {
            // The code and the target feature change together. There is no separate setter for the
            // target feature, so a later withCode overwrites it.
            this.code = ProductCode.fromProductGroupId(id);
            this.targetFeature = distinguishTargetFeature(this.code);

            return this;
        }
        
        /**
         * FREE, PREMIUM and PRO share the core feature. Every other code yields null, so
         * getTargetFeature can return null.
         */
        private BCLicenseFeature distinguishTargetFeature(ProductCode productCode) {
            switch (productCode) {
            case FREE:
            case PREMIUM:
            case PRO:
                return BCLicenseFeature.ALC_CMP_CORE;
            case SECURELINE:
                return BCLicenseFeature.ALC_CMP_SECURELINE;
            default:
                return null;
            }
        }

        /**
         * Sets platform of the product.
         *
         * @param platform Platform on which that product is available for installation
         * @return Builder
         */
        public Builder onPlatform(ProductPlatform platform) {
            if (platform == null) {
                throw new IllegalArgumentException("Platform of a product must not be null.");
            }

            this.platform = platform;

            return this;
        }

        /**
         * Sets license family of the product.
         *
         * @param licenseFamily License family to be set
         * @return Builder
         */
        public Builder withLicenseFamily(String licenseFamily) {
            this.licenseFamily = new ProductLicenseFamily(licenseFamily);

            return this;
        }

        /**
         * Sets feature name of the product.
         *
         * @param featureName Feature name to be set
         * @return Builder
         */
        public Builder withFeatureName(String featureName) {
            this.featureName = new ProductFeatureName(featureName);

            return this;
        }

        /**
         * Sets product family of the products.
         *
         * @param productFamily Product family to be set
         * @return Builder
         */
        public Builder inFamily(String productFamily) {
            this.productFamily = new ProductFamily(productFamily);

            return this;
        }

        /**
         * Adds license feature which is unlocked by having this product, EnumSet of the product
         * 
         * @param feature BCLicenseFeature to be added
         * @return Builder
         */
        public Builder withFeature(BCLicenseFeature feature) {
            if (feature == null) {
                throw new IllegalArgumentException("Feature must not be null.");
            }

            // Adds to whatever is already present, including features copied from a template.
            this.features.add(feature);

            return this;
        }

        /**
         * Sets the mandatory and increasing product features.
         * 
         * @param features Features to be set
         * @return Builder
         */
        public Builder setFeatures(BCLicenseFeature... features) {
            if ((features == null) || (features.length == 0)) {
                throw new IllegalArgumentException("Features must not be null or empty.");
            }

            // Replaces rather than extends, so features from a template or from earlier
            // withFeature calls are dropped.
            this.features = EnumSet.noneOf(BCLicenseFeature.class);
            this.features.addAll(Arrays.asList(features));

            return this;
        }

        /**
         * Builds installable product from properties.
         *
         * @return Instance of InstallableProduct
         */
        public InstallableProduct build() {
            checkAllInserted();

            return new InstallableProduct(this);
        }

        /**
         * Checks the completeness of properties to build full object.
         */
        private void checkAllInserted() {
            // Names of all unset properties are collected, so one exception reports every gap at
            // once.
            String missingComponents = "";

            // targetFeature and features are not checked: a product may have neither.
            if (this.id == -1) {
                missingComponents += "id\n";
            }
            if (this.code == null) {
                missingComponents += "code\n";
            }
            if (this.name == null) {
                missingComponents += "name\n";
            }
            if (this.platform == null) {
                missingComponents += "platform\n";
            }
            if (this.licenseFamily == null) {
                missingComponents += "license family";
            }
            if (this.featureName == null) {
                missingComponents += "feature name";
            }
            if (this.productFamily == null) {
                missingComponents += "product family";
            }

            if (!missingComponents.isEmpty()) {
                throw new IllegalStateException("These properties were not set: " + missingComponents);
            }
        }
    }

    /**
     * The class cannot be instantiated directly. Use the Builder for creation.
     *
     * @param builder Builder of InstallableProduct
     */
    private InstallableProduct(Builder builder) {
        super(builder.id, builder.code, builder.name);

        this.platform = builder.platform;
        this.licenseFamily = builder.licenseFamily;
        this.featureName = builder.featureName;
        this.productFamily = builder.productFamily;
        // Copies into a new set, so later changes to the builder do not reach a product already
        // built.
        this.features = EnumSet.noneOf(BCLicenseFeature.class);
        this.features.addAll(builder.features);
        this.targetFeature = builder.targetFeature;
    }

    /**
     * Returns the product platform.
     *
     * @return Product platform
     */
    public ProductPlatform getPlatform() {
        return platform;
    }

    /**
     * Returns target feature for the product.
     * 
     * @return Target feature
     */
    public BCLicenseFeature getTargetFeature() {
        return targetFeature;
    }

    /**
     * Returns a copy of unlocked increasing features.
     *
     * @return Feature list
     */
    public Collection<BCLicenseFeature> getFeatures() {
        // copyOf on an EnumSet works even when it is empty, so callers always get a modifiable
        // copy and never this product's own set.
        return EnumSet.copyOf(this.features);
    }

    /**
     * Returns the product's license family.
     *
     * @return License family
     */
    public ProductLicenseFamily getLicenseFamily() {
        return licenseFamily;
    }

    /**
     * Returns the product feature name.
     *
     * @return Feature name
     */
    public ProductFeatureName getFeatureName() {
        return featureName;
    }

    /**
     * Returns the product family.
     *
     * @return Product family
     */
    public ProductFamily getProductFamily() {
        return productFamily;
    }

    /**
     * Returns the features of this product which the passed product does not have.
     *
     * @param product Non null instance of InstallableProduct to be compared with
     * @return Collection of features present only in current InstallableProduct
     */
    public Collection<BCLicenseFeature> getFeaturesNotIn(InstallableProduct product) {
        if (product == null) {
            throw new IllegalArgumentException("InstallableProduct must not be null.");
        }

        // Set difference on a copy. For example, {A, B, C} minus {B} gives {A, C}, and neither
        // product is changed.
        Collection<BCLicenseFeature> featuresCopy = EnumSet.copyOf(this.features);
        featuresCopy.removeAll(product.features);

        return featuresCopy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof InstallableProduct)) {
            return false;
        }

        InstallableProduct that = (InstallableProduct) obj;

        // Identity is the id alone. Two products with the same id but different platform or
        // features are equal.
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

        // Uses only the id, to stay consistent with equals. For example, id 5 gives 37 * 17 + 5 =
        // 634.
        result = (37 * result) + this.getId();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("InstallableProduct[").append(this.getId()).append(", ");
        sb.append("code: ").append(this.getCode()).append(", ");
        sb.append("name: ").append(this.getName()).append(", ");
        sb.append("platform: ").append(this.platform).append(", ");
        sb.append("licenseFamily: ").append(this.getLicenseFamily()).append(", ");
        sb.append("productFamily: ").append(this.getProductFamily()).append(", ");
        sb.append("featureName: ").append(this.getFeatureName()).append(", ");
        // The features go through toArray, so they print in enum declaration order.
        sb.append("features: ").append(Arrays.toString(this.features.toArray()));
        sb.append("]");

        return sb.toString();
    }
}
