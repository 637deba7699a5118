/*
 * Works out which licence feature flags a product receives, either for a catalogue product about
 * to be offered or for a product already installed on a station. Both public paths first return an
 * empty result for certain Mac products. Otherwise they build a feature collection from the
 * product's own features and adjust it: web reputation for catalogue products, SecureLine for
 * installed ones. They finish by passing it through removeInternalFeatures, which strips whatever
 * internalFeatures holds. The class keeps no state beyond that fixed list, so its methods may be
 * called in any order.
 */
package com.avast.bc.license.generator.certificate.policy;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.catalog.InstallableProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Named;

@Named
public final class LicenseFeatureResolver {

    /**
     * Features no caller of the public methods receives, since removeInternalFeatures drops every
     * element found here. An anonymous LinkedList subclass adds the two entries in its instance
     * initialiser; contains is a linear scan over them.
     */
    private List<BCLicenseFeature> internalFeatures = new LinkedList<BCLicenseFeature>() {
        {
            add(BCLicenseFeature.ALC_CMP_CORE);
            add(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
        }
    };

    /**
     * Example: a PREMIUM product on MAC gets an empty list whatever withWebrep is, while a non-Mac
     * product whose features include ALC_CMP_CORE, with withWebrep true, comes back with
     * ALC_CMP_WEBREP added and ALC_CMP_CORE removed.
     */
    public Collection<BCLicenseFeature> getLicenseFeaturesForInstallableProduct(
            InstallableProduct product,
            boolean withWebrep) {

        // This check runs before the product's features are read, so for these products
        // getFeatures is not consulted.
        if (isProductFreeOnMac(product) || isProductPremiumOnMac(product)) {
            // Free and premium products on Mac get no features
            return noFeatures();
        }

        // Web reputation is settled before the internal filter runs, so the filter never sees a
        // state the flag has not already decided.
        Collection<BCLicenseFeature> productLicenseFeatures = licenseFeaturesWithWebrep(product, withWebrep);

        // Remove internal licence features (core & BCC operating system)
        return removeInternalFeatures(productLicenseFeatures);
    }

    private Collection<BCLicenseFeature> licenseFeaturesWithWebrep(InstallableProduct product, boolean withWebrep) {

        // EnumSet.copyOf gives a mutable copy, so changing ALC_CMP_WEBREP leaves the product's own
        // collection untouched, and the copy iterates in enum declaration order. Given an empty
        // collection that is not itself an EnumSet, copyOf throws IllegalArgumentException because
        // it cannot infer the enum type.
        Collection<BCLicenseFeature> licenseFeatures = EnumSet.copyOf(product.getFeatures());
        // The flag forces web reputation either way: true adds it even when the product lacks it,
        // and false removes it even when the product has it.
        if (withWebrep) {
            licenseFeatures.add(BCLicenseFeature.ALC_CMP_WEBREP);
        } else {
            licenseFeatures.remove(BCLicenseFeature.ALC_CMP_WEBREP);
        }
        return licenseFeatures;
    }

    /**
     * Catalogue variant comparing against ProductPlatform; the installed-product overload below
     * compares against StationPlatform.
     */
    private boolean isProductFreeOnMac(InstallableProduct product) {
        boolean isMac = product.getPlatform() == ProductPlatform.MAC;
        boolean isFree = product.getCode() == ProductCode.FREE;
        return isMac && isFree;
    }

    private boolean isProductPremiumOnMac(InstallableProduct product) {
        boolean isMac = product.getPlatform() == ProductPlatform.MAC;
        boolean isPremium = product.getCode() == ProductCode.PREMIUM;
        return isMac && isPremium;
    }

    /**
     * Decides what feature flags should be applied to the installed product.
     * <p>
     * A FREE product on Mac gets no features. A FREE or PREMIUM product gets the SecureLine feature added when
     * SecureLine is installed as well. Internal features are always removed from the result.
     */
    public Collection<BCLicenseFeature> getLicenseFeaturesForInstalledProduct(
            InstalledProduct product,
            InstalledProductsContainer allProducts) {

        // Unlike the catalogue path, only FREE is excluded here, so a PREMIUM product on Mac falls
        // through to the SecureLine check.
        if (isProductFreeOnMac(product)) {
            // Free product on Mac gets no features
            return noFeatures();
        }

        // Example: on a station with FREE and SECURELINE installed, the FREE product gets its own
        // features plus ALC_CMP_SECURELINE. The SECURELINE product itself fails
        // isProductFreeOrPremium and gets only its own features.
        if (isProductFreeOrPremium(product) && allProducts.hasProduct(ProductCode.SECURELINE)) {
            // Combination for FREE & SECURELINE and PREMIUM & SECURELINE
            return removeInternalFeatures(featuresAndSecureLine(product));
        } else {
            // Only one product -> return only features for it
            return removeInternalFeatures(product.getFeatures());
        }
    }

    private Collection<BCLicenseFeature> featuresAndSecureLine(InstalledProduct product) {

        // The copy keeps the product's collection unchanged. An ArrayList keeps duplicates, so if
        // the product already lists ALC_CMP_SECURELINE it appears twice in the result.
        Collection<BCLicenseFeature> features = new ArrayList<>(product.getFeatures());
        features.add(BCLicenseFeature.ALC_CMP_SECURELINE);
        return features;
    }

    private boolean isProductFreeOnMac(InstalledProduct product) {
        boolean isMac = product.getPlatform() == StationPlatform.MAC;
        boolean isFree = product.getCode() == ProductCode.FREE;
        return isMac && isFree;
    }

    private boolean isProductFreeOrPremium(InstalledProduct product) {
        boolean isFree = product.getCode() == ProductCode.FREE;
        boolean isPremium = product.getCode() == ProductCode.PREMIUM;
        return isFree || isPremium;
    }

    /**
     * Builds a new list rather than filtering in place, because on the single-product path the
     * input is the product's own collection. The order and duplicates of the remaining features
     * are kept.
     */
    private Collection<BCLicenseFeature> removeInternalFeatures(Collection<BCLicenseFeature> features) {
        List<BCLicenseFeature> filteredLicenseFeatures = new LinkedList<>();

        for (BCLicenseFeature licenseFeature : features) {
            if (!internalFeatures.contains(licenseFeature)) {
                filteredLicenseFeatures.add(licenseFeature);
            }
        }

        return filteredLicenseFeatures;
    }

    /**
     * The empty list is immutable, so adding to the result fails on this path, while the other
     * paths return a mutable LinkedList.
     */
    private Collection<BCLicenseFeature> noFeatures() {
        return Collections.emptyList();
    }

}
