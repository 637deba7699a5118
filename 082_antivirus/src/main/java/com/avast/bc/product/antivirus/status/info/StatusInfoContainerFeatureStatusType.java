package com.avast.bc.product.antivirus.status.info;

/**
 * A two-valued status with the constants ACTIVE and INACTIVE and no extra behaviour.
 */
public enum StatusInfoContainerFeatureStatusType {
    ACTIVE,
    INACTIVE
}
