package com.avast.bc.product.antivirus;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.AvastBusinessObsoleteVersions;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * Many operations come in two overloads, one taking ids and one taking a Station. The modify
 * methods take the old and the new business and return the new one; callers should carry on with
 * the returned value. Guid lookups take Optional guids so that either one can be left out.
 */
public interface AvastBusinessManager {
    /**
     * Creates avast business with data from station
     */
    AvastBusiness createByStation(ByteString companyId, ByteString clientId);

    /**
     * Creates avast business with data from station
     */
    AvastBusiness createByStation(Station station);

    /**
     * Get avast business with data from station
     * @return avast business
     */
    AvastBusiness getByStation(ByteString companyId, ByteString clientId);

    /**
     * Method returns stations that are not up-to-date VPS version and not yet marked by a release check.
     */
    List<AvastBusiness> getByVpsNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String vpsVersion);

    /**
     * Method returns stations that are not up-to-date product version and not yet marked by a release check.
     */
    List<AvastBusiness> getByProductNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String productVersion);

    /**
     * Returns avast statuses containing obsolete vps.
     */
    List<AvastBusinessObsoleteVersions> getByObsoleteVps(ByteString companyId);

    /**
     * Returns avast statuses containing obsolete avast version.
     */
    List<AvastBusinessObsoleteVersions> getByObsoleteProduct(ByteString companyId);

    /**
     * Returns avast business objects that have specified station id and have guid specified.
     */
    List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> ids);

    /**
     * Returns avast business objects that have specified station id and have avast guid specified.
     */
    List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> ids);

    /**
     * Get avast business with data from station
     * @return avast business
     */
    AvastBusiness getByStation(Station station);

    /**
     * Get station by optional avast guid and optional connector guid.
     */
    Optional<Station> getStationByGuids(ByteString companyId, Optional<String> avastGuid, Optional<String> connectorGuid);

    /**
     * Gets avast business by corresponding station's client id
     */
    AvastBusiness getByClientId(ByteString clientId);

    /**
     * Gets station by defined parameters.
     */
    Optional<Station> getStationByAvastBusinessQuery(AvastBusinessQuery avastBusinessQuery);

    /**
     * @return number of stations in the specified space and with specified status
     */
    int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString space, StationStatus status);

    /**
     * Returns whether push notifications are enabled for a given station.
     */
    boolean isPushNotificationsSupportedByClientId(ByteString clientId);

    /**
     * Returns whether push notifications are enabled for a given custom client.
     */
    boolean isPushNotificationsSupportedByDeviceId(ByteString deviceId);

    /**
     * Delete avast business by client id
     */
    void deleteByStation(ByteString clientId);

    /**
     * Delete avast business by station
     */
    void deleteByStation(Station station);

    /**
     * Modifies members, that are related to the virus chest, for both old and new avast business
     * @return the new avast business
     */
    AvastBusiness modifyMembersRelatedToVirusChest(Station station, AvastBusiness oldBusiness, AvastBusiness newBusiness);

    /**
     * Modifies members, that are related to the release version, for both avast business
     * @return the new avast business
     */
    AvastBusiness modifyMembersRelatedToReleaseVersion(Station station, AvastBusiness oldBusiness, AvastBusiness newBusiness);

    /**
     * Modifies members, that are related to the status of the station, for both avast business
     * @return the new avast business
     */
    AvastBusiness modifyMembersRelatedToStatusChanges(Station station, AvastBusiness oldBusiness, AvastBusiness newBusiness);

    /**
     * Modifies members, that are related to the guids of the avast business, for both avast business and the station
     * @return the new avast business
     */
    AvastBusiness modifyMembersRelatedToGuids(Station station, AvastBusiness oldBusiness, AvastBusiness newBusiness);
}
