/*
 * Returns the product codes supported on a station, given a set of queried product codes.
 */
package com.avast.bc.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.Set;

public interface SupportedProductProvider
{
    public Set<ProductCode> getSupportedProducts(ByteString stationId, Set<ProductCode> licenseringQueried);
}
