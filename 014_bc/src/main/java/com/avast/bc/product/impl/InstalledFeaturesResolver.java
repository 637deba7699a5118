package com.avast.bc.product.impl;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.catalog.InstallableProduct;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Collects feature requests for one installed product and resolves them against a catalogue entry.
 * It holds mutable state, so each update builder has its own instance.
 */
public final class InstalledFeaturesResolver {

    private final Collection<BCLicenseFeature> featuresToAdd;
    private final Collection<BCLicenseFeature> featuresToRemove;
    private final Collection<BCLicenseFeature> concreteFeatures;

    private final InstalledProduct product;

    private boolean allFeaturesDemanded;
    private boolean concreteFeaturesInserted;

    /**
     * Instantiates a new {@link InstalledFeaturesResolver} for a given product.
     *
     * @param product which features will be determined by this instance
     */
    public InstalledFeaturesResolver(InstalledProduct product) {
        // EnumSets keep each feature once, so repeating an add or remove request with the same
        // feature has no further effect.
        featuresToAdd = EnumSet.noneOf(BCLicenseFeature.class);
        featuresToRemove = EnumSet.noneOf(BCLicenseFeature.class);
        concreteFeatures = EnumSet.noneOf(BCLicenseFeature.class);
        this.product = product;
    }

    /**
     * Activates all available features for this {@link InstalledProduct} in the update scenario.
     */
    public void allFeatures() {
        // In getFeatures this wins over setFeatures and over the add and remove lists, whatever
        // the call order.
        allFeaturesDemanded = true;
    }

    /**
     * Sets concrete features for this product. It replaces the installed features (in the update scenario) if any.
     *
     * @param features are the features which shall be set for this {@link InstalledProduct}
     */
    public void setFeatures(Collection<BCLicenseFeature> features) {
        // Each call replaces earlier concrete features instead of merging them. An empty
        // collection still counts as set and yields no features.
        concreteFeatures.clear();
        concreteFeatures.addAll(features);
        concreteFeaturesInserted = true;
    }

    /**
     * Adds features to the {@link InstalledProduct}. It combines the installed features and the features to be installed (in the update
     * scenario).
     *
     * @param features that shall be added to the {@link InstalledProduct}
     */
    public void addFeatures(Collection<BCLicenseFeature> features) {
        // Accumulates across calls. It is applied only when neither allFeatures nor setFeatures
        // was used.
        featuresToAdd.addAll(features);
    }

    /**
     * Removes features from the {@link InstalledProduct}. It removes features from the installed features (in the update scenario).
     *
     * @param features that shall be removed from the {@link InstalledProduct}
     */
    public void removeFeatures(Collection<BCLicenseFeature> features) {
        featuresToRemove.addAll(features);
    }

    /**
     * Determines the features that should be active for this {@link InstalledProduct}. If all features were demanded it returns all
     * features available for the product. If concrete features were set it returns them. Otherwise it keeps only the features to be
     * added/removed which are available for the product, then removes {@link BCLicenseFeature}s given by removeFeatures and adds ones
     * given by addFeatures to the installed ones.
     *
     * @return {@link BCLicenseFeature} collection set to this {@link InstalledProduct}
     */
    Collection<BCLicenseFeature> getFeatures(InstallableProduct installableProduct) {
        // Precedence is all features, then concrete features, then the installed set with the add
        // and remove lists applied.
        final Collection<BCLicenseFeature> availableFeatures = installableProduct.getFeatures();
        if (allFeaturesDemanded) {
            return availableFeatures;
        }
        if (concreteFeaturesInserted) {
            // Returns the internal set itself. Concrete features are not filtered against the
            // catalogue entry.
            return concreteFeatures;
        }
        // The copy keeps the installed product's own feature set unchanged.
        final Collection<BCLicenseFeature> updatedFeatures = EnumSet.copyOf(product.getFeatures());
        // intentionally removing any BCLicenseFeatures which does not belong to this type of product installation
        featuresToAdd.retainAll(availableFeatures);
        // retainAll changes the stored lists, so a later call with another catalogue entry sees
        // the already narrowed lists.
        featuresToRemove.retainAll(availableFeatures);
        // add features which shall be added
        updatedFeatures.addAll(featuresToAdd);
        // remove the ones which shall be removed
        updatedFeatures.removeAll(featuresToRemove);
        // Removal runs after addition, so a feature in both lists ends up absent. For example,
        // installed {A}, add {B}, remove {B} gives {A}. Installed features outside the catalogue
        // entry are kept.
        return updatedFeatures;
    }
}
