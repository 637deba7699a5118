package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.google.protobuf.ByteString;

/**
 * Gives the newest known VPS and antivirus releases for a station and builds portal views
 * comparing them with the versions the station reports. Lookups return null when no matching
 * release is stored.
 */
public interface StationReleaseInfoStore {

    /**
     * Returns the latest VPS information for given StationId if existing in the store, null otherwise
     */
    VpsReleaseInfo latestVPS(ByteString stationId);

    /**
     * Returns the latest VPS information for given Station if existing in the store, null otherwise
     */
    VpsReleaseInfo latestVPS(Station station);

    /**
     * Returns the latest VPS information for given Station and AvastBusiness if existing in the store, null otherwise
     */
    VpsReleaseInfo latestVPS(Station station, AvastBusiness avastBusiness);

    /**
     * Returns the lates Antivirus information for given StationId if existing in the store, null otherwise
     */
    AntivirusReleaseInfo latestAntivirus(ByteString stationId);

    /**
     * Returns the lates Antivirus information for given Station if existing in the store, null otherwise
     */
    AntivirusReleaseInfo latestAntivirus(Station station);

    /**
     * Returns the latest Antivirus information for given Station and AvastBusiness if existing in the store, null otherwise
     */
    AntivirusReleaseInfo latestAntivirus(Station station, AvastBusiness avastBusiness);

    /**
     * Compile the VPS ReleaseInfo Portal View
     */
    ReleaseInfoView compileVPSView(Station station, AvastBusiness avastBusiness);

    /**
     * Compile the Antivirus ReleaseInfo Portal View
     */
    ReleaseInfoView compileAntivirusView(Station station, AvastBusiness avastBusiness);
}
