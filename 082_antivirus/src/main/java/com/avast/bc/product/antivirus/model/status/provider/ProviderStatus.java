/*
 * Two-state provider status; ordinals follow declaration order, with INACTIVE at zero.
 */
package com.avast.bc.product.antivirus.model.status.provider;

public enum ProviderStatus {
    INACTIVE, // 0
    STARTED; // 1
}
