/*
 * Reads and writes station rows through MyBatis statements. Each method builds an immutable
 * parameter map and runs a named statement, returning stations, AV views or counters. Most reads
 * call getMyBatisDao() directly. Create and per-station updates go through the inherited
 * DaoManager, which receives a SimpleDaoMethod or VersionedDaoMethod callback that runs the insert
 * or update. Those callbacks pass the station under the key obj, and versioned ones also pass
 * expectedVersion. create stores the bc client id as the primary key, which is why getByBcClientId
 * can use the generic get by id.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.station.AvView;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationHealthOverview;
import com.avast.bc.station.model.StationStatCounter;
import com.avast.bc.station.model.StationStatusCounter;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registered under the name businessStationDaoImpl. Keys are ByteString ids and rows map to
 * Station.
 */
@Named("businessStationDaoImpl")
public class StationDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, Station> implements StationDao {
    /**
     * Statement ids handed to the MyBatis DAO calls below; renaming one breaks the lookup of that
     * statement.
     */
    private static final String SQL_QUERY_SELECT_COUNT_OF_APPROVED_STATIONS_BY_EFFECTIVE_POLICY = "selectCountOfApprovedStationsWithEffectivePolicy";
    private static final String SQL_QUERY_SELECT_BY_STATION_IDS = "selectByStationIds";
    private static final String SQL_QUERY_SELECT_WITH_PRODUCTS_BY_STATION_IDS = "selectWithProductsByStationIds";
    private static final String SQL_QUERY_SELECT_ONE_WITH_PRODUCTS = "selectOneWithProducts";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_STATUS_AND_COMPANY_ID = "selectByStatusAndCompanyId";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID_WITH_PRODUCTS = "selectByCompanyIdWithProducts";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID_AND_STATUS_WITH_PRODUCTS = "selectByCompanyIdAndStatusWithProducts";
    private static final String SQL_QUERY_SELECT_HEALTH_OVERVIEW_BY_COMPANY = "selectHealthOverviewByCompany";
    private static final String SQL_QUERY_SELECT_BY_MIGRATING_CRITERIA = "selectByMigratingCriteria";
    private static final String SQL_QUERY_SELECT_TOP_COUNT_INFECTED_STATIONS = "selectTopCountInfectedStations";
    private static final String SQL_QUERY_SELECT_STATION_STATUS_OVERVIEW_BY_COMPANY = "selectStationStatusOverviewByCompany";
    private static final String SQL_QUERY_SELECT_BY_EFFECTIVE_POLICY_ID_LIST = "selectByEffectivePolicyIdList";
    private static final String SQL_QUERY_SELECT_FOR_MIGRATION_BY_COMPANY_ID = "selectForVpnMigrationByCompanyId";
    private static final String SQL_QUERY_SELECT_MIGRATING_STATION = "selectMigratingStation";
    private static final String SQL_QUERY_SELECT_AV_VIEW = "selectAvViewByStationId";
    private static final String SQL_QUERY_SELECT_AV_VIEW_BY_COMPANY_AND_CONSTRAINT = "selectAvViewByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_AV_VIEW_BY_EFFECTIVE_POLICY_ID = "selectAvViewByEffectivePolicyId";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_STATUS = "updateOneStationStatus";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_STATUS_AND_HEALTH = "updateOneStationStatusAndHealth";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_INFO = "updateOneStationInfo";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_SYNC_TIME = "updateOneStationSyncTime";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_HEALTH = "updateOneStationHealth";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_AFTER_MIGRATE = "updateOneStationAfterMigrate";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_OVERRIDE_POLICY_COMPONENTS = "updateOneStationOverridePolicyComponents";
    private static final String SQL_QUERY_UPDATE_EFFECTIVE_POLICY = "updateEffectivePolicy";
    private static final String SQL_QUERY_UPDATE_ONE_STATION_MIRROR_EXCLUSION = "updateMirrorExclusion";
    private static final String SQL_QUERY_UPDATE_BATCH_MIRROR_EXCLUSION = "batchUpdateMirrorExclusion";

    /**
     * Keys under which values go into the parameter maps. The statements read values by these
     * names, and some keys such as companyId, id, validOnly and obj are written inline instead.
     */
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_STATUS = "status";
    private static final String SQL_PARAM_NAME = "name";
    private static final String SQL_PARAM_OS = "os";
    private static final String SQL_PARAM_STATUSES = "statuses";
    private static final String SQL_PARAM_TIME_RANGE = "timeRange";
    private static final String SQL_PARAM_DAY_FROM = "dayFrom";
    private static final String SQL_PARAM_DAY_TO = "dayTo";
    private static final String SQL_PARAM_TOP_COUNT = "topCount";
    private static final String SQL_PARAM_POLICY_ID = "policyId";
    private static final String SQL_PARAM_POLICY_ID_LIST = "policyIdList";
    private static final String SQL_PARAM_EFFECTIVE_POLICY_ID = "effectivePolicyId";
    private static final String SQL_PARAM_MIRROR_EXCLUSION = "mirrorExclusion";

    public StationDaoImpl() {
        super(Station.class);
    }

    @Inject
    public StationDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(Station.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Names the MyBatis mapper that belongs to this DAO.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.StationMapper";
    }

    /**
     * Works because create sets the row id to the bc client id, so the generic primary-key get
     * finds the station by that value.
     */
    @Override
    public Station getByBcClientId(ByteString bcClientId) {
        return super.get(bcClientId);
    }

    /**
     * Returns the single count the statement selects for stations whose effective policy is
     * policyId.
     */
    @Override
    public int getApprovedStationCountByEffectivePolicyId(ByteString policyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_OF_APPROVED_STATIONS_BY_EFFECTIVE_POLICY, parameters);
    }

    /**
     * Defaults includeInvalid to false, so the statement receives validOnly true.
     */
    @Override
    public List<Station> getByStationIds(List<ByteString> idList) {
        return getByStationIds(idList, false);
    }

    /**
     * A null or empty list returns an empty list without running a query. validOnly is the
     * negation of includeInvalid: passing true sends validOnly false.
     */
    @Override
    public List<Station> getByStationIds(List<ByteString> idList, boolean includeInvalid) {
        if (idList == null || idList.isEmpty()) {
            return Collections.emptyList();
        }
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_STATION_IDS, parameters);
    }

    @Override
    public List<Station> getWithProductsByStationIds(List<ByteString> idList) {
        return getWithProductsByStationIds(idList, false);
    }

    /**
     * Has no null or empty check. A null idList makes ImmutableMap.of throw NullPointerException,
     * and an empty list goes to the statement as is.
     */
    @Override
    public List<Station> getWithProductsByStationIds(List<ByteString> idList, boolean includeInvalid) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList,
            "validOnly", !includeInvalid);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_WITH_PRODUCTS_BY_STATION_IDS, parameters);
    }

    @Override
    public Station getWithProducts(ByteString id) {
        return getWithProducts(id, false);
    }

    /**
     * Same validOnly rule as the list lookups: the one-argument overload passes false, so only
     * valid rows are asked for.
     */
    @Override
    public Station getWithProducts(ByteString id, boolean includeInvalid) {
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_ONE_WITH_PRODUCTS,
            ImmutableMap.of("id", id, "validOnly", !includeInvalid));
    }

    @Override
    public List<Station> getForVpnMigrationByCompanyId(ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_FOR_MIGRATION_BY_COMPANY_ID, parameters);
    }

    /**
     * ImmutableMap.of rejects null values, so both companyId and status must be non-null here and
     * in the similar lookups below.
     */
    @Override
    public List<Station> getByStatusAndCompanyId(StationStatus status, ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
            SQL_PARAM_STATUS, status);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_STATUS_AND_COMPANY_ID, parameters);
    }

    @Override
    public List<Station> getByCompanyWithProducts(ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID_WITH_PRODUCTS, parameters);
    }

    @Override
    public List<Station> getByCompanyAndStatusWithProducts(ByteString companyId, StationStatus stationStatus) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
            SQL_PARAM_STATUS, stationStatus);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID_AND_STATUS_WITH_PRODUCTS, parameters);
    }

    @Override
    public Collection<AvView> getAvViewByEffectivePolicyId(ByteString effectivePolicyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_EFFECTIVE_POLICY_ID, effectivePolicyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_AV_VIEW_BY_EFFECTIVE_POLICY_ID, parameters);
    }

    @Override
    public List<StationHealthOverview> getStationHealthOverviewByCompany(ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_HEALTH_OVERVIEW_BY_COMPANY, parameters);
    }

    /**
     * os is left out of the map when null because ImmutableMap.of throws on null values; the
     * statement then gets only companyId and name. name itself must still be non-null.
     */
    @Override
    public List<Station> getByMigratingCriteria(ByteString companyId, String name, OS os) {
        final ImmutableMap<String, Object> parameters;
        if (os != null) {
            parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_NAME, name, SQL_PARAM_OS, os);
        } else {
            parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_NAME, name);
        }
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_MIGRATING_CRITERIA, parameters);
    }

    /**
     * Inserts a station whose id and billing id both equal its bc client id, and returns what the
     * DAO manager returns from createInStorage.
     */
    @Override
    public Station create(Station dto) {
        // The setters below act on the object from dto.copy(), not on dto itself.
        Station stationWithId = dto.copy();
        stationWithId.setId(dto.getBcClientId());
        // Copies the id set just above, so with bc client id X the row gets id X and billing id X.
        stationWithId.setBillingId(stationWithId.getId());
        // The DAO manager gets the insert as a callback. The callback's int result is whatever the
        // insertOne statement reports for the checked object.
        Station created = getDaoManager().createInStorage(stationWithId, new SimpleDaoMethod<Station>() {
            @Override
            public int execute(Station checkedDto) {
                return getMyBatisDao().insert("insertOne", checkedDto);
            }

        });

        return created;
    }

    /**
     * The update methods below differ only in the statement id. Each goes through
     * updateStationProperty, so the named statement decides which columns change.
     */
    @Override
    public Station updateAfterMigrate(Station station) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_AFTER_MIGRATE, station);
    }

    @Override
    public Station updateStationSyncTime(Station station) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_SYNC_TIME, station);
    }

    /**
     * Uses the versioned helper, so the statement gets expectedVersion next to the station.
     */
    @Override
    public Station updateStationHealth(Station station, long expectedVersion) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_HEALTH, station, expectedVersion);
    }

    @Override
    public Station updateStationInfo(Station station) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_INFO, station);
    }

    @Override
    public Station updateStationStatus(Station station) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_STATUS, station);
    }

    @Override
    public Station updateStationStatusAndHealth(Station station) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_STATUS_AND_HEALTH, station);

    }

    @Override
    public Station updateMirrorExclusion(Station station) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_MIRROR_EXCLUSION, station);
    }

    /**
     * Runs the single-station mirror-exclusion statement once per station through the DAO manager,
     * not as one bulk statement.
     */
    @Override
    public List<Station> batchUpdateMirrorExclusion(List<Station> stations) {
        return batchUpdateProperty(false, SQL_QUERY_UPDATE_ONE_STATION_MIRROR_EXCLUSION, stations);
    }

    /**
     * Sets one mirrorExclusion value for every id in a single update statement. It bypasses the
     * DAO manager and returns nothing, and a null list or value throws in ImmutableMap.of.
     */
    @Override
    public void batchUpdateMirrorExclusion(List<ByteString> stationIds, MirrorExclusion mirrorExclusion) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, stationIds, SQL_PARAM_MIRROR_EXCLUSION, mirrorExclusion);
        getMyBatisDao().update(SQL_QUERY_UPDATE_BATCH_MIRROR_EXCLUSION, parameters);
    }

    @Override
    public Station updateStationOverridePolicyComponents(Station station, long expectedVersion) {
        return updateStationProperty(SQL_QUERY_UPDATE_ONE_STATION_OVERRIDE_POLICY_COMPONENTS, station, expectedVersion);
    }

    @Override
    public List<Station> batchUpdateStationStatus(List<Station> stations) {
        return batchUpdateProperty(false, SQL_QUERY_UPDATE_ONE_STATION_STATUS, stations);
    }

    /**
     * timeRange tells the statement whether to filter by day. It is true when either bound is
     * positive: dayFrom 0 and dayTo 0 give false, while dayFrom 0 and dayTo 5 give true.
     */
    @Override
    public List<StationStatCounter> getTopCountInfectedStations(ByteString companyId, int topCounts, long dayFrom,
        long dayTo) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId,
            SQL_PARAM_TIME_RANGE, dayFrom > 0 || dayTo > 0, SQL_PARAM_TOP_COUNT, topCounts, SQL_PARAM_DAY_FROM,
            dayFrom, SQL_PARAM_DAY_TO, dayTo);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_TOP_COUNT_INFECTED_STATIONS, parameters);
    }

    /**
     * Turns the per-status counter rows into a map from status to count. Collectors.toMap throws
     * IllegalStateException if two rows share a status and NullPointerException on a null count.
     */
    @Override
    public Map<StationStatus, Integer> getStationStatusOverview(ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        final List<StationStatusCounter> stationStatusList = getMyBatisDao().selectList(SQL_QUERY_SELECT_STATION_STATUS_OVERVIEW_BY_COMPANY, parameters);
        return stationStatusList.stream()
            .collect(Collectors.toMap(StationStatusCounter::getStationStatus, StationStatusCounter::getCount));
    }

    /**
     * Wraps the statement in a VersionedDaoMethod. The DAO manager then calls execute with the
     * checked station and an expected version, and both go to the statement as obj and
     * expectedVersion.
     */
    private Station updateStationProperty(final String query, Station station, long expectedVersion) {
        Station updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<Station>() {

            @Override
            public int execute(Station checkedDto, long expectedVersion) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
                return getMyBatisDao().update(query, parameters);
            }
        });

        return updated;
    }

    /**
     * Non-versioned counterpart: the statement receives only the checked station under obj, and
     * the result of updateInStorage is returned unchanged.
     */
    private Station updateStationProperty(final String query, Station station) {
        Station updated = getDaoManager().updateInStorage(station, new SimpleDaoMethod<Station>() {

            @Override
            public int execute(Station checkedDto) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
                return getMyBatisDao().update(query, parameters);
            }
        });
        return updated;
    }

    /**
     * Updates each element separately and collects the results. Callers choose the statement and
     * whether the versioned or simple callback is used.
     */
    private <T extends Persistable> List<T> batchUpdateProperty(boolean versioned, final String query, List<T> stations) {
        // Sized to the input so each updated element can be appended without resizing.
        List<T> updatedStations = new ArrayList<>(stations.size());

        if (versioned) {
            for (T station : stations) {
                T updated = getDaoManager().updateInStorage(station, new VersionedDaoMethod<T>() {

                    @Override
                    public int execute(T checkedDto, long expectedVersion) {
                        ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
                        return getMyBatisDao().update(query, parameters);
                    }
                });
                updatedStations.add(updated);

            }
        } else {
            // Each station gets its own updateInStorage call in list order, and its result is
            // appended. The output therefore has one entry per input at the same index.
            for (T station : stations) {
                T updated = getDaoManager().updateInStorage(station, new SimpleDaoMethod<T>() {

                    @Override
                    public int execute(T checkedDto) {
                        ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
                        return getMyBatisDao().update(query, parameters);
                    }
                });
                updatedStations.add(updated);

            }
        }

        return updatedStations;
    }

    /**
     * Selects stations whose effective policy is in the given list, passed to the statement under
     * policyIdList.
     */
    @Override
    public List<Station> getByEffectivePolicyIdList(List<ByteString> policyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID_LIST, policyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_EFFECTIVE_POLICY_ID_LIST, parameters);
    }

    /**
     * Versioned update written as a lambda over the raw VersionedDaoMethod type. That is why
     * checkedDto is cast to Station both before params() and on the returned value.
     */
    @Override
    public Station updateEffectivePolicy(Station station) {

        return (Station) getDaoManager().updateInStorage(station,
            (VersionedDaoMethod) (checkedDto, expectedVersion) -> getMyBatisDao().update(SQL_QUERY_UPDATE_EFFECTIVE_POLICY,
                params((Station) checkedDto, expectedVersion)));
    }

    /**
     * Delegates to the inherited daoManager with a mapping named AvViewMap to AvView. The lambda
     * runs the company-scoped select for whatever query parameter the manager hands it.
     */
    @Override
    public List<AvView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        MappingConfiguration mappingConfiguration = new MappingConfiguration("AvViewMap",
            AvView.class);

        return daoManager.processCustomObjectDataConstrainedQuery(getMyBatisDao(), query, mappingConfiguration,
            param -> {
                Map<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query",
                    param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_AV_VIEW_BY_COMPANY_AND_CONSTRAINT, parameters);
            });
    }

    /**
     * Loads the AV view of one station, keyed by id.
     */
    @Override
    public AvView getViewByStationId(ByteString id) {
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_AV_VIEW,
            ImmutableMap.of("id", id));
    }

    /**
     * Builds the obj and expectedVersion map the versioned effective-policy update sends to its
     * statement.
     */
    private Map<String, Object> params(Station checkedDto, long expectedVersion) {
        return ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
    }

    /**
     * Looks up one station by company and name, restricted to the two migration statuses, imported
     * and pending, passed as the statuses list.
     */
    @Override
    public Station getMigratingStation(ByteString companyId, String name) {
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_MIGRATING_STATION,
            ImmutableMap.of("companyId", companyId, SQL_PARAM_NAME, name,
                SQL_PARAM_STATUSES, Arrays.asList(StationStatus.MIGRATION_IMPORTED, StationStatus.MIGRATION_PENDING)));
    }
}
