/*
 * Contract for strategies that turn a company's global product list and per-station requests,
 * keyed by station id, into per-station changes, plus a flag telling whether the global list is
 * stored.
 */
package com.avast.bc.product.activation;

import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

public interface ProductActivationStrategy {
  List<StationProductChange> getChangesToApply(
      CompanyDetail company,
      List<ProductCode> globalProducts,
      Map<ByteString, StationProductChange> requestedStationChanges);

  boolean storeGlobalProducts();
}
