/*
 * Provides the synchronous execution for buy-license requests by handing the billing worker to the
 * SyncExecution base class, adding no behaviour of its own.
 */
package com.avast.bc.endpoint.billing;

import com.avast.bc.endpoint.billing.model.BuyProductLicenseRequest;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseResponse;
import com.avast.bc.endpoint.execution.SyncExecution;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class BillingEndpointExecution extends SyncExecution<BuyProductLicenseRequest, BuyProductLicenseResponse> {
    @Inject
    public BillingEndpointExecution(BillingEndpointWorker executionWorker) {
        super(executionWorker);
    }
}
