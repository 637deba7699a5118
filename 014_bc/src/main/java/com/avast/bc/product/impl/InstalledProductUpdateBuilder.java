package com.avast.bc.product.impl;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.product.InstalledProduct;
import com.google.common.base.Preconditions;

import java.util.Collection;

/**
 * Builder for an update of an {@link InstalledProduct}.
 */
public class InstalledProductUpdateBuilder extends InstalledProductBuilder<InstalledProductUpdateBuilder> {

    final InstalledFeaturesResolver featuresResolver;
    final InstalledProduct product;

    /**
     * Seeds code, activation time and usage id from the current record, so an update changes only
     * what the caller sets.
     */
    InstalledProductUpdateBuilder(InstalledProductsRepositoryImpl instaledProductRepository, InstalledProduct product) {
        super(instaledProductRepository);
        this.product = product;
        productCode = product.getCode();
        activationTime = product.getStationProduct().getActivationTime();
        usageId = product.getStationProduct().getUsageId();
        featuresResolver = new InstalledFeaturesResolver(product);
    }

    /**
     * Specify concrete features to be updated. It doesn't consider previously installed ones and replaces them.
     *
     * @param features determines which features shall be installed
     *
     * @return updated builder
     */
    public InstalledProductUpdateBuilder withSpecificFeatures(final Collection<BCLicenseFeature> features) {
        // Null is rejected. An empty collection is accepted and leaves the product with no
        // features.
        Preconditions.checkArgument(features != null, "Features to be added must not be null.");
        featuresResolver.setFeatures(features);
        return this.getThis();
    }

    /**
     * Remove the specified features from the existing features of the product.
     *
     * @param features to be removed
     *
     * @return InstalledProductUpdateBuilder updated builder
     */
    public InstalledProductUpdateBuilder withoutFeatures(final Collection<BCLicenseFeature> features) {
        Preconditions.checkArgument(features != null, "Features to be removed from product must not be null.");
        // Removals are applied after additions, so removal wins whatever the call order.
        featuresResolver.removeFeatures(features);
        return this.getThis();
    }

    /***
     * Add the specified features to the existing features of the product.
     *
     * @param features to be added
     *
     * @return InstalledProductUpdateBuilder updated builder
     */
    public InstalledProductUpdateBuilder withAddedFeatures(final Collection<BCLicenseFeature> features) {
        Preconditions.checkArgument(features != null, "Features to be added must not be null.");
        featuresResolver.addFeatures(features);
        return this.getThis();
    }

    /**
     * Demands all the features available in the catalog for the new {@link InstalledProduct}.
     *
     * @return this update builder instance
     */
    public InstalledProductUpdateBuilder withAllFeatures() {
        // Overrides any specific, added or removed features, whether given before or after this
        // call.
        featuresResolver.allFeatures();
        return this.getThis();
    }

    @Override
    InstalledProductUpdateBuilder getThis() {
        return this;
    }

    public InstalledProduct update() {
        return instaledProductRepository.update(this);
    }

}
