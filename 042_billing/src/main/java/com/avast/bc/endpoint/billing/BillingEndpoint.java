/*
 * Declares an injectable Netty endpoint for buy-license requests and responses, built only from
 * the billing execution and the billing data mapper handed to its base class.
 */
package com.avast.bc.endpoint.billing;

import com.avast.bc.endpoint.adapter.AbstractNettyEndpoint;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseRequest;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseResponse;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingEndpoint extends AbstractNettyEndpoint<BuyProductLicenseRequest, BuyProductLicenseResponse> {
    @Inject
    public BillingEndpoint(BillingEndpointExecution execution, BillingEndpointDataMapper billingEndpointDataMapper) {
        super(execution, billingEndpointDataMapper);
    }
}
