package com.avast.bc.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

/**
 * Sets the product of the company identified by bcId and given name.
 */
public interface CompanyProductService {

    void setCompanyProduct(ByteString bcId, String companyName, ProductCode productCode);

}
