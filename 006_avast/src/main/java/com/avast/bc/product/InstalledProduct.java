/*
 * Read-only view pairing a catalog entry (InstallableProduct) with a per-station record
 * (StationProduct). Name, code and platform come from the catalog entry, while ids, usage id,
 * installed features and activation time come from the station record. Identity rests only on the
 * station record's id, so two instances with the same station product id are equal and hash alike
 * even if their catalog data differs.
 */
package com.avast.bc.product;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;

public final class InstalledProduct
{
    private static final String TO_STRING_PATTERN = "InstalledProduct[%s,%s,%s,%s]";

    /**
     * Package-private so code in the same package can reach the catalog entry directly.
     */
    final InstallableProduct installableProduct;

    final StationProduct stationProduct;

    public InstalledProduct(final InstallableProduct installableProduct, final StationProduct stationProduct)
    {
        // Both parts are required; a null for either fails with IllegalArgumentException before
        // any field is set.
        Preconditions.checkArgument(installableProduct != null, "InstallableProduct must not be null.");
        Preconditions.checkArgument(stationProduct != null, "StationProduct must not be null.");
        this.installableProduct = installableProduct;
        this.stationProduct = stationProduct;
    }

    /**
     * @return product id from Installed_Station_Products table
     */
    public ByteString getId()
    {
        return stationProduct.getId();
    }

    /**
     * @return product id from Installable_Products table
     */
    public int getProductId()
    {
        return installableProduct.getId();
    }

    public String getUsageId()
    {
        return stationProduct.getUsageId();
    }

    public String getName()
    {
        return installableProduct.getName();
    }

    public ProductCode getCode()
    {
        return installableProduct.getCode();
    }

    public StationPlatform getPlatform()
    {
        // The catalog stores its own platform type, which is converted to the StationPlatform
        // model on every call.
        return PlatformConversion.convert(installableProduct.getPlatform());
    }

    public InstallableProduct asInstallableProduct()
    {
        return installableProduct;
    }

    public Collection<BCLicenseFeature> getFeatures()
    {
        // Features are rebuilt from the long stored on the station record on each call and wrapped
        // read-only, so callers cannot alter the result.
        return Collections
            .unmodifiableCollection(BCLicenseFeature.fromLong(stationProduct.getInstalledFeatures()));
    }

    public ByteString getStationId()
    {
        return stationProduct.getStationId();
    }

    public StationProduct getStationProduct()
    {
        return stationProduct;
    }

    public long getActivationTime()
    {
        return stationProduct.getActivationTime();
    }

    @Override
    public String toString()
    {
        // don't print id, usage id and other hibernate stuff, only data important for
        // business logic

        return String.format(TO_STRING_PATTERN, getName(), getCode(), getPlatform(), getFeatures());
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof InstalledProduct))
        {
            return false;
        }

        final InstalledProduct that = (InstalledProduct) obj;

        // The station record id must be non-null, since equals and hashCode dereference it
        // directly.
        return this.stationProduct.getId().equals(that.stationProduct.getId());
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        // Uses the same single field as equals, keeping equal objects at equal hash codes.
        result = result * 37 + this.stationProduct.getId().hashCode();
        return result;
    }
}
