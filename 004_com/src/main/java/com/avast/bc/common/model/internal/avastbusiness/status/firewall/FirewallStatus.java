/*
 * Two firewall states, inactive or started, with no attached data.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.firewall;

public enum FirewallStatus {
    INACTIVE,
    STARTED
}
