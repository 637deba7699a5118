/*
 * Declares the operations for the AvastBusiness record tied to a station: creating, reading,
 * updating and deleting it, and locating Station entries by client id and guids. Lookups, creation
 * and deletion come in two forms, raw ByteString ids or a Station object. Updates are split by
 * topic into four modify methods, each given the station with the old and new record and returning
 * a record.
 */
package com.avast.bc.service.component.product.avastbusiness;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

public interface AvastBusinessManager {

    AvastBusiness createByStation(ByteString clientId, ByteString billingAccountGuid);

    AvastBusiness createByStation(Station station);

    AvastBusiness getByStation(ByteString clientId, ByteString billingAccountGuid);

    List<AvastBusiness> getByStationIdsWithGuid(ByteString billingAccountGuid, List<ByteString> stationIds);

    List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString avastAccountGuid, List<ByteString> stationIds);

    AvastBusiness getByStation(Station station);

    /**
     * Both guids are Optional, so a caller can supply either, both or neither, and the result is
     * an Optional Station rather than a plain one.
     */
    Optional<Station> getStationByGuids(
            final ByteString clientId, final Optional<String> billingGuidOptional, final Optional<String> avastAccountGuidOptional);

    AvastBusiness getByClientId(ByteString clientId);

    Optional<Station> getStationByAvastBusinessQuery(AvastBusinessQuery avastBusinessQuery);

    /**
     * Returns an int count of stations matching the given guid and status, with the client id
     * passed alongside.
     */
    int numberOfStationsWithTheSameGuidAndStatus(
            final ByteString clientId, final ByteString guid, final StationStatus stationStatus);

    boolean isPushNotificationsSupportedByClientId(ByteString clientId);

    boolean isPushNotificationsSupportedByDeviceId(ByteString deviceId);

    void deleteByStation(ByteString clientId);

    void deleteByStation(Station station);

    AvastBusiness modifyMembersRelatedToVirusChest(
            final Station station, final AvastBusiness oldAvastBusiness, final AvastBusiness newAvastBusiness);

    AvastBusiness modifyMembersRelatedToReleaseVersion(
            final Station station, final AvastBusiness oldAvastBusiness, final AvastBusiness newAvastBusiness);

    AvastBusiness modifyMembersRelatedToStatusChanges(
            final Station station, final AvastBusiness oldAvastBusiness, final AvastBusiness newAvastBusiness);

    AvastBusiness modifyMembersRelatedToGuids(
            final Station station, final AvastBusiness oldAvastBusiness, final AvastBusiness newAvastBusiness);
}
