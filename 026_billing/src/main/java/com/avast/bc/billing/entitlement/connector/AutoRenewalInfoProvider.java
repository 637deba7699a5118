package com.avast.bc.billing.entitlement.connector;

import com.avast.bc.billing.entitlement.model.LicenseRenewal;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Service telling which licences of a company renew automatically.
 */
public interface AutoRenewalInfoProvider {

    /**
     * @param companyId ID of the company
     * @return renewal information of the company's licences
     */
    List<LicenseRenewal> getRenewals(ByteString companyId);
}
