/*
 * Picks the first StationPlatform constant, in declaration order, whose OS platform and OS type
 * both equal the given OS's values ignoring case; a null OS or no match yields UNKNOWN.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.StationPlatform;

public final class OsToStationPlatformMapper {
    public static StationPlatform map(final OS os) {
        if (os == null) {
            return StationPlatform.UNKNOWN;
        }

        for (StationPlatform p : StationPlatform.values()) {
            if (p.getOsPlatform() != null && p.getOsPlatform().equalsIgnoreCase(os.getPlatform())
                    && p.getOsType() != null && p.getOsType().equalsIgnoreCase(os.getType())) {
                return p;
            }
        }

        return StationPlatform.UNKNOWN;
    }
}
