package com.avast.bc.billing.entitlement.connector;

import com.avast.business.platform.license.model.ProductLicense;
import com.google.protobuf.ByteString;

import java.util.Collection;

/**
 * Service allowing to turn off automatic payment of subscription renewal (if set).
 */
public interface AutoRenewalTerminator {

    /**
     * Terminates auto renewal of given licenses
     *
     * @param companyId ID of the company
     * @param licenses  licenses which auto renewal should be terminated
     */
    void cancelAutoRenewal(ByteString companyId, Collection<ProductLicense> licenses);

}
