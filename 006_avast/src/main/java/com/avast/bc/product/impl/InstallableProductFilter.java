package com.avast.bc.product.impl;

import com.avast.bc.product.catalog.InstallableProduct;
import com.google.protobuf.ByteString;

/**
 * The filter for the installable products
 * 
 *
 */
public interface InstallableProductFilter {

    /**
     * Filter feature components of installed product
     * 
     * @param stationId
     *            the station id
     * @param installableProduct
     *            the filtered product
     * @return previously sent filtered product.
     */
    InstallableProduct filterFeatureComponents(final ByteString stationId, final InstallableProduct installableProduct);

}
