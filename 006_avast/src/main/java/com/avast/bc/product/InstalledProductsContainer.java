/*
 * Set of a station's installed products with queries over their features and product codes. Both
 * factories copy their input into a Guava ImmutableSet, so products equal by station product id
 * collapse to one and later changes to the source collection are not seen. Feature queries collect
 * into a fresh EnumSet on each call, so callers may modify the result and it iterates in enum
 * declaration order. getProduct expects exactly one product per code and should be preceded by
 * hasProduct.
 */
package com.avast.bc.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.db.BCLicenseFeature;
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Contains all information about installed products on a station.
 * <p>
 * Immutable.
 */
public final class InstalledProductsContainer implements Iterable<InstalledProduct>
{
    /**
     * Shared instance for a station with no products; safe to share because the contents cannot
     * change.
     */
    public static final InstalledProductsContainer EMPTY =
        new InstalledProductsContainer(Collections.emptyList());

    private final ImmutableSet<InstalledProduct> products;

    public static InstalledProductsContainer from(final Collection<InstalledProduct> products)
    {
        Preconditions.checkArgument(products != null, "Installed products must not be null.");
        return new InstalledProductsContainer(Collections.unmodifiableCollection(products));
    }
    
    public static InstalledProductsContainer from(final InstalledProduct... products)
    {
        Preconditions.checkArgument(products != null, "Installed products must not be null.");
        return new InstalledProductsContainer(Arrays.asList(products));
    }

    private InstalledProductsContainer(final Collection<InstalledProduct> products)
    {
        // ImmutableSet.copyOf rejects null elements with NullPointerException and keeps the
        // first-seen iteration order.
        this.products = ImmutableSet.copyOf(products);
    }

    /**
     * Returns set of all installed components including OS component.
     * 
     * @return All installed components
     */
    public Collection<BCLicenseFeature> getAllFeatures()
    {
        final Set<BCLicenseFeature> features = EnumSet.noneOf(BCLicenseFeature.class);

        for (final InstalledProduct p : this)
        {
            // Uses the features recorded on each station record, not the catalog's feature list.
            features.addAll(p.getFeatures());
        }

        return features;
    }

    /**
     * Returns set of actually installed components excluding OS component.
     * 
     * @return Installed components without OS
     */
    public Collection<BCLicenseFeature> getInstalledFeatures()
    {
        return getAllFeaturesExcluding(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
    }

    public Collection<BCLicenseFeature> getAllFeaturesExcluding(final BCLicenseFeature... featuresToExclude)
    {
        // An empty array is allowed and returns all features unchanged.
        if (featuresToExclude == null)
        {
            throw new IllegalArgumentException("Features to be excluded must not be null.");
        }

        final Collection<BCLicenseFeature> features = getAllFeatures();

        // Removal happens on the fresh set from getAllFeatures, so the container is unaffected;
        // for example, products reporting features X and ALC_BCC_OPERATING_SYSTEM give back only X
        // from getInstalledFeatures.
        features.removeAll(Arrays.asList(featuresToExclude));

        return features;
    }

    public Collection<BCLicenseFeature> getTargetFeatures()
    {
        final EnumSet<BCLicenseFeature> targetFeatures = EnumSet.noneOf(BCLicenseFeature.class);

        for (final InstalledProduct p : this)
        {
            // Unlike getAllFeatures, target features come from the catalog entry of each product,
            // not from what the station reports as installed.
            targetFeatures.addAll(p.asInstallableProduct().getTargetFeatures());
        }
        return targetFeatures;
    }

    public Collection<BCLicenseFeature> getAllAvailableFeatures()
    {
        final Set<BCLicenseFeature> features = EnumSet.noneOf(BCLicenseFeature.class);

        for (final InstalledProduct p : this)
        {
            // Also read from the catalog entries, so this lists what the products offer rather
            // than what is installed.
            features.addAll(p.asInstallableProduct().getFeatures());
        }

        return features;
    }

    public Collection<ProductCode> getProductCodes()
    {
        // Returns a list, so a code appears once per matching product and duplicates are kept.
        return stream().map(InstalledProduct::getCode).collect(Collectors.toList());
    }

    public boolean hasProduct(final ProductCode code)
    {
        for (InstalledProduct p : this)
        {
            if (p.getCode() == code)
            {
                return true;
            }
        }

        return false;
    }

    public InstalledProduct getProduct(final ProductCode productCode)
    {
        final Collection<InstalledProduct> result = new ArrayList<>();

        for (final InstalledProduct p : this)
        {
            if (p.getCode() == productCode)
            {
                result.add(p);
            }
        }

        // Duplicates are checked before absence: two matches throw IllegalStateException, none
        // throw IllegalArgumentException.
        if (result.size() > 1)
        {
            throw new IllegalStateException("There is more than one product " + productCode + " in a container.");
        }

        if (result.isEmpty())
        {
            throw new IllegalArgumentException(
                    "There is no product with code " + productCode + ", use hasProduct() first before invoking this method.");
        }

        // At this point the list holds exactly one element.
        return Iterables.getFirst(result, null);
    }

    public Stream<InstalledProduct> stream()
    {
        return products.stream();
    }

    public boolean isEmpty()
    {
        return products.isEmpty();
    }

    @Override
    public Iterator<InstalledProduct> iterator()
    {
        return products.iterator();
    }

    @Override
    public String toString()
    {
        return "InstalledProducts" + products;
    }
}
