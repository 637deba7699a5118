/*
 * Result of checking an incoming number: accepted, rejected, or rejected at or past the threshold.
 */
package com.avast.bc.service.component.encryption;

public enum SequenceNumberStatus {
    VERIFIED, INVALID_NO_ACTION, INVALID_THRESHOLD_REACHED
}
