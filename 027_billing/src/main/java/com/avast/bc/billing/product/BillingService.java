/*
 * Contract for finding a purchased all-stations product that a company could switch to.
 */
package com.avast.bc.billing.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface BillingService {

    Optional<ProductCode> hasPurchasedLicenseForNewGlobalProduct(ByteString companyId);
}
