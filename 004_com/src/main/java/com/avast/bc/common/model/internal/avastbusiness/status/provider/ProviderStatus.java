/*
 * Two provider states, inactive or started, with no further data attached.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.provider;

public enum ProviderStatus {
    INACTIVE,
    STARTED
}
