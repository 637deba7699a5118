package com.avast.bc.product;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.catalog.InstallableProduct;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;

/**
 * Pairs a catalog product with its station record. Identity comes only from the station product
 * ID, so two instances with different catalog products but the same station product ID are equal.
 */
public final class InstalledProduct {

    private static final String TO_STRING_PATTERN = "InstalledProduct[%s,%s,%s,%s]";
    final InstallableProduct installableProduct;
    final StationProduct stationProduct;

    /**
     * Initializes a new instance with a {@link InstallableProduct installable product}
     * and its {@link StationProduct station product data}.
     */
    public InstalledProduct(final InstallableProduct installableProduct, final StationProduct stationProduct) {

        // Both parts are required because every getter below delegates to them without a null
        // check.
        Preconditions.checkArgument(installableProduct != null, "InstallableProduct must not be null.");
        Preconditions.checkArgument(stationProduct != null, "StationProduct must not be null.");
        this.installableProduct = installableProduct;
        this.stationProduct = stationProduct;
    }

    public ByteString getId() {
        return stationProduct.getId();
    }

    /**
     * Returns installed product's ID which is same as ID of {@link InstallableProduct}
     */
    public int getProductId() {
        return installableProduct.getId();
    }

    public String getUsageId() {
        return stationProduct.getUsageId();
    }

    public String getName() {
        return installableProduct.getName();
    }

    public ProductCode getCode() {
        return installableProduct.getCode();
    }

    /**
     * Returns {@link StationPlatform platform} on which is product installed.
     */
    public StationPlatform getPlatform() {
        // The catalog platform is converted to the station platform type on every call.
        return PlatformConversion.convert(installableProduct.getPlatform());
    }

    /**
     * Returns {@link InstallableProduct installable} representation of this installed product.
     */
    public InstallableProduct asInstallableProduct() {
        return this.installableProduct;
    }

    /**
     * Retrieves collection of features which are installed for this product.
     */
    public Collection<BCLicenseFeature> getFeatures() {

        // Installed features are stored as a long bit mask and decoded on every call. The returned
        // view cannot be modified.
        return Collections.unmodifiableCollection(BCLicenseFeature.fromLong(this.stationProduct.getInstalledFeatures()));
    }

    public ByteString getStationId() {

        return this.stationProduct.getStationId();
    }

    /**
     * Returns information about product activation related to this instance.
     */
    public StationProduct getStationProduct() {
        return this.stationProduct;
    }

    public long getActivationTime() {
        return this.stationProduct.getActivationTime();
    }

    @Override
    public String toString() {
        // This decodes the feature mask and converts the platform each time it is called.
        return String.format(TO_STRING_PATTERN, getName(), getCode(), getPlatform(), getFeatures());
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof InstalledProduct)) return false;

        InstalledProduct that = (InstalledProduct) o;

        // This compares the station product ID only and must stay consistent with hashCode.
        return this.stationProduct.getId().equals(that.stationProduct.getId());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The 17/37 fold covers only the ID that equals compares.
        result = 37 * result + this.stationProduct.getId().hashCode();
        return result;
    }
}
