/*
 * Maps station device types to lowercase OS type strings and back, matching without regard to case
 * and falling back to UNKNOWN.
 */
package com.avast.bc.station.model;

public enum StationDeviceType {
    /**
     * Its null osType never matches, so UNKNOWN is returned only as the fallback.
     */
    UNKNOWN(null),
    WORKSTATION("workstation"),
    SERVER("server"),
    MOBILE("mobile"),
    TABLET("tablet");
    
    private final String osType;

    StationDeviceType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    public static StationDeviceType fromOs(OS os) {
        if (os == null) {
            return UNKNOWN;
        }
        
        for (StationDeviceType p : StationDeviceType.values()) {
            // Case-insensitive, so an OS type of "Server" yields SERVER; a null or unmatched type
            // yields UNKNOWN.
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
        
        for (StationDeviceType p : StationDeviceType.values()) {
            if (p.osType != null && p.osType.equalsIgnoreCase(osType)) {
                return p;
            }
        }
        return UNKNOWN;
    }
    
    /**
     * Returns the given constant's osType, so both UNKNOWN and null give null.
     */
    public static String toOsType(StationDeviceType osType) {
        if (osType == null) {
            return null;
        }
        for (StationDeviceType p : StationDeviceType.values()) {
            if (p == osType) {
                return p.osType;
            }
        }
        return null;
    }
}
