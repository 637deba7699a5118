/*
 * Reads and updates AvastBusiness rows through named statements of a MyBatis mapper. Each query
 * packs its arguments into a map whose keys the mapper statements read, then calls selectList or
 * selectOne on the DAO that the base class provides. All four guid lookups funnel into
 * getByGuidsAndNameWithStatus. The four partial updates share updateAvastBusinessVersioned, which
 * lets the DaoManager run a statement under its version handling. Generic CRUD, keyed by
 * ByteString, comes from BusinessConsoleAbstractCrudDao.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.AvastBusinessObsoleteVersions;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvastBusinessDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, AvastBusiness> implements AvastBusinessDao {

    /**
     * Statement ids inside the mapper named by fetchNamespace; each string must match a statement
     * id defined in that mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_STATION = "selectByStation";
    private static final String SQL_QUERY_SELECT_BY_GUIDS = "selectByGuids";
    private static final String SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID_OR_CONNECTOR_GUID = "selectByStationIdsAndHasAvastGuidOrConnectorGuid";
    private static final String SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID = "selectByStationIdsAndHasAvastGuid";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_VIRUS_CHEST = "updateOneAvastBusinessVirusChest";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_SYNC_STATUS = "updateOneAvastBusinessSyncStatus";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_RELEASE_VERSIONS = "updateOneAvastBusinessReleaseVersions";
    private static final String SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_GUIDS = "updateOneAvastBusinessGuids";
    /**
     * The constant name and the statement id it holds differ; the string is what the mapper must
     * define.
     */
    private static final String SQL_QUERY_SELECT_DUPLICIT_GUID_COUNT = "numberOfStationsWithTheSameGuidAndStatus";
    private static final String SQL_QUERY_SELECT_BY_GUIDS_AND_STATION_NAME_WITH_STATION_STATUS = "selectByGuidsAndStationNameWithStationStatus";
    private static final String SQL_QUERY_SELECT_IS_PUSH_NOTIFICATION_SUPPORTED_BY_STATION_ID = "isPushNotificationSupportedByStationId";
    private static final String SQL_QUERY_SELECT_BY_VPS_NOT_UPTODATE_AND_NOT_MARKED_AND_PLATFORM = "getByVpsNotUpToDateAndNotMarkedAndPlatform";

    private static final String SQL_QUERY_SELECT_BY_PRODUCT_NOT_UPTODATE_AND_NOT_MARKED_AND_PLATFORM = "getByProductNotUpToDateAndNotMarkedAndPlatform";

    private static final String SQL_QUERY_SELECT_BY_OBSOLETE_VPS = "selectByObsoleteVps";

    private static final String SQL_QUERY_SELECT_BY_OBSOLETE_PRODUCT = "selectByObsoleteProduct";

    /**
     * Keys of the parameter maps, which the mapper statements read by name, so renaming a key
     * means renaming it in the SQL too; companyId and validOnly are written inline below.
     */
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_AVAST_GUID = "avastGuid";
    private static final String SQL_PARAM_CONNECTOR_GUID = "connectorGuid";
    private static final String SQL_PARAM_STATION_STATUS = "status";
    private static final String SQL_PARAM_STATION_NAME = "name";
	private static final String SQL_PARAM_PLATFORM = "platform";
    private static final String SQL_PARAM_LATEST_VPS = "latestVps";
    private static final String SQL_PARAM_LATEST_PRODUCT = "latestProduct";

    /**
     * Passes only the entity class to the base class, so this class supplies no configuration,
     * manager or transaction client.
     */
    public AvastBusinessDaoImpl() {
        super(AvastBusiness.class);
    }

	@Inject
    public AvastBusinessDaoImpl(
    		MyBatisConfiguration myBatisConfiguration,
    		DaoManager<ByteString> daoManager,
    		TransactionClient transactionClient
    ) {
        super(AvastBusiness.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Tells the base class which mapper namespace to use; the statement-id constants above are
     * plain names within that mapper.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.AvastBusinessMapper";
    }

    @Override
    public List<AvastBusiness> getByStationId(ByteString stationId) {
        // ImmutableMap.of rejects null values, so a null stationId throws NullPointerException
        // before any query runs.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION, parameters);
    }

    @Override
    public List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> idList) {
        // validOnly is fixed to true, so the statement is always asked for valid rows; idList is
        // passed as is, even when empty.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_ID_LIST, idList,
                "companyId", companyId,
                "validOnly", true);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID_OR_CONNECTOR_GUID, parameters);
    }

    @Override
    public List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> idList) {
        // An empty id list returns an immutable empty list without a database call;
        // getByStationIdsWithGuid has no such shortcut.
        if (idList.isEmpty()) {
            return Collections.emptyList();
        }
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_ID_LIST, idList,
                "companyId", companyId,
                "validOnly", true);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS_AND_HAS_AVAST_GUID, parameters);
    }

    @Override
    public int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString stationId, StationStatus stationStatus) {
        // companyId, stationId and status must all be non-null because ImmutableMap.of rejects
        // nulls; the single value the statement returns is unboxed to int.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_STATION_ID, stationId, SQL_PARAM_STATION_STATUS, stationStatus);
        int count = getMyBatisDao().selectOne(SQL_QUERY_SELECT_DUPLICIT_GUID_COUNT, parameters);
        return count;
    }

    @Override
    public boolean isPushNotificationSupportedByStationId(ByteString stationId) {
    	ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
        // The statement's single result is unboxed to boolean.
        boolean result = getMyBatisDao().selectOne(SQL_QUERY_SELECT_IS_PUSH_NOTIFICATION_SUPPORTED_BY_STATION_ID, parameters);
        return result;
    }

    @Override
    public List<AvastBusiness> getByGuids(ByteString companyId, String avastGuid, String connectorGuid) {
        // Delegates with name and status set to null, and the target leaves both out of the
        // parameter map.
        return getByGuidsAndNameWithStatus(companyId, avastGuid, connectorGuid, null, null);
    }

    @Override
    public List<AvastBusiness> getByGuidsAndName(ByteString companyId, String avastGuid, String connectorGuid, String name) {
        return getByGuidsAndNameWithStatus(companyId, avastGuid, connectorGuid, name, null);
    }

    @Override
    public List<AvastBusiness> getByGuidsWithStatus(ByteString companyId, String avastGuid, String connectorGuid,
                                                    StationStatus status) {
        // Delegates with name set to null, so the station name is left out of the parameter map.
        return getByGuidsAndNameWithStatus(companyId, avastGuid, connectorGuid, null, status);
    }

    @Override
    public List<AvastBusiness> getByGuidsAndNameWithStatus(ByteString companyId, String avastGuid, String connectorGuid, String name,
                                                           StationStatus status) {
        // Uses a HashMap instead of ImmutableMap because the optional arguments may be null. Each
        // non-null argument is added under its key, and a null one gets no entry at all; companyId
        // is always put, even when null. For example, avastGuid "g" with null connectorGuid, null
        // name and status s gives {companyId, avastGuid="g", status=s}. On the fresh map,
        // putIfAbsent acts like put.
        Map<String, Object> parameters;
        parameters = parameters = new HashMap<>();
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
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GUIDS_AND_STATION_NAME_WITH_STATION_STATUS,
                                                                  parameters);
    }

    @Override
    public List<AvastBusiness> getByVpsNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String latestVps) {
        // All three values must be non-null, since ImmutableMap.of rejects nulls; platform goes in
        // as the StationPlatform object itself.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
        		"companyId", companyId,
				SQL_PARAM_PLATFORM, platform,
                SQL_PARAM_LATEST_VPS, latestVps
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_VPS_NOT_UPTODATE_AND_NOT_MARKED_AND_PLATFORM, parameters);
    }

    @Override
    public List<AvastBusiness> getByProductNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String latestProduct) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_PLATFORM, platform,
                SQL_PARAM_LATEST_PRODUCT, latestProduct
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_PRODUCT_NOT_UPTODATE_AND_NOT_MARKED_AND_PLATFORM, parameters);
    }

    @Override
    public List<AvastBusinessObsoleteVersions> getByObsoleteVps(ByteString companyId) {
        // Only companyId is passed, and rows map to AvastBusinessObsoleteVersions rather than
        // AvastBusiness.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_OBSOLETE_VPS, parameters);
    }

    @Override
    public List<AvastBusinessObsoleteVersions> getByObsoleteProduct(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_OBSOLETE_PRODUCT, parameters);
    }

    @Override
    public AvastBusiness updateAvastBusinessVirusChest(final AvastBusiness avastBusiness, final long expectedVersion) {
        // The four partial updates differ only in the statement id they pass to
        // updateAvastBusinessVersioned.
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_VIRUS_CHEST, avastBusiness, expectedVersion);
    }

    @Override
    public AvastBusiness updateAvastBusinessSyncStatus(final AvastBusiness avastBusiness, final long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_SYNC_STATUS, avastBusiness, expectedVersion);
    }

    @Override
    public AvastBusiness updateAvastBusinessReleaseVersions(final AvastBusiness avastBusiness, final long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_RELEASE_VERSIONS, avastBusiness, expectedVersion);
    }

	@Override
    public AvastBusiness updateAvastBusinessGuids(AvastBusiness avastBusiness, long expectedVersion) {
        return updateAvastBusinessVersioned(SQL_QUERY_UPDATE_ONE_AVAST_BUSINESS_GUIDS, avastBusiness, expectedVersion);
	}

    /**
     * Hands the entity to DaoManager.updateInStorage together with a callback. The manager calls
     * execute with the entity it checked and a version, and the callback runs the given statement
     * with them under the keys obj and expectedVersion. The callback returns the update's int
     * result to the manager. The method returns whatever updateInStorage returns.
     */
    private AvastBusiness updateAvastBusinessVersioned(final String statement, final AvastBusiness avastBusiness, long expectedVersion) {
        final AvastBusiness updated = getDaoManager().updateInStorage(avastBusiness, new VersionedDaoMethod<AvastBusiness>() {
            @Override
            public int execute(AvastBusiness checkedDto, long expectedVersion) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "obj", checkedDto,
                        "expectedVersion", expectedVersion);
                return getMyBatisDao().update(statement, parameters);
            }
        });
        return updated;
    }
}
