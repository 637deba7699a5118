package com.avast.bc.product;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

/**
 * Sets the product of the company identified by companyId, on behalf of the given user name.
 */
public interface CompanyProductService {

    void setCompanyProduct(ByteString companyId, String userName, ProductCode productCode);

}
