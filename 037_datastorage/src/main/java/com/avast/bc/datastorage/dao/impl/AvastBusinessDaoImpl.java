/*
 * Reads and updates AvastBusiness records through MyBatis statements in the AvastBusinessMapper
 * namespace. It uses the namespaced MyBatis DAO and the DaoManager that the base class supplies.
 * Each lookup puts its arguments into a parameter map whose keys match the names the mapper
 * statements read, then runs one select. The four guid lookups all end in a single statement, and
 * each optional filter is present only when its argument is non-null. The four partial updates
 * share one helper, which runs a named update statement through DaoManager.updateInStorage with
 * the caller's expected version.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.AvastBusinessDao;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.VersionedDaoMethod;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * DAO for {@link AvastBusiness}.
 *
 */
@Named
public class AvastBusinessDaoImpl extends PlainAbstractCrudDao<AvastBusiness> implements AvastBusinessDao {

    /**
     * Statement ids, resolved relative to the namespace returned by fetchNamespace; each must
     * match a statement id in that mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_SELECT_BY_GUIDS = "selectByGuids";
    private static final String SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID_OR_CONNECTOR_GUID = "selectByStationIdsAndHasAvastGuidOrConnectorGuid";
    private static final String SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID = "selectByStationIdsAndHasAvastGuid";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_VIRUS_CHEST = "updateOneAvastBusinessVirusChest";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_SYNC_STATUS = "updateOneAvastBusinessSyncStatus";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_RELEASE_VERSIONS = "updateOneAvastBusinessReleaseVersions";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_GUIDS = "updateOneAvastBusinessGuids";
    private static final String SQL_QUERY_SELECT_DUPLICIT_GUID_COUNT = "numberOfStationsWithTheSameGuidAndStatus";
    private static final String SQL_QUERY_SELECT_BY_GUIDS_AND_STATION_NAME_WITH_STATION_STATUS = "selectByGuidsAndStationNameWithStationStatus";
    private static final String SQL_QUERY_SELECT_IS_PUSH_NOTIFICATION_SUPPORTED_BY_STATION_ID = "isPushNotificationSupportedByStationId";

    /**
     * Keys of the parameter maps, which the mapper statements reference by name; the companyId,
     * validOnly, obj and expectedVersion keys are written inline in the methods below.
     */
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_AVAST_GUID = "avastGuid";
    private static final String SQL_PARAM_CONNECTOR_GUID = "connectorGuid";
    private static final String SQL_PARAM_STATION_STATUS = "status";
    private static final String SQL_PARAM_STATION_NAME = "name";

    /**
     * Creates the DAO without MyBatis configuration, DAO manager and transaction client.
     */
    public AvastBusinessDaoImpl() {
        super(AvastBusiness.class);
    }

    /**
     * Constructor used by dependency injection; it passes the MyBatis configuration, DaoManager
     * and transaction client to the base class, and the methods below reach them through
     * getMyBatisDao and getDaoManager.
     */
    @Inject
    public AvastBusinessDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(AvastBusiness.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Mapper namespace under which every statement id in this class is looked up.
        return "com.avast.bc.datastorage.mybatis.mapper.AvastBusinessMapper";
    }

    /**
     * Returns every row for one station; Guava's ImmutableMap.of rejects null values, so a null
     * stationId throws NullPointerException before any query runs.
     */
    public List<AvastBusiness> getByStationId(ByteString stationId) {

        // prepare parameters
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);

        // MyBatis SQL call SELECT
        List<AvastBusiness> avastBusinessList = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);

        return avastBusinessList;

    }

    /**
     * Filters the given stations of one company down to those carrying an avastGuid or a
     * connectorGuid. validOnly is always true, and the id list goes to the statement as given,
     * even when empty.
     */
    public List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> idList) {

        // prepare parameters
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_ID_LIST, idList,
                "companyId", companyId,
                "validOnly", true);

        // MyBatis SQL call SELECT
        List<AvastBusiness> avastBusinessList =
                getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID_OR_CONNECTOR_GUID, parameters);

        return avastBusinessList;

    }

    public List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> idList) {
        // An empty id list returns an immutable empty list at once, so the statement never runs
        // with an empty idList.
        if (idList.isEmpty()) {
            return Collections.emptyList();
        }
        // prepare parameters
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_ID_LIST, idList,
                "companyId", companyId,
                "validOnly", true);

        // MyBatis SQL call SELECT
        List<AvastBusiness> avastBusinessList =
                getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID, parameters);

        return avastBusinessList;
    }

    /**
     * Counts the company's stations that match the given station and status, using the
     * duplicate-guid statement; company and station ids must be non-null because they go into an
     * ImmutableMap.
     */
    public int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString stationId, StationStatus stationStatus) {

        // prepare parameters
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_STATION_ID, stationId,
                SQL_PARAM_STATION_STATUS, stationStatus

        );

        // MyBatis SQL call SELECT
        int count = getMyBatisDao().selectOne(SQL_QUERY_SELECT_DUPLICIT_GUID_COUNT, parameters);

        return count;

    }

    /**
     * Asks the mapper whether the station supports push notifications; the boolean is the single
     * value the statement selects.
     */
    public boolean isPushNotificationSupportedByStationId(ByteString stationId) {

        // prepare parameters
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);

        // MyBatis SQL call SELECT
        boolean result = getMyBatisDao().selectOne(SQL_QUERY_SELECT_IS_PUSH_NOTIFICATION_SUPPORTED_BY_STATION_ID, parameters);

        return result;
    }

    /**
     * Convenience overloads: each forwards to getByGuidsAndNameWithStatus with null for the
     * filters it does not take, which leaves those filters out of the query.
     */
    public List<AvastBusiness> getByGuids(ByteString companyId, String avastGuid, String connectorGuid) {
        return getByGuidsAndNameWithStatus(companyId, avastGuid, connectorGuid, null, null);
    }

    public List<AvastBusiness> getByGuidsAndName(ByteString companyId, String avastGuid, String connectorGuid, String name) {
        return getByGuidsAndNameWithStatus(companyId, avastGuid, connectorGuid, name, null);
    }

    public List<AvastBusiness> getByGuidsWithStatus(ByteString companyId, String avastGuid, String connectorGuid, StationStatus status) {
        return getByGuidsAndNameWithStatus(companyId, avastGuid, connectorGuid, null, status);
    }

    /**
     * Builds the parameters in a HashMap so that optional filters can simply be absent. For
     * example, getByGuids(company, "g", null) yields only the companyId and avastGuid keys, and
     * the statement sees no connectorGuid, name or status.
     */
    public List<AvastBusiness> getByGuidsAndNameWithStatus(ByteString companyId, String avastGuid, String connectorGuid, String name, StationStatus status) {

        // prepare parameters
        Map<String, Object> parameters = new HashMap<>();

        // companyId is always added, even when null, which a HashMap accepts; the map starts
        // empty, so each putIfAbsent here acts as a plain put.
        parameters.putIfAbsent("companyId", companyId);

        if (avastGuid != null) {
            parameters.putIfAbsent(SQL_PARAM_AVAST_GUID, avastGuid);
        }
        if (connectorGuid != null) {
            parameters.putIfAbsent(SQL_PARAM_CONNECTOR_GUID, connectorGuid);
        }
        if (name != null) {
            parameters.putIfAbsent(SQL_PARAM_STATION_NAME, name);
        }
        if (status != null) {
            parameters.putIfAbsent(SQL_PARAM_STATION_STATUS, status);
        }


        // MyBatis SQL call SELECT
        List<AvastBusiness> avastBusinessList =
                getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GUIDS_AND_STATION_NAME_WITH_STATION_STATUS, parameters);

        return avastBusinessList;

    }

    /**
     * Each of the four partial updates names a different update statement; otherwise each
     * delegates to updateAvastBusinessVersioned with the same entity and expected version.
     */
    public AvastBusiness updateAvastBusinessVirusChest(AvastBusiness avastBusiness,
            long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_VIRUS_CHEST, avastBusiness, expectedVersion);
    }

    public AvastBusiness updateAvastBusinessSyncStatus(AvastBusiness avastBusiness,
            long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_SYNC_STATUS, avastBusiness, expectedVersion);
    }

    public AvastBusiness updateAvastBusinessReleaseVersions(AvastBusiness avastBusiness,
            long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_RELEASE_VERSIONS, avastBusiness, expectedVersion);
    }

    public AvastBusiness updateAvastBusinessGuids(AvastBusiness avastBusiness,
            long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_GUIDS, avastBusiness, expectedVersion);
    }

    /**
     * Runs the given MyBatis update statement through {@link DaoManager#updateInStorage}, passing the entity
     * and the expected version as parameters.
     *
     * @param statement MyBatis statement name
     * @param avastBusiness entity to update
     * @param expectedVersion expected version of the entity
     * @return the updated entity
     */
    private AvastBusiness updateAvastBusinessVersioned(final String statement,
            AvastBusiness avastBusiness, long expectedVersion) {

        // This copy has its own name because the callback's parameter is also called
        // expectedVersion, and inside execute that parameter would shadow the method argument.
        final long callerExpectedVersion = expectedVersion;
        // DaoManager.updateInStorage drives the callback below, and its return value becomes this
        // method's result.
        AvastBusiness updated = getDaoManager().updateInStorage(avastBusiness, new VersionedDaoMethod<AvastBusiness>() {

            @Override
            public int execute(AvastBusiness checkedDto, long expectedVersion) {

                // The statement receives the entity under obj and the caller's expected version
                // captured above, not the version argument that updateInStorage passes into
                // execute.
                ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("obj", checkedDto, "expectedVersion", callerExpectedVersion);

                // The update's affected-row count is handed back to updateInStorage.
                return getMyBatisDao().update(statement, parameters);
            }
        });

        return updated;
    }

}
