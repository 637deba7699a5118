/*
 * Category of a product notification: billing or business intelligence.
 */
package com.avast.bc.common.model.db;

public enum ProductNotificationType {
    BILLING, BUSINESS_INTELLIGENCE
}
