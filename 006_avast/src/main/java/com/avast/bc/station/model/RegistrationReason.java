/*
 * Registration reasons with fixed integer ids, looked up by id.
 */
package com.avast.bc.station.model;

import java.util.Arrays;

public enum RegistrationReason {

    NEW_REGISTRATION(0),
    DEVICE_CLONED(1);

    private final int reasonId;

    RegistrationReason(int reasonId) {
        this.reasonId = reasonId;
    }

    /**
     * Ids are unique, so findAny gets the single match; an unknown id such as 2 throws
     * IllegalArgumentException, and isValidReasonId lets callers check first.
     */
    public static RegistrationReason fromReasonId(int reasonId) {
        return Arrays.stream(values())
                .filter(r -> r.reasonId == reasonId)
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException(String.format("Got unknown registration reason reasonId [%d].", reasonId)));
    }

    public static boolean isValidReasonId(int reasonId) {
        return Arrays.stream(values())
            .anyMatch(value -> value.reasonId == reasonId);
    }
}
