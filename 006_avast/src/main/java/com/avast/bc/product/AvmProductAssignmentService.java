/*
 * Operations that switch individual products on for a station by product code, or switch all of a
 * station's products off.
 */
package com.avast.bc.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

public interface AvmProductAssignmentService
{
    void turnOnProductForStationId(ByteString stationId, ProductCode productCode);

    void turnOnProduct(ByteString stationId, ProductCode productCode);

    void turnOffAllProducts(ByteString stationId);
}
