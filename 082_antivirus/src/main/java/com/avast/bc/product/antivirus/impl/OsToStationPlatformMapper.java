/*
 * Maps an OS to the first StationPlatform, in enum order, whose platform and type both match it
 * ignoring case, or to UNKNOWN for a null OS or no match.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.station.model.OS;

public final class OsToStationPlatformMapper {

	public static StationPlatform map(OS os) {

		if (os == null) {
			return StationPlatform.UNKNOWN;
		}

		for (StationPlatform p : StationPlatform.values()) {
			if ((p.getOsPlatform() != null) && p.getOsPlatform().equalsIgnoreCase(os.getPlatform()) && (p.getOsType() != null) && p.getOsType().equalsIgnoreCase(os.getType())) {
				return p;
			}
		}
		return StationPlatform.UNKNOWN;
	}
}
