package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

/**
 * The first overload returns the marked business; the second only marks and returns nothing.
 */
public interface ReleaseCheckerAndMarker {
    /**
     * Checks and marks release version of station to avast business.
     */
    AvastBusiness checkAndMarkReleaseVersion(Station station, AvastBusiness avastBusiness);

    /**
     * Checks and marks release version of the station with the given client id.
     * @param clientId client id.
     */
    void checkAndMarkReleaseVersion(ByteString clientId);
}
