package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.StationStatus;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface AvastBusinessDao extends CrudDao<AvastBusiness> {

    /**
     * Returns a list of overlapping stations because of GUID
     *
     * @return list of same GUID stations
     */
    List<AvastBusiness> getByStationId(ByteString stationId);

    /**
     * These lookups come in pairs: the WithStatus forms add a StationStatus filter, and the
     * AndName forms add a name string.
     */
    List<AvastBusiness> getByGuids(ByteString companyId, String avastGuid, String connectorGuid);

    List<AvastBusiness> getByGuidsAndName(ByteString companyId, String avastGuid, String connectorGuid, String name);

    List<AvastBusiness> getByGuidsWithStatus(ByteString companyId, String avastGuid, String connectorGuid, StationStatus stationStatus);

    List<AvastBusiness> getByGuidsAndNameWithStatus(ByteString companyId, String avastGuid, String connectorGuid, String name, StationStatus stationStatus);

    @DataModification
    AvastBusiness updateAvastBusinessVirusChest(AvastBusiness avastBusiness, long expectedVersion);

    @DataModification
    AvastBusiness updateAvastBusinessSyncStatus(AvastBusiness avastBusiness, long expectedVersion);

    @DataModification
    AvastBusiness updateAvastBusinessReleaseVersions(AvastBusiness avastBusiness, long expectedVersion);

    @DataModification
    AvastBusiness updateAvastBusinessGuids(AvastBusiness avastBusiness, long expectedVersion);

    List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> stationIds);

    List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> stationIds);

    /**
     * Here the GUID is the one of the station given by its ByteString id, whereas the getByGuids family takes String GUIDs.
     */
    int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString stationId, StationStatus status);

    boolean isPushNotificationSupportedByStationId(ByteString businessStationId);

}
