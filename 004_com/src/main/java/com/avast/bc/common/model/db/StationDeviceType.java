/*
 * Maps device kinds to lowercase OS type strings and back, with UNKNOWN as the fallback for
 * anything unmatched.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.station.model.OS;
public enum StationDeviceType {
    UNKNOWN(null), WORKSTATION("workstation"), SERVER("server"), MOBILE("mobile"), TABLET("tablet");

    private final String osType;

    private StationDeviceType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    /**
     * A null os, or a type matching no constant, gives UNKNOWN. Matching ignores case, so "Server"
     * gives SERVER, and UNKNOWN itself never matches because its osType is null.
     */
    public static StationDeviceType fromOs(OS os) {
        if (os == null) {
            return UNKNOWN;
        }
        for (StationDeviceType p : values()) {
            if (p.osType != null && p.osType.equalsIgnoreCase(os.getType())) {
                return p;
            }
        }
        return UNKNOWN;
    }

    public static StationDeviceType fromOsType(String osType) {
        if (osType == null) {
            return UNKNOWN;
        }
        for (StationDeviceType p : values()) {
            if (p.osType != null && p.osType.equalsIgnoreCase(osType)) {
                return p;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the constant's own string, so both UNKNOWN and null give null.
     */
    public static String toOsType(StationDeviceType osType) {
        if (osType == null) {
            return null;
        }
        for (StationDeviceType p : values()) {
            if (p == osType) {
                return p.osType;
            }
        }
        return null;
    }
}
