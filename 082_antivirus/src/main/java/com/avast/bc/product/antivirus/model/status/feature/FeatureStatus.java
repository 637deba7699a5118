/*
 * Two-state status for a feature; declaration order fixes the ordinals.
 */
package com.avast.bc.product.antivirus.model.status.feature;

public enum FeatureStatus {
    INACTIVE, // 0
    STARTED; // 1
}
