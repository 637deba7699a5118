package com.avast.bc.billing.payment.exception;

import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

/**
 * Thrown when a ProductInfoProvider fails to retrieve product information for a {@link ByteString} companyId
 *
 */
public class ProductInfoRetrievalException extends Exception {

    private final ByteString companyId;

    /**
     * The id check must come after super(cause), because the superclass call has to be first. An
     * invalid id makes this constructor throw.
     */
    public ProductInfoRetrievalException(ByteString companyId, Exception cause) {
        super(cause);
        Company.checkCompanyId(companyId);
        this.companyId = companyId;
    }

    public final ByteString getCompanyId() {
        return companyId;
    }
}
