/*
 * Holds an immutable, de-duplicated set of installed products and answers queries over it: feature
 * unions, target features and lookup by product code. Both factories hand their input to the
 * private constructor, which copies it into an ImmutableSet, so later changes to the caller's
 * collection or array do not reach the container. De-duplication follows InstalledProduct.equals,
 * so two entries with the same station product ID keep only the first. Feature queries build a new
 * collection on every call, so callers may change what they get back.
 */
package com.avast.bc.product;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public final class InstalledProductsContainer implements Iterable<InstalledProduct> {

    /**
     * Shared empty instance, reusable because the set it wraps cannot change.
     */
    public static final InstalledProductsContainer EMPTY = new InstalledProductsContainer(Collections.emptyList());

    /**
     * Creates new instances from set of {@link InstalledProduct installed products}.
     */
    public static InstalledProductsContainer from(final Collection<InstalledProduct> products) {
        Preconditions.checkArgument(products != null, "Installed products must not be null.");
        return new InstalledProductsContainer(Collections.unmodifiableCollection(products));
    }

    /**
     * Creates new instances from set of {@link InstalledProduct installed products}.
     */
    public static InstalledProductsContainer from(final InstalledProduct... products) {
        Preconditions.checkArgument(products != null, "Installed products must not be null.");
        return new InstalledProductsContainer(Arrays.asList(products));
    }

    private final ImmutableSet<InstalledProduct> products;

    private InstalledProductsContainer(final Collection<InstalledProduct> products) {
        // ImmutableSet.copyOf keeps first-seen iteration order and throws NullPointerException on
        // a null element, so a null product in either factory's input fails here.
        this.products = ImmutableSet.copyOf(products);
    }


    /**
     * Returns all features of installed products.
     */
    public Collection<BCLicenseFeature> getAllFeatures() {
        // The EnumSet collapses a feature reported by several products into one entry, and because
        // it is new on each call, getAllFeaturesExcluding can remove from it without touching
        // shared state.
        final Set<BCLicenseFeature> features = EnumSet.noneOf(BCLicenseFeature.class);
        for (InstalledProduct p : this) {
            features.addAll(p.getFeatures());
        }
        return features;
    }

    public Collection<BCLicenseFeature> getInstalledFeatures() {
        // The same union as getAllFeatures, minus ALC_BCC_OPERATING_SYSTEM.
        return getAllFeaturesExcluding(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
    }

    public Collection<BCLicenseFeature> getAllFeaturesExcluding(BCLicenseFeature... featuresToExclude) {
        if (featuresToExclude == null) {
            throw new IllegalArgumentException("Features to be excluded must not be null.");
        }

        final Collection<BCLicenseFeature> features = getAllFeatures();
        // An empty array excludes nothing and returns the full union; listed features that are not
        // present are ignored.
        features.removeAll(Arrays.asList(featuresToExclude));
        return features;
    }

    public Collection<BCLicenseFeature> getTargetFeatures() {
        // Unlike the sets above, this ArrayList keeps duplicates: two products with the same
        // target feature add it twice.
        final Collection<BCLicenseFeature> targetFeatures = new ArrayList<>();
        for (InstalledProduct p : this) {

            // it may be possible that there is no target feature, therefore
            // the value may be null.
            BCLicenseFeature targetFeature = p.asInstallableProduct().getTargetFeature();
            if (targetFeature != null) {
                targetFeatures.add(targetFeature);
            }
        }
        return targetFeatures;
    }

    /**
     * Returns all features of installable products.
     */
    public Collection<BCLicenseFeature> getAllAvailableFeatures() {
        final Set<BCLicenseFeature> features = EnumSet.noneOf(BCLicenseFeature.class);
        for (InstalledProduct p : this) {
            // Unlike getAllFeatures, this reads each installable product's catalog features rather
            // than the installed-feature value stored on the station product.
            features.addAll(p.asInstallableProduct().getFeatures());
        }
        return features;
    }

    /**
     * Checks if container contains product with a given code.
     */
    public boolean hasProduct(final ProductCode code) {
        for (InstalledProduct p : this) {
            if (p.getCode() == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a product with a given code. Container cannot contain more then one product with the same
     * code.
     */
    public InstalledProduct getProduct(final ProductCode productCode) {
        final Collection<InstalledProduct> result = new ArrayList<>();
        for (InstalledProduct p : this) {
            if (p.getCode() == productCode) {
                result.add(p);
            }
        }

        // The whole container is scanned rather than stopping at the first match, so two products
        // sharing a code surface as an error.
        if (result.size() > 1) {
            throw new IllegalStateException("There is more than one product " + productCode + " in a container.");
        }

        // A missing code is treated as the caller's error, hence IllegalArgumentException rather
        // than a null result.
        if (result.isEmpty()) {
            throw new IllegalArgumentException("There is no product with code " + productCode + ", use hasProduct() first before invoking this method.");
        }

        // Exactly one element remains at this point, so the null default is never returned.
        return Iterables.getFirst(result, null);
    }

    /**
     * Returns true if container contains no products.
     */
    public boolean isEmpty() {
        return products.isEmpty();
    }

    @Override
    public Iterator<InstalledProduct> iterator() {
        return products.iterator();
    }

    @Override
    public String toString() {
        return "InstalledProducts" + products;
    }
}
