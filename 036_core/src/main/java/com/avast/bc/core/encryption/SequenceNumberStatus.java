/*
 * Outcome of checking an incoming sequence number, including whether the rejection threshold was
 * hit.
 */
package com.avast.bc.core.encryption;

public enum SequenceNumberStatus {
    VERIFIED,
    INVALID_NO_ACTION,
    INVALID_THRESHOLD_REACHED
}
