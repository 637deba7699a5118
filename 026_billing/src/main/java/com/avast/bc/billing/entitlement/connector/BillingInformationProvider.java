package com.avast.bc.billing.entitlement.connector;

import java.util.Optional;

/**
 * Service providing access to billing system.
 */
public interface BillingInformationProvider {

    /**
     * Returns subscription ID for given payment reference number. If payment reference doesn't exist, empty optional
     * is returned.
     *
     * @return subscription ID if exist.
     */
    Optional<String> getBillingSubscriptionId(String paymentReferenceNumber);
}
