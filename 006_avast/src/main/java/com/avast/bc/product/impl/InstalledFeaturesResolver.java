/*
 * Collects requested feature changes for one installed product and computes its resulting feature
 * set against what an installable product offers. The setter calls only record state and can be
 * mixed freely, but precedence is fixed in getFeatures. A demand for all features wins first, then
 * an explicit replacement set. Otherwise the product's current features get the additions and lose
 * the removals, both limited to the available features.
 */
package com.avast.bc.product.impl;

import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Helper function to resolve active features on installed product.
 * @see InstalledProduct
 */
public final class InstalledFeaturesResolver {

    /**
     * EnumSets keep each feature once, so duplicate requests have no extra effect.
     */
    private final Collection<BCLicenseFeature> featuresToAdd = EnumSet.noneOf(BCLicenseFeature.class);
    private final Collection<BCLicenseFeature> featuresToRemove = EnumSet.noneOf(BCLicenseFeature.class);
    private final Collection<BCLicenseFeature> concreteFeatures = EnumSet.noneOf(BCLicenseFeature.class);
    private final InstalledProduct product;
    private boolean allFeaturesDemanded;
    private boolean concreteFeaturesInserted;

    public InstalledFeaturesResolver(InstalledProduct product) {
        this.product = product;
    }

    public void allFeatures() {
        this.allFeaturesDemanded = true;
    }

    /**
     * Each call replaces the previous set. An empty collection still counts as inserted, so the
     * result is then empty.
     */
    public void setFeatures(Collection<BCLicenseFeature> features) {
        concreteFeatures.clear();
        this.concreteFeatures.addAll(features);
        this.concreteFeaturesInserted = true;
    }

    public void addFeatures(Collection<BCLicenseFeature> features) {
        this.featuresToAdd.addAll(features);
    }

    public void removeFeatures(Collection<BCLicenseFeature> features) {
        this.featuresToRemove.addAll(features);
    }

    Collection<BCLicenseFeature> getFeatures( InstallableProduct installableProduct ) {
        Collection<BCLicenseFeature> availableFeatures = installableProduct.getFeatures();

        if(allFeaturesDemanded) {
            return availableFeatures;
        }

        if(concreteFeaturesInserted) {
            return  concreteFeatures;
        }

        Collection<BCLicenseFeature> updatedFeatures = EnumSet.copyOf(product.getFeatures());

        // Example: available {A,B}, current {A}, add {B,C}, remove {A}. Additions shrink to {B}
        // and removals to {A}, giving {B}. Removal runs after addition, so a feature both added
        // and removed ends up absent.
        featuresToAdd.retainAll(availableFeatures);
        featuresToRemove.retainAll(availableFeatures);

        updatedFeatures.addAll(featuresToAdd);
        updatedFeatures.removeAll(featuresToRemove);

        return updatedFeatures;
    }
}
