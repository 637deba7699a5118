/*
 * Code type sent to the activator; the service sets only the default or legacy value.
 */
package com.avast.bc.billing.activation.model;

public enum ActivationCodeType {
    UNKNOWN_CODE,
    AVAST_CODE,
    AVG_LEGACY_CODE
}
