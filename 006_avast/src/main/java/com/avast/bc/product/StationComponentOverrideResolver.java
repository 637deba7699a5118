/*
 * Answers whether a station has component overriding enabled or supports components managed by
 * policy, and lists its overridden components. Each query except
 * supportsManagingComponentsByPolicy comes in both a Station and a station-id overload.
 */
package com.avast.bc.product;

import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;

public interface StationComponentOverrideResolver
{
    boolean hasEnabledComponentOverriding(Station station);

    boolean hasEnabledComponentOverriding(ByteString stationId);

    boolean supportsManagingComponentsByPolicy(final Station station);

    List<BCLicenseFeature> getStationOverriddenComponents(Station station);

    List<BCLicenseFeature> getStationOverriddenComponents(ByteString stationId);
}
