/*
 * Selects the product activation strategy to use for a company id.
 */
package com.avast.bc.product.activation;

import com.google.protobuf.ByteString;

public interface ProductActivationStrategyProvider {
  ProductActivationStrategy getStrategy(ByteString companyId);
}
