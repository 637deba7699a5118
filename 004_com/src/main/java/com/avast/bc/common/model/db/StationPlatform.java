/*
 * Enumerates station platforms, pairing each with an OS platform string, an OS type string and a
 * validity flag. UNKNOWN is the only invalid constant and has null strings; checkStationPlatform
 * rejects it, and rejects null too.
 */
package com.avast.bc.common.model.db;

import com.google.common.base.Preconditions;

public enum StationPlatform {
    UNKNOWN(false, null, null),
    WIN_WKS(true, "windows", "workstation"),
    WIN_SRV(true, "windows", "server"),
    MAC(true,"mac","workstation");

    private final boolean valid;
    private final String osPlatform;
    private final String osType;

    StationPlatform(boolean valid, final String osPlatform, final String osType) {
        this.valid = valid;
        this.osPlatform = osPlatform;
        this.osType = osType;
    }

    public boolean isValid() {
        return valid;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getOsType() {
        return osType;
    }

    public static boolean isValid(final StationPlatform stationPlatform) {
        return stationPlatform != null && stationPlatform.isValid();
    }

    /**
     * Throws IllegalArgumentException for null or UNKNOWN; for example, null gives the message
     * "Platform [null] is not valid platform type.". The message string is built even when the
     * check passes.
     */
    public static void checkStationPlatform(final StationPlatform stationPlatform) {
        Preconditions.checkArgument(isValid(stationPlatform), "Platform [" + stationPlatform + "] is not valid platform type.");
    }

}
