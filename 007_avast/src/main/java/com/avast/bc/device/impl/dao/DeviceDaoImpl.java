/*
 * Reads and writes device records through named MyBatis statements, building for each call a
 * parameter map whose keys must match the names the mapper statements read. Plain lookups and
 * counts call the inherited MyBatis DAO directly. Paged and filtered listings instead give the
 * DaoManager a fetcher callback, which it calls with a ConstrainedParam built from the
 * ConstrainedQuery. Every write goes through DaoManager.updateInStorage, with either a simple
 * callback or a versioned callback that also receives the expected version. Queries that return
 * device ids get them back as strings and turn each into a ByteString with IdUtil. Most parameter
 * maps are Guava ImmutableMaps, so a null argument placed in one throws NullPointerException
 * before any statement runs.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceDetailView;
import com.avast.bc.device.model.DeviceExportRecord;
import com.avast.bc.device.model.DeviceHealth;
import com.avast.bc.device.model.DeviceHealthReport;
import com.avast.bc.device.model.DeviceHealthReportDbEntity;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.device.model.DeviceView;
import com.avast.bc.device.model.PatchDeviceView;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, Device> implements DeviceDao {

    /**
     * Statement ids for the mapper namespace returned by fetchNamespace; each must match a
     * statement id in that mapper exactly, or the call fails when it runs.
     */
    private static final String SQL_QUERY_BY_DEVICE_IDS = "getByIds";
    private static final String SQL_QUERY_BY_COMPANY_ID = "getByCompany";
    private static final String SQL_QUERY_BY_DEVICE_POLICY_ID = "getByDevicePolicy";

    /**
     * Parameter keys read by the mapper statements. "companyId", "query", "obj" and
     * "expectedVersion" are written as literals inside the methods instead of as constants here.
     */
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_DEVICE_ID = "deviceId";
    private static final String SQL_PARAM_DEVICE_POLICY_ID = "devicePolicyId";
    private static final String SQL_PARAM_RESTART_REQUIRED = "restartRequired";

    private static final String SQL_QUERY_UPDATE_RESTART_IS_REQUIRED = "updateRestartRequiredFlag";
    private static final String SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_CONSTRAINT = "selectCountByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_PATCH_CONSTRAINT = "selectCountByCompanyAndPatchConstraint";
    private static final String SQL_QUERY_SELECT_COUNT_ALIVE_BY_COMPANY = "selectCountAliveByCompany";
    private static final String SQL_QUERY_SELECT_COUNT_UNSUPPORTED_BY_COMPANY = "selectCountUnsupportedByCompany";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT = "selectViewByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_PATCH_CONSTRAINT = "selectViewByCompanyAndPatchConstraint";
    private static final String SQL_QUERY_SELECT_COUNT_BY_COMPANY = "selectCountByCompany";
    private static final String SQL_QUERY_SELECT_DETAIL_VIEW_BY_DEVICE_ID = "selectDetailViewByDeviceId";
    private static final String SQL_QUERY_SELECT_IDS_BY_GROUP_IDS = "getIdsByGroupIds";
    private static final String SQL_QUERY_SELECT_BY_GROUP_IDS = "getByGroupIds";
    private static final String SQL_QUERY_SELECT_DEVICE_HEALTH_REPORT = "getDeviceHealthReport";
    private static final String SQL_QUERY_SELECT_IDS_BY_DAYS_NOT_SEEN_WITHOUT_RISK_CHECK = "selectIdsByDaysNotSeenAndWithoutRiskCheck";
    private static final String SQL_QUERY_SELECT_IDS_BY_OS_WITHOUT_RISK_CHECK = "selectIdsByOsAndWithoutRiskCheck";
    private static final String SQL_QUERY_SELECT_IDS_BY_RISK_CHECK_WITHOUT_OS = "selectIdsByRiskCheckAndWithoutOs";
    private static final String SQL_QUERY_SELECT_IDS_WITH_EXPIRED_LICENSE_WITHOUT_RISK_CHECK = "selectIdsWithExpiredLicenseWithoutRiskCheck";
    private static final String SQL_QUERY_SELECT_IDS_WITHOUT_EXPIRED_LICENSE_WITH_RISK_CHECK = "selectIdsWithoutExpiredLicenseWithRiskCheck";
    private static final String SQL_QUERY_SELECT_MIGRATING_DEVICE = "selectMigratingDevice";
    private static final String SQL_QUERY_FIND_BY_COMPANY_ID_AND_DEVICE_ID_IN_AND_PLATFORM_IN =
        "findByCompanyIdAndDeviceIdInAndPlatformIn";

    private static final String SQL_QUERY_COUNT_BY_COMPANY_AND_STATUS = "countByCompanyAndStatus";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_DEPRECATED_OS_LIST = "selectByCompanyAndDeprecatedOsList";

    private static final String SQL_QUERY_UPDATE_ONE_DEVICE_LABEL = "updateOneDeviceLabel";
    private static final String SQL_QUERY_UPDATE_ONE_DEVICE_GROUP = "updateOneDeviceGroup";
    private static final String SQL_QUERY_UPDATE_ONE_DEVICE_HEALTH = "updateOneDeviceHealth";
    private static final String SQL_QUERY_UPDATE_ASSIGNED_POLICY = "updateAssignedPolicy";
    private static final String SQL_QUERY_UPDATE_ONE_DEVICE_LAST_SEEN = "updateOneDeviceLastSeen";
    private static final String SQL_QUERY_DEVICE_EXPORT = "deviceExport";

    private static final String SQL_PARAM_STATUS = "status";
    private static final String SQL_PARAM_PLATFORM = "platform";
    private static final String SQL_PARAM_WITH_ANY_RISK_CHECK = "withAnyRiskCheck";
    private static final String SQL_PARAM_WITH_ANY_MUTED_RISK_CHECK = "withAnyMutedRiskCheck";
    private static final String SQL_PARAM_RISK_CHECK_TYPE = "riskCheckType";
    private static final String SQL_PARAM_RISK_CHECK_TYPES = "riskCheckTypes";
    private static final String SQL_PARAM_DAYS_NOT_SEEN = "daysNotSeen";
    private static final String SQL_PARAM_OS_LIST = "osList";
    private static final String SQL_PARAM_PLATFORM_LIST = "platformList";
    private static final String SQL_PARAM_SERVICE_STATUS = "serviceStatus";
    private static final String SQL_PARAM_ENDPOINT_SERVICE = "endpointService";
    private static final String SQL_PARAM_DEVICE_NAME = "deviceName";
    private static final String SQL_PARAM_STATUS_LIST = "statusList";

    /**
     * The constant's name and its key differ; the key "editionList" is what the mapper reads, and
     * getParamsForConstrainedQuery fills it from the product code list.
     */
    private static final String SQL_PARAM_EXISTS_PRODUCT_CODE = "editionList";
    private static final String SQL_PARAM_DEPRECATED_OS_LIST = "deprecatedOsList";

    /**
     * Result maps handed to the DaoManager with the two constrained view queries, one for each
     * view type.
     */
    private static final MappingConfiguration DEVICE_VIEW_WITH_PRODUCT_CODES_MAP =
        new MappingConfiguration("DeviceViewWithProductsMap", DeviceView.class);

    private static final MappingConfiguration PATCH_DEVICE_VIEW_CONSTRAINED_MAP =
        new MappingConfiguration("DevicePatchViewConstrainedQueryMap", PatchDeviceView.class);


    /**
     * Creates the device DAO.
     *
     * @param myBatisConfiguration MyBatis configuration
     * @param daoManager           DAO manager used for storage operations
     * @param transactionClient    transaction client
     */
    @Inject
    public DeviceDaoImpl(final MyBatisConfiguration myBatisConfiguration, final DaoManager<ByteString> daoManager,
        final TransactionClient transactionClient) {
        super(Device.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Names the mapper namespace that the statement ids in this class are looked up in, so
        // renaming it means changing the mapper too.
        return "com.avast.bc.datastorage.mybatis.mapper.DeviceMapper";
    }

    @Override
    public List<Device> getByIds(Collection<ByteString> deviceIds) {
        // An empty id collection returns an immutable empty list without running the statement, so
        // callers must not add to the result.
        if (deviceIds.isEmpty()) {
            return Collections.emptyList();
        }

        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, deviceIds);
        return getMyBatisDao().selectList(SQL_QUERY_BY_DEVICE_IDS, parameters);
    }

    @Override
    public List<Device> getByCompany(final ByteString companyId) {
        // Unlike most keys, "companyId" is a literal here and in every other method that uses it,
        // so changing the mapper's key name means editing each method.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_BY_COMPANY_ID, parameters);
    }

    @Override
    public List<Device> getByDevicePolicy(final ByteString devicePolicyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_POLICY_ID, devicePolicyId);
        return getMyBatisDao().selectList(SQL_QUERY_BY_DEVICE_POLICY_ID, parameters);
    }

    @Override
    public int updateRestartRequiredFlag(final ByteString deviceId, final Boolean restartRequired) {
        // Both values go into an ImmutableMap, so a null restartRequired throws
        // NullPointerException instead of writing null. The result is the update count from the
        // statement.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId,
            SQL_PARAM_RESTART_REQUIRED, restartRequired);
        return getMyBatisDao().update(SQL_QUERY_UPDATE_RESTART_IS_REQUIRED, parameters);
    }

    @Override
    public int getCountByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery query) {
        // The fetcher only supplies the count statement; the DaoManager turns the ConstrainedQuery
        // into the ConstrainedParam passed in as param, which the mapper reads under the key
        // "query".
        final ConstrainedQueryCountFetcher<Device> fetcher = param -> {
            final ImmutableMap<String, Object> parameters =
                ImmutableMap.of("companyId", companyId, "query", param);
            return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_CONSTRAINT, parameters);
        };

        return getDaoManager().processCountConstrainedQuery(getMyBatisDao(), query, fetcher);
    }

    @Override
    public int getCountByCompanyAndStatus(final ByteString companyId, final DeviceStatus status) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId",
            companyId,
            SQL_PARAM_STATUS,
            status);
        return getMyBatisDao().selectOne(SQL_QUERY_COUNT_BY_COMPANY_AND_STATUS, parameters);
    }

    @Override
    public int getCountByCompanyAndPlatform(final ByteString companyId, final DevicePlatform platform) {
        // Turns the platform into a single string equality filter on the "platform" field and
        // reuses the constrained count, so platform X counts the company's devices whose platform
        // equals "X". A null platform fails at toString.
        final Filter filter = Filter
            .newBuilder()
            .withComparison(FilterComparison.EQUAL)
            .withField(SQL_PARAM_PLATFORM)
            .withType(FilterType.STRING)
            .withValue(platform.toString())
            .build();
        final ConstrainedQuery query = ConstrainedQuery.newBuilder().withFilterAsList(Collections.singletonList(filter)).build();
        return getCountByCompanyAndConstraint(companyId, query);
    }

    @Override
    public int getCountAliveByCompany(final ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId",
            companyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_ALIVE_BY_COMPANY, parameters);
    }

    @Override
    public int getUnsupportedByCompany(final ByteString companyId) {
        // Counts with only the company id; the statement decides what "unsupported" means.
        return getMyBatisDao().selectOne(
            SQL_QUERY_SELECT_COUNT_UNSUPPORTED_BY_COMPANY,
            ImmutableMap.of("companyId", companyId));
    }

    @Override
    public ConstrainedQueryResult<DeviceView> getViewByCompanyAndConstraint(
        ByteString companyId,
        ConstrainedQuery query,
        Boolean withAnyRiskCheck,
        Boolean withAnyMutedRiskCheck,
        RiskCheckType riskCheckType,
        List<String> productCodeList) {

        // The fetcher gives the DaoManager three callbacks. Page data and the filtered count are
        // built from the same parameter map, so the optional filters affect both alike, while the
        // total count gets only the company id.
        final ConstrainedQueryFetcher<DeviceView> fetcher = new ConstrainedQueryFetcher<DeviceView>() {
            @Override
            public List<DeviceView> getData(final ConstrainedParam param) {
                final Map<String, Object> parameters =
                    getParamsForConstrainedQuery(param, companyId, withAnyRiskCheck, withAnyMutedRiskCheck, riskCheckType,
                        productCodeList);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(final ConstrainedParam param) {
                final Map<String, Object> parameters =
                    getParamsForConstrainedQuery(param, companyId, withAnyRiskCheck, withAnyMutedRiskCheck, riskCheckType,
                        productCodeList);
                // Reuses the statement behind getCountByCompanyAndConstraint, but with the
                // optional risk check and product code keys also present in the map.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getTotalCount() {
                // The company id itself is the parameter object here rather than a map, so the
                // statement reads it as a single value.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY, companyId);
            }
        };

        return getDaoManager()
            .processCustomObjectConstrainedQuery(getMyBatisDao(), query, DEVICE_VIEW_WITH_PRODUCT_CODES_MAP, fetcher, true);
    }

    /**
     * Builds a mutable map because the optional keys are only sometimes present. The mapper can
     * then test whether a key exists, and an absent key means that filter is not applied.
     */
    private Map<String, Object> getParamsForConstrainedQuery(final ConstrainedParam param, final ByteString companyId,
        final Boolean withAnyRiskCheck, final Boolean withAnyMutedRiskCheck, final RiskCheckType riskCheckType,
        final List<String> productCodeList) {
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("companyId", companyId);
        parameters.put("query", param);

        // A false flag is treated like null and leaves the key out, so the statement can only be
        // told to require a risk check, never to exclude one.
        if (withAnyRiskCheck != null && withAnyRiskCheck) {
            parameters.put(SQL_PARAM_WITH_ANY_RISK_CHECK, withAnyRiskCheck);
        }

        if (withAnyMutedRiskCheck != null && withAnyMutedRiskCheck) {
            parameters.put(SQL_PARAM_WITH_ANY_MUTED_RISK_CHECK, withAnyMutedRiskCheck);
        }

        if (riskCheckType != null) {
            parameters.put(SQL_PARAM_RISK_CHECK_TYPE, riskCheckType);
        }

        // productCodeList must not be null, because isEmpty is called on it. An empty list leaves
        // "editionList" out, while ["A"] with both flags false and no risk check type gives the
        // keys companyId, query and editionList.
        if (!productCodeList.isEmpty()) {
            parameters.put(SQL_PARAM_EXISTS_PRODUCT_CODE, productCodeList);
        }

        return parameters;
    }

    @Override
    public ConstrainedQueryResult<PatchDeviceView> getViewByCompanyAndPatchConstraint(
        ByteString companyId, ConstrainedQuery query) {

        // Same three-callback shape as the device view listing, but with patch statements, no
        // optional filters, and the patch result map.
        final ConstrainedQueryFetcher<PatchDeviceView> fetcher = new ConstrainedQueryFetcher<PatchDeviceView>() {
            @Override
            public List<PatchDeviceView> getData(final ConstrainedParam param) {
                final Map<String, Object> parameters =
                    ImmutableMap.of("companyId", companyId, "query", param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_PATCH_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(final ConstrainedParam param) {
                final Map<String, Object> parameters =
                    ImmutableMap.of("companyId", companyId, "query", param);
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY_AND_PATCH_CONSTRAINT, parameters);
            }

            @Override
            public int getTotalCount() {
                // The total shares the plain company count with the device view listing, so only
                // the data and the filtered count differ between the two listings.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY, companyId);
            }
        };

        return getDaoManager()
            .processCustomObjectConstrainedQuery(getMyBatisDao(), query, PATCH_DEVICE_VIEW_CONSTRAINED_MAP, fetcher,
                true);
    }

    @Override
    public DeviceDetailView selectDetailViewByDeviceId(final ByteString id) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_VIEW_BY_DEVICE_ID, parameters);
    }

    @Override
    public Device updateDeviceLabel(final Device device) {
        // The single-item property updates all go through updateDeviceProperty, which takes no
        // version check and instead stamps a new version on the device.
        return updateDeviceProperty(SQL_QUERY_UPDATE_ONE_DEVICE_LABEL, device);
    }

    @Override
    public Device updateDeviceGroup(final Device device) {
        return updateDeviceProperty(SQL_QUERY_UPDATE_ONE_DEVICE_GROUP, device);
    }

    @Override
    public Collection<Device> batchUpdateDeviceGroup(final Collection<Device> devices) {
        // The batch path is versioned: it sends the same statement as updateDeviceGroup plus an
        // "expectedVersion" key, whereas the single-device path sends only "obj".
        return batchUpdateProperty(true, SQL_QUERY_UPDATE_ONE_DEVICE_GROUP, devices);
    }

    @Override
    public List<ByteString> getDeviceIdsByGroupIds(final ByteString companyId, final Collection<ByteString> groupIds) {
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_ID_LIST, groupIds);

        // The statement returns ids as strings, and each one is turned into a ByteString in the
        // order the rows came back.
        final List<String> stringUUIDs = getMyBatisDao().selectList(SQL_QUERY_SELECT_IDS_BY_GROUP_IDS, parameters);
        return stringUUIDs.stream().map(IdUtil::idAsByteString).collect(Collectors.toList());
    }

    @Override
    public List<Device> getByGroupIds(final ByteString companyId, final Collection<ByteString> groupIds) {
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_ID_LIST, groupIds);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GROUP_IDS, parameters);
    }

    @Override
    public Device updateDeviceHealth(final Device device) {
        return updateDeviceProperty(SQL_QUERY_UPDATE_ONE_DEVICE_HEALTH, device);
    }

    @Override
    public Device updateLastSeen(final Device device) {
        return updateDeviceProperty(SQL_QUERY_UPDATE_ONE_DEVICE_LAST_SEEN, device);
    }

    @Override
    public DeviceHealthReport getDeviceHealthReportByCompanyId(final ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        final List<DeviceHealthReportDbEntity> dbQueryResults =
            getMyBatisDao().selectList(SQL_QUERY_SELECT_DEVICE_HEALTH_REPORT, parameters);

        // Rows with a null health or count are dropped first, because Collectors.toMap throws on
        // null values. A health value with no row simply has no entry, not a zero. Two rows with
        // the same health would make toMap throw IllegalStateException.
        final Map<DeviceHealth, Integer> mapResult = dbQueryResults
            .stream()
            .filter(f -> f.getDeviceHealth() != null && f.getDeviceCount() != null)
            .collect(Collectors.toMap(DeviceHealthReportDbEntity::getDeviceHealth, DeviceHealthReportDbEntity::getDeviceCount));

        return new DeviceHealthReport(companyId, mapResult);
    }

    @Override
    public Device updateAssignedPolicy(Device device) {
        // Versioned update: the DaoManager supplies the expected version, and params puts it next
        // to the device under "expectedVersion" for the statement.
        return getDaoManager().updateInStorage(device, (VersionedDaoMethod<Device>) (dto, version) -> getMyBatisDao()
            .update(SQL_QUERY_UPDATE_ASSIGNED_POLICY, params(dto, version)));
    }

    @Override
    public List<Device> updateAssignedPolicy(final List<Device> devices) {
        // Devices are updated one at a time, each through its own updateInStorage call, and
        // results keep the input order. An exception stops the loop after the earlier devices have
        // already been written.
        final List<Device> result = new ArrayList<>();
        for (final Device device : devices) {
            result.add(updateAssignedPolicy(device));
        }

        return result;
    }

    @Override
    public List<Device> findByCompanyIdAndDeviceIdInAndPlatformIn(ByteString companyId, Collection<ByteString> deviceIds,
        Collection<DevicePlatform> platforms) {

        Map<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_ID_LIST, deviceIds, SQL_PARAM_PLATFORM_LIST,
                platforms);

        // Company id, device ids and platforms are all bound together, so the statement can
        // restrict by each of them. None of the collections is checked for emptiness first.
        return myBatisDao.selectList(SQL_QUERY_FIND_BY_COMPANY_ID_AND_DEVICE_ID_IN_AND_PLATFORM_IN, parameters);
    }

    @Override
    public List<DeviceExportRecord> selectDevicesForExport(ByteString companyId) {
        Map<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_STATUS, DeviceStatus.ACTIVE);

        return myBatisDao.selectList(SQL_QUERY_DEVICE_EXPORT, parameters);
    }

    @Override
    public List<ByteString> getDeviceIdsOfInactiveDevicesWithoutRiskCheck(ByteString companyId, int daysNotSeen,
        Collection<RiskCheckType> riskCheckTypes) {
        // daysNotSeen is passed through as given, together with the collection of risk check
        // types.
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_DAYS_NOT_SEEN, daysNotSeen,
                SQL_PARAM_RISK_CHECK_TYPES, riskCheckTypes);

        final List<String> stringUUIDs =
            getMyBatisDao().selectList(SQL_QUERY_SELECT_IDS_BY_DAYS_NOT_SEEN_WITHOUT_RISK_CHECK, parameters);
        return stringUUIDs.stream().map(IdUtil::idAsByteString).collect(Collectors.toList());
    }

    @Override
    public List<ByteString> getDeviceIdsByOsWithoutRiskCheck(final ByteString companyId, final Collection<DeviceOs> osList,
        final RiskCheckType riskCheckType) {
        // Only the ids of the DeviceOs values reach the statement. This method and
        // getDeviceIdsByRiskCheckWithoutOs build the same map and differ only in the statement
        // they run.
        final List<String> osIdList = osList.stream().map(DeviceOs::getId).collect(Collectors.toList());
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_OS_LIST, osIdList, SQL_PARAM_RISK_CHECK_TYPE,
                riskCheckType);

        final List<String> stringUUIDs = getMyBatisDao().selectList(SQL_QUERY_SELECT_IDS_BY_OS_WITHOUT_RISK_CHECK, parameters);
        return stringUUIDs.stream().map(IdUtil::idAsByteString).collect(Collectors.toList());
    }

    @Override
    public List<ByteString> getDeviceIdsByRiskCheckWithoutOs(final ByteString companyId, final RiskCheckType riskCheckType,
        final Collection<DeviceOs> osList) {
        final List<String> osIdList = osList.stream().map(DeviceOs::getId).collect(Collectors.toList());
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_OS_LIST, osIdList, SQL_PARAM_RISK_CHECK_TYPE,
                riskCheckType);

        final List<String> stringUUIDs = getMyBatisDao().selectList(SQL_QUERY_SELECT_IDS_BY_RISK_CHECK_WITHOUT_OS, parameters);
        return stringUUIDs.stream().map(IdUtil::idAsByteString).collect(Collectors.toList());
    }

    /**
     * Takes no expected version. Inside the callback it writes a new version onto the caller's
     * device before running the statement. For example, a stored version of 1000 with the clock at
     * 900 becomes 1001, and with the clock at 5000 it becomes 5000.
     */
    private Device updateDeviceProperty(final String query, final Device device) {
        return getDaoManager()
            .updateInStorage(
                device,
                (SimpleDaoMethod<Device>) checkedDto -> {
                    // version always grows, even when the clock has not moved past the stored version
                    device.setVersion(Math.max(System.currentTimeMillis(), device.getVersion() + 1L));
                    // The statement gets checkedDto, the object the DaoManager hands back, not the
                    // original device argument.
                    final ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
                    return getMyBatisDao().update(query, parameters);
                });
    }

    /**
     * Each item gets its own updateInStorage call and its own statement, not a single batch
     * statement. The flag picks the callback type for the whole collection: versioned adds an
     * "expectedVersion" key, and unversioned sends only the object.
     */
    private <T extends Persistable> Collection<T> batchUpdateProperty(final boolean versioned, final String query,
        final Collection<T> devices) {
        // The result list is sized to the input and filled in iteration order with whatever
        // updateInStorage returns for each item.
        final List<T> updatedDevices = new ArrayList<>(devices.size());

        if (versioned) {
            for (final T device : devices) {
                final T updated = getDaoManager()
                    .updateInStorage(
                        device,
                        (VersionedDaoMethod<T>) (checkedDto, expectedVersion) -> {
                            final ImmutableMap<String, Object> parameters =
                                ImmutableMap.of("obj", checkedDto, "expectedVersion",
                                    expectedVersion);
                            return getMyBatisDao().update(query, parameters);
                        });
                updatedDevices.add(updated);
            }
        } else {
            for (final T device : devices) {
                final T updated = getDaoManager().updateInStorage(
                    device,
                    (SimpleDaoMethod<T>) checkedDto -> {
                        final ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
                        return getMyBatisDao().update(query, parameters);
                    });
                updatedDevices.add(updated);
            }
        }

        return updatedDevices;
    }

    /**
     * Shared by the versioned policy update; its keys must match the ones the batch versioned
     * callback uses for the same kind of statement.
     */
    private Map<String, Object> params(final Device checkedDto, final long expectedVersion) {
        return ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
    }

    @Override
    public List<ByteString> getDeviceIdsWithExpiredLicenseWithoutRiskCheck(final ByteString companyId,
        final ServiceStatus serviceStatus,
        final RiskCheckType riskCheckType) {
        // riskCheckType is read twice, once as itself and once through getService for
        // "endpointService", so a null risk check type throws before the map is built.
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_SERVICE_STATUS, serviceStatus,
                SQL_PARAM_RISK_CHECK_TYPE, riskCheckType, SQL_PARAM_ENDPOINT_SERVICE, riskCheckType.getService());

        final List<String> stringUUIDs =
            getMyBatisDao().selectList(SQL_QUERY_SELECT_IDS_WITH_EXPIRED_LICENSE_WITHOUT_RISK_CHECK, parameters);
        return stringUUIDs.stream().map(IdUtil::idAsByteString).collect(Collectors.toList());
    }

    @Override
    public List<ByteString> getDeviceIdsWithoutExpiredLicenseWithRiskCheck(final ByteString companyId,
        final ServiceStatus serviceStatus, final RiskCheckType riskCheckType) {
        // Same parameters as the expired-license query above; only the statement id differs, and
        // it selects the opposite combination.
        final ImmutableMap<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_SERVICE_STATUS, serviceStatus,
                SQL_PARAM_RISK_CHECK_TYPE, riskCheckType, SQL_PARAM_ENDPOINT_SERVICE, riskCheckType.getService());

        final List<String> stringUUIDs =
            getMyBatisDao().selectList(SQL_QUERY_SELECT_IDS_WITHOUT_EXPIRED_LICENSE_WITH_RISK_CHECK, parameters);
        return stringUUIDs.stream().map(IdUtil::idAsByteString).collect(Collectors.toList());
    }

    @Override
    public Device getMigratingDevice(final ByteString companyId, final String name) {
        // Looks up a device by company and name among the two migration statuses only. The result
        // comes from selectOne, so the statement is expected to match at most one device.
        Map<String, Object> parameters =
            ImmutableMap.of("companyId", companyId, SQL_PARAM_DEVICE_NAME, name, SQL_PARAM_STATUS_LIST,
                Arrays.asList(DeviceStatus.MIGRATION_PENDING, DeviceStatus.MIGRATION_IMPORTED));

        return myBatisDao.selectOne(SQL_QUERY_SELECT_MIGRATING_DEVICE, parameters);
    }

    @Override
    public List<Device> getByCompanyAndOsList(ByteString companyId, List<DeviceOs> deprecatedOsList) {
        // An empty OS list returns a new mutable list without a query, unlike getByIds, which
        // returns an immutable empty list.
        if (deprecatedOsList.isEmpty()) {
            return new ArrayList<>();
        }

        // Unlike the other OS queries, this binds the DeviceOs values themselves rather than their
        // ids, so the mapper reads them as objects.
        return myBatisDao.selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_DEPRECATED_OS_LIST, ImmutableMap.of(
            "companyId", companyId,
            SQL_PARAM_DEPRECATED_OS_LIST, deprecatedOsList));
    }
}
