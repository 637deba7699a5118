/*
 * Company-scoped event carrying one product code; the company id goes to the CompanyEvent base,
 * and the code is fixed at construction and only read afterwards.
 */
package com.avast.bc.product.event;

import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

public class GlobalProductChanged extends CompanyEvent {

    private final ProductCode newProduct;

    public GlobalProductChanged(ByteString companyId, ProductCode newProduct) {
        super(companyId);
        this.newProduct = newProduct;
    }

    public ProductCode getNewProduct() {
        return newProduct;
    }

}
