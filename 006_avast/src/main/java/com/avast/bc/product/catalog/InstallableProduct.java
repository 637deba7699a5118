/*
 * Describes a product that can be installed on a device: its platform, license family, feature
 * name, product family and two feature sets. Instances are made only through the nested Builder.
 * Its build step checks that every required property was set, and the private constructor then
 * copies the builder's values into fresh EnumSets. Equality and hashing rest on the inherited id
 * alone, and getFeaturesNotIn compares the protection features of two products.
 */
package com.avast.bc.product.catalog;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.product.ProductFamily;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * Product which may be installed on a device in order to protect it against threats.
 */
public final class InstallableProduct extends Product {
	private final DevicePlatform platform;
	private final ProductLicenseFamily licenseFamily;
	private final ProductFeatureName featureName;
	private final ProductFamily productFamily;

	/**
	 * Features the product protects the device with; getFeatures and getFeaturesNotIn hand out
	 * copies of it rather than the set itself.
	 */
	private final EnumSet<BCLicenseFeature> features;

	/**
	 * Features available to the product's user; unlike features, the builder refuses to build
	 * without at least one of these.
	 */
	private final EnumSet<BCLicenseFeature> targetFeatures;


	private InstallableProduct(final Builder builder) {
		super(builder.id, builder.code, builder.name);
		this.platform = builder.platform;
		this.licenseFamily = builder.licenseFamily;
		this.featureName = builder.featureName;
		this.productFamily = builder.productFamily;

		// Fresh sets are filled from the builder so that later changes to a reused builder do not
		// reach this product.
		this.features = EnumSet.noneOf(BCLicenseFeature.class);
		this.features.addAll(builder.features);

		this.targetFeatures = EnumSet.noneOf(BCLicenseFeature.class);
		this.targetFeatures.addAll(builder.targetFeatures);
	}

	public DevicePlatform getPlatform() {
		return this.platform;
	}

	/**
	 * @return Features which are available for a user of the product.
	 */
	public Collection<BCLicenseFeature> getTargetFeatures() {
		return this.targetFeatures;
	}

	/**
	 * @return Features which this product will actually <em>protect</em> the device with.
	 */
	public Collection<BCLicenseFeature> getFeatures() {
		// Returns a copy, so callers may change the result without touching this product; the
		// EnumSet overload of copyOf is chosen, which also works when the set is empty.
		return EnumSet.copyOf(this.features);
	}

	public ProductLicenseFamily getLicenseFamily() {
		return this.licenseFamily;
	}

	public ProductFeatureName getFeatureName() {
		return this.featureName;
	}

	public ProductFamily getProductFamily() {
		return this.productFamily;
	}

	/**
	 * Set difference: the features of this product that the other one lacks. If this product has
	 * three features and the other shares one of them, the result holds the remaining two. The
	 * result is a new set, so neither product changes.
	 */
	public Collection<BCLicenseFeature> getFeaturesNotIn(final InstallableProduct product) {
		if (product == null) {
			throw new IllegalArgumentException("InstallableProduct must not be null.");
		}

		final Collection<BCLicenseFeature> featuresCopy = EnumSet.copyOf(this.features);
		featuresCopy.removeAll(product.features);

		return featuresCopy;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof InstallableProduct)) {
			return false;
		}

		final InstallableProduct that = (InstallableProduct) obj;

		// Only the id is compared, so two products with the same id but, say, different platforms
		// are equal.
		return this.getId() == that.getId();
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Depends on the id alone, which keeps it consistent with equals; for id 5 the hash is 17
		// * 37 + 5 = 634.
		result = (result * 37) + this.getId();

		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("InstallableProduct[").append(this.getId()).append(", ");
		sb.append("code: ").append(this.getCode()).append(", ");
		sb.append("name: ").append(this.getName()).append(", ");
		sb.append("platform: ").append(this.platform).append(", ");
		sb.append("licenseFamily: ").append(this.getLicenseFamily()).append(", ");
		sb.append("productFamily: ").append(this.getProductFamily()).append(", ");
		sb.append("featureName: ").append(this.getFeatureName()).append(", ");
		sb.append("features: ").append(Arrays.toString(this.features.toArray()));
		sb.append("targetFeatures: ").append(Arrays.toString(this.targetFeatures.toArray()));
		sb.append("]");

		return sb.toString();
	}
	/**
	 * Mutable builder providing improved readability in instance creation.
	 */
	public final static class Builder {
		/**
		 * -1 marks an id that was never set, which is what checkAllInserted tests for.
		 */
		private int id = -1;
		private String name;
		private ProductCode code;
		private DevicePlatform platform;
		private ProductLicenseFamily licenseFamily;
		private ProductFeatureName featureName;
		private ProductFamily productFamily;

		/**
		 * Starts empty; withFeature and withFeatures add to it, while both setFeatures overloads
		 * replace it.
		 */
		private Set<BCLicenseFeature> features = EnumSet.noneOf(BCLicenseFeature.class);

		private Set<BCLicenseFeature> targetFeatures = EnumSet.noneOf(BCLicenseFeature.class);

		public Builder() {

		}

		/**
		 * Copies every property of an existing product so a variant can be built by overriding a
		 * few of them. Both feature sets are merged into the builder's own sets, not shared with
		 * the template.
		 */
		public Builder(final InstallableProduct templateProduct) {
			this.id = templateProduct.getId();
			this.name = templateProduct.getName();
			this.code = templateProduct.getCode();
			this.platform = templateProduct.getPlatform();
			this.licenseFamily = templateProduct.getLicenseFamily();
			this.featureName = templateProduct.getFeatureName();
			this.productFamily = templateProduct.getProductFamily();

			this.features.addAll(templateProduct.getFeatures());
			this.targetFeatures.addAll(templateProduct.getTargetFeatures());
		}

		/**
		 * Refuses negative values, so the -1 unset marker can remain only when no id was given.
		 */
		public Builder ofId(final int id) {
			if (id < 0) {
				throw new IllegalArgumentException("Identifier of a product must be positive.");
			}

			this.id = id;
			return this;
		}

		public Builder withName(final String name) {
			if ((name == null) || name.isEmpty()) {
				throw new IllegalArgumentException("Name of a product must not be null or empty.");
			}

			this.name = name;
			return this;
		}

		/**
		 * Stores the ProductCode that ProductCode.fromProductGroupId yields for the given group
		 * id, not the int itself.
		 */
		public Builder withCode(final int id) {
			this.code = ProductCode.fromProductGroupId(id);
			return this;
		}

		public Builder onPlatform(final DevicePlatform platform) {
			if (platform == null) {
				throw new IllegalArgumentException("Platform of a product must not be null.");
			}

			this.platform = platform;
			return this;
		}

		/**
		 * This setter and the next two wrap the raw string in its value type without checking it
		 * here.
		 */
		public Builder withLicenseFamily(final String licenseFamily) {
			this.licenseFamily = new ProductLicenseFamily(licenseFamily);
			return this;
		}

		public Builder withFeatureName(final String featureName) {
			this.featureName = new ProductFeatureName(featureName);
			return this;
		}

		public Builder inFamily(final String productFamily) {
			this.productFamily = new ProductFamily(productFamily);
			return this;
		}

		public Builder withFeature(final BCLicenseFeature feature) {
			if (feature == null) {
				throw new IllegalArgumentException("Feature must not be null.");
			}

			this.features.add(feature);
			return this;
		}

		/**
		 * Adds to the current features rather than replacing them: with one feature already set
		 * and a two-feature set passed, the builder ends with up to three, fewer if they overlap.
		 */
		public Builder withFeatures(final Set<BCLicenseFeature> features) {
			if ((features == null) || features.isEmpty()) {
				throw new IllegalArgumentException("Feature must not be null or empty.");
			}

			this.features.addAll(features);
			return this;
		}

		public Builder withTargetFeature(final BCLicenseFeature feature) {
			if (feature == null) {
				throw new IllegalArgumentException("Feature must not be null.");
			}

			this.targetFeatures.add(feature);
			return this;
		}

		/**
		 * Replaces the whole feature set, unlike withFeature; duplicates in the array collapse, so
		 * passing the same feature twice yields a one-element set.
		 */
		public Builder setFeatures(final BCLicenseFeature... features) {
			if ((features == null) || (features.length == 0)) {
				throw new IllegalArgumentException("Features must not be null or empty.");
			}
			this.features = EnumSet.noneOf(BCLicenseFeature.class);
			this.features.addAll(Arrays.asList(features));
			return this;
		}

		public Builder setFeatures(final Set<BCLicenseFeature> features) {
			if ((features == null) || features.isEmpty()) {
				throw new IllegalArgumentException("Features must not be null or empty.");
			}
			this.features = EnumSet.noneOf(BCLicenseFeature.class);
			this.features.addAll(features);
			return this;
		}

		/**
		 * Validation runs before construction, so an incomplete builder throws
		 * IllegalStateException instead of producing a product.
		 */
		public InstallableProduct build() {
			this.checkAllInserted();
			return new InstallableProduct(this);
		}

		/**
		 * Collects the name of every missing required property and throws once, listing all of
		 * them. The features set may stay empty, but at least one target feature is required.
		 */
		private void checkAllInserted() {
			String missingComponents = "";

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

			if (this.targetFeatures.isEmpty()) {
				missingComponents += "target feature";
			}

			if (!missingComponents.isEmpty()) {
				throw new IllegalStateException("These properties were not set: " + missingComponents);
			}
		}
	}

}
