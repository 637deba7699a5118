/*
 * Two-state firewall status; ordinals follow declaration order, with INACTIVE first.
 */
package com.avast.bc.product.antivirus.model.status.firewall;

public enum FirewallStatus {
    INACTIVE, // 0
    STARTED; // 1
}
