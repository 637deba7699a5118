/*
 * Classifies a station's origin; only REGULAR counts as a regular source device.
 */
package com.avast.bc.common.model.internal.station;

public enum StationSourceType {
    REGULAR,
    REINSTALLED,
    MIGRATED;

    public boolean isRegularSourceDevice() {
        return this == REGULAR;
    }
}
