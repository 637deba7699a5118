/*
 * Notification kinds; the DAO handles only BUSINESS_INTELLIGENCE and rejects BILLING.
 */
package com.avast.bc.appservice.station.subscription.model;

public enum ProductNotificationType {
    BILLING,
    BUSINESS_INTELLIGENCE
}
