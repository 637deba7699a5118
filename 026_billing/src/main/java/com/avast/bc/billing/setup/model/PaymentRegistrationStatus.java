/*
 * Stages of payment registration, of which setupBilling assigns only NOT_REGISTERED or REGISTERED.
 */
package com.avast.bc.billing.setup.model;

public enum PaymentRegistrationStatus {
    NOT_REGISTERED, IN_PROGRESS, IN_REVIEW, FAILED, REGISTERED
}
