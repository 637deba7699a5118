/*
 * Changes a company's product assignments in one call: codes to assign, codes to unassign, and
 * per-station product changes keyed by ByteString.
 */
package com.avast.bc.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

public interface ProductAssignmentService {

    void changeProducts(ByteString companyId, List<ProductCode> assignProducts, List<ProductCode> unassignProducts, Map<ByteString, StationProductChange> stationOperationChanges);

}
