package com.avast.bc.product.impl;

import com.avast.bc.product.InstalledProduct;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Preconditions;

import java.util.Collection;

/**
 * Part of builder that is responsible for modifying existing installed product.
 *
 */
public class InstalledProductUpdateBuilder extends InstalledProductBuilder<InstalledProductUpdateBuilder> {

	final InstalledProduct product;
	final InstalledFeaturesResolver featuresResolver;
	/**
	 * Creates new update variant of builder.
	 *
	 * @param instaledProductRepository
	 *            the installed product repository.
	 */
	InstalledProductUpdateBuilder(final InstalledProductsRepositoryImpl instaledProductRepository, final InstalledProduct product) {
		// Code, activation time and usage id are taken from the existing product, so an update
		// keeps them unless inherited setters change them.
		super(instaledProductRepository);
		this.product = product;
		this.productCode = product.getCode();
		this.activationTime = product.getStationProduct().getActivationTime();
		this.usageId = product.getStationProduct().getUsageId();
		// The resolver falls back to the product's current features when neither all nor specific
		// features are requested.
		this.featuresResolver = new  InstalledFeaturesResolver(product);
	}

	/**
	 * 
	 * Function use to replace features of installedProducts
	 * @param features features to setup
	 * @return updated builder
	 */
	public InstalledProductUpdateBuilder withSpecificFeatures(final Collection<BCLicenseFeature> features) {
		// Replaces any previously set specific features rather than merging. withAllFeatures still
		// wins regardless of call order.
		Preconditions.checkArgument(features != null, "Features to be added must not be null.");

		this.featuresResolver.setFeatures(features);
		return getThis();
	}

	/**
	 *
	 * Function use to remove features of installedProducts.
	 *
	 * @param features features to remove
	 * @return updated builder
	 */
	public InstalledProductUpdateBuilder withoutFeatures(final Collection<BCLicenseFeature> features) {
		// Removals accumulate across calls. They are ignored once specific or all features are
		// requested.
		Preconditions.checkArgument(features != null, "Features to be removed from product must not be null.");

		this.featuresResolver.removeFeatures(features);
		return getThis();
	}

	/**
	 * Function use to added features to product
	 * featuresToAdd = featuresToAdd ^ availableFeatures
	 * @param features features to setup
	 * @return updated builder
	 */
	public InstalledProductUpdateBuilder withAddedFeatures(final Collection<BCLicenseFeature> features) {
		// Additions accumulate and are kept only if the installable product offers them at
		// resolution time.
		Preconditions.checkArgument(features != null, "Features to be added must not be null.");

		this.featuresResolver.addFeatures(features);
		return getThis();
	}

	/**
	 * Function use to added full features to product
	 * featuresToAdd = availableFeatures
	 * @return updated builder
	 */
	public InstalledProductUpdateBuilder withAllFeatures() {
		this.featuresResolver.allFeatures();
		return getThis();
	}

	@Override
	InstalledProductUpdateBuilder getThis() {
		return this;
	}

	/**
	 * Invoke the by the build to update requested install product and then save it to the database.
	 * 
	 * @return the updated installProduct
	 */
	public InstalledProduct update() {
		// Delegates to the repository with this builder, including its pending feature requests.
		return instaledProductRepository.update(this);
	}
}
