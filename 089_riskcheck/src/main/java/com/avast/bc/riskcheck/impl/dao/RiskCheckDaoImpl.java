/*
 * Implements the risk check DAO on top of MyBatis: each method packs its arguments into a map
 * whose keys are the SQL_PARAM names and runs a named statement from the mapper namespace given by
 * fetchNamespace, while basic CRUD comes from the generic base class. Queries that return device
 * IDs get them back as strings and turn them into ByteString values with IdUtil. Methods that use
 * Guava ImmutableMap reject null values when the map is built, while the HashMap-based methods
 * check their arguments with ArgumentAssertion first and can leave out optional keys. Several
 * public methods share one statement and differ only in which keys they supply.
 */
package com.avast.bc.riskcheck.impl.dao;

import com.avast.bc.riskcheck.model.RiskCheck;
import com.avast.bc.riskcheck.model.RiskCheckOverview;
import com.avast.bc.riskcheck.model.RiskCheckType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.PlainAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.time.Period;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * {@link RiskCheckDao} implementation
 */
@Named
public class RiskCheckDaoImpl extends PlainAbstractCrudDao<UUID, RiskCheck> implements RiskCheckDao {

    /**
     * Statement ids are short names and only work together with the namespace returned by
     * fetchNamespace, so renaming one means renaming the matching mapper statement too.
     */
    private static final String SQL_QUERY_SELECT_BY_DEVICE_ID_AND_TYPE = "selectByDeviceIdAndType";

    private static final String SQL_QUERY_SELECT_BY_DEVICE_ID = "selectByDeviceId";

    private static final String SQL_QUERY_SELECT_BY_DEVICE_IDS_AND_TYPE = "selectByDeviceIdsAndType";

    private static final String SQL_QUERY_SELECT_RISK_CHECK_OVERVIEWS_BY_COMPANY = "selectRiskCheckOverviewsByCompany";

    /**
     * Used by getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending, which also passes a muted value
     * to this statement.
     */
    private static final String SQL_QUERY_SELECT_DEVICE_IDS_BY_COMPANY_ID_AND_TYPE_AND_NOT_PENDING =
            "selectDeviceIdsByCompanyIdAndTypeAndNotPending";

    private static final String SQL_QUERY_SELECT_DEVICE_IDS_BY_COMPANY_ID_AND_TYPE =
            "selectDeviceIdsByCompanyIdAndType";

    private static final String SQL_QUERY_SELECT_DEVICE_IDS_WITH_EXPIRED_RISK_CHECK_MUTE =
            "selectDeviceIdsWithExpiredRiskCheckMute";

    private static final String SQL_QUERY_DELETE_BY_DEVICE_IDS_AND_TYPE = "deleteByDeviceIdsAndType";

    /**
     * Used by deleteByDeviceIds.
     */
    private static final String SQL_QUERY_DELETE_BY_DEVICE_ID_LIST = "deleteByDeviceIdList";

    private static final String SQL_QUERY_DELETE_BY_COMPANY_ID = "deleteByCompanyId";

    /**
     * Shared by all three batchUpdateMuted overloads, each of which supplies a different set of
     * parameter keys.
     */
    private static final String SQL_QUERY_BATCH_UPDATE_MUTED = "batchUpdateMuted";

    private static final String SQL_QUERY_BATCH_UPDATE_PENDING = "batchUpdatePending";

    /**
     * Shared by all three deleteNotMutedAndNotPending overloads: one passes device IDs and type,
     * one company ID and type, and one device IDs only.
     */
    private static final String SQL_QUERY_DELETE_NOT_MUTED_AND_NOT_PENDING = "deleteNotMutedAndNotPending";

    private static final String SQL_QUERY_DELETE_PENDING_LONGER_THAN = "deletePendingLongerThan";

    private static final String SQL_QUERY_UNMUTE_RISK_CHECKS_WITH_EXPIRED_MUTE = "unmuteRiskChecksWithExpiredMute";

    /**
     * Parameter keys must match the property names the mapper statements refer to, because the
     * maps built below are the only thing handed to MyBatis.
     */
    private static final String SQL_PARAM_DEVICE_ID = "deviceId";

    private static final String SQL_PARAM_RISK_CHECK_TYPE = "type";

    private static final String SQL_PARAM_DEVICE_IDS_LIST = "deviceIds";

    private static final String SQL_PARAM_MUTED_UNTIL = "mutedUntil";

    private static final String SQL_PARAM_COMPANY_ID = "companyId";

    private static final String SQL_PARAM_PENDING = "pending";

    /**
     * Used in two roles: as a filter value in the device ID query, and in batchUpdateMuted as the
     * flag value, derived from whether mutedUntil is present.
     */
    private static final String SQL_PARAM_MUTED = "muted";

    /**
     * Holds an Instant computed in deletePendingForTooLong, not a day count.
     */
    private static final String SQL_PARAM_PENDING_TIME_LIMIT = "pendingTimeLimit";

    @Inject
    public RiskCheckDaoImpl(MyBatisConfiguration myBatisConfiguration,
                            DaoManager<UUID> daoManager,
                            TransactionClient transactionClient) {
        // Passes the entity class so that the inherited CRUD operations know which type they map.
        super(RiskCheck.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Changing this string moves every statement lookup in the class, inherited CRUD included,
        // to another mapper.
        return "com.avast.bc.datastorage.mybatis.mapper.RiskCheckRepositoryMapper";
    }

    @Override
    public Optional<RiskCheck> getByDeviceIdAndType(ByteString deviceId, RiskCheckType riskCheckType) {
        // ImmutableMap.of throws a NullPointerException if deviceId or riskCheckType is null,
        // before any query runs.
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId, SQL_PARAM_RISK_CHECK_TYPE,
                riskCheckType);
        // When no row matches, selectOne yields null and Optional.ofNullable turns that into an
        // empty Optional.
        return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_DEVICE_ID_AND_TYPE, params));
    }

    @Override
    public Collection<RiskCheck> getByDeviceId(ByteString deviceId) {
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_DEVICE_ID, deviceId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_DEVICE_ID, params);
    }

    @Override
    public Collection<RiskCheck> getByDeviceIdsAndType(Collection<ByteString> deviceIDs, RiskCheckType type) {
        // A null or empty collection is rejected here, so the statement is never run with an empty
        // device list.
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIDs, "collection of device ids");
        ArgumentAssertion.mustNotBeNull(type, "risk check type");

        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_DEVICE_IDS_LIST, deviceIDs,
                SQL_PARAM_RISK_CHECK_TYPE, type);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_DEVICE_IDS_AND_TYPE, params);
    }

    @Override
    public Collection<ByteString> getDeviceIdsByCompanyIdAndTypeAndMutedAndNotPending(ByteString companyId,
                                                                                      RiskCheckType type,
                                                                                      boolean muted) {
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId,
                SQL_PARAM_RISK_CHECK_TYPE, type,
                SQL_PARAM_MUTED, muted);
        // The statement returns device IDs as strings, so the list is typed as String and
        // converted afterwards.
        List<String> devices = getMyBatisDao().selectList(
                SQL_QUERY_SELECT_DEVICE_IDS_BY_COMPANY_ID_AND_TYPE_AND_NOT_PENDING, params);
        // Each string becomes a ByteString via IdUtil and the result keeps the order of the rows;
        // an empty result gives an empty list.
        return devices.stream()
                .map(IdUtil::idAsByteString)
                .collect(Collectors.toList());
    }

    @Override
    public Collection<ByteString> getDeviceIdsByCompanyIdAndType(ByteString companyId, RiskCheckType type) {
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_RISK_CHECK_TYPE, type);
        List<String> devices = getMyBatisDao().selectList(SQL_QUERY_SELECT_DEVICE_IDS_BY_COMPANY_ID_AND_TYPE,
                params);
        return devices.stream()
                .map(IdUtil::idAsByteString)
                .collect(Collectors.toList());
    }

    @Override
    public Collection<ByteString> getDeviceIdsWithExpiredRiskCheckMute(ByteString companyId) {
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId);
        List<String> devices = getMyBatisDao().selectList(SQL_QUERY_SELECT_DEVICE_IDS_WITH_EXPIRED_RISK_CHECK_MUTE,
                params);
        return devices.stream()
                .map(IdUtil::idAsByteString)
                .collect(Collectors.toList());
    }

    @Override
    public Collection<RiskCheckOverview> getRiskCheckOverviewsByCompany(ByteString companyId) {
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RISK_CHECK_OVERVIEWS_BY_COMPANY, params);
    }

    @Override
    public int deleteByDeviceIds(Collection<ByteString> deviceIds) {
        // Unlike the overloads with ArgumentAssertion, an empty collection is not rejected here
        // and goes to the statement as it is; only a null collection fails, inside
        // ImmutableMap.of.
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_DEVICE_IDS_LIST, deviceIds);
        return getMyBatisDao().delete(SQL_QUERY_DELETE_BY_DEVICE_ID_LIST, params);
    }

    @Override
    public int deleteByCompanyId(ByteString companyId) {
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId);
        return getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY_ID, params);
    }

    @Override
    public int deleteByDeviceIdsAndType(Collection<ByteString> deviceIds, RiskCheckType type) {
        // An empty collection is passed through to the statement, as in deleteByDeviceIds.
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_DEVICE_IDS_LIST, deviceIds, SQL_PARAM_RISK_CHECK_TYPE, type);
        return getMyBatisDao().delete(SQL_QUERY_DELETE_BY_DEVICE_IDS_AND_TYPE, params);
    }

    @Override
    public int deleteNotMutedAndNotPending(Collection<ByteString> deviceIds, RiskCheckType type) {
        ArgumentAssertion.mustNotBeNull(type, "risk check type");
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIds, "collection of device ids");

        // A HashMap is used here, and only the two keys this overload needs are put in.
        Map<String, Object> params = new HashMap<>();
        params.put(SQL_PARAM_DEVICE_IDS_LIST, deviceIds);
        params.put(SQL_PARAM_RISK_CHECK_TYPE, type);

        return getMyBatisDao().delete(SQL_QUERY_DELETE_NOT_MUTED_AND_NOT_PENDING, params);
    }

    @Override
    public int deleteNotMutedAndNotPending(ByteString companyId, RiskCheckType type) {
        ArgumentAssertion.mustNotBeNull(type, "risk check type");
        ArgumentAssertion.mustNotBeNull(companyId, "company ID");

        // This overload gives companyId in place of deviceIds, so the shared statement gets no
        // device list key.
        Map<String, Object> params = new HashMap<>();
        params.put(SQL_PARAM_COMPANY_ID, companyId);
        params.put(SQL_PARAM_RISK_CHECK_TYPE, type);
        return getMyBatisDao().delete(SQL_QUERY_DELETE_NOT_MUTED_AND_NOT_PENDING, params);
    }

    @Override
    public int deleteNotMutedAndNotPending(Collection<ByteString> deviceIds) {
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIds, "collection of device ids");

        // Only the device list is supplied; the type key is absent, unlike the other two
        // overloads.
        Map<String, Object> params = new HashMap<>();
        params.put(SQL_PARAM_DEVICE_IDS_LIST, deviceIds);

        return getMyBatisDao().delete(SQL_QUERY_DELETE_NOT_MUTED_AND_NOT_PENDING, params);
    }

    @Override
    public void deletePendingForTooLong(ByteString companyId, int daysPending) {
        // Subtracts whole days from the current instant, so with daysPending 7 the limit lies
        // exactly 7 times 24 hours before now; 0 gives the current instant and a negative value
        // gives an instant in the future.
        Instant pendingTimeLimit = Instant.now().minus(Period.ofDays(daysPending));
        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId,
                SQL_PARAM_PENDING_TIME_LIMIT, pendingTimeLimit);
        // The deleted row count returned by the statement is discarded, since the method returns
        // void.
        getMyBatisDao().delete(SQL_QUERY_DELETE_PENDING_LONGER_THAN, params);
    }

    @Override
    public int batchUpdateMuted(RiskCheckType riskCheckType, Collection<ByteString> deviceIds,
                                @Nullable Instant mutedUntil) {
        ArgumentAssertion.mustNotBeNull(riskCheckType, "risk check type");
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIds, "collection of device ids");

        Map<String, Object> params = new HashMap<>();
        params.put(SQL_PARAM_DEVICE_IDS_LIST, deviceIds);
        params.put(SQL_PARAM_RISK_CHECK_TYPE, riskCheckType);
        // The muted flag comes from mutedUntil alone: a non-null instant means mute, and null
        // means unmute.
        params.put(SQL_PARAM_MUTED, (mutedUntil != null));

        // When unmuting, the mutedUntil key is left out of the map rather than put with a null
        // value, so the statement sees no such key at all.
        if(mutedUntil != null){
            params.put(SQL_PARAM_MUTED_UNTIL, mutedUntil);
        }

        return getMyBatisDao().update(SQL_QUERY_BATCH_UPDATE_MUTED, params);
    }

    @Override
    public int batchUpdateMuted(RiskCheckType riskCheckType, ByteString companyId, @Nullable Instant mutedUntil) {
        ArgumentAssertion.mustNotBeNull(riskCheckType, "risk check type");
        ArgumentAssertion.mustNotBeNull(companyId, "company ID");

        Map<String, Object> params = new HashMap<>();
        // Company ID replaces the device list, so the same statement gets companyId, type and
        // muted but no deviceIds.
        params.put(SQL_PARAM_COMPANY_ID, companyId);
        params.put(SQL_PARAM_RISK_CHECK_TYPE, riskCheckType);
        params.put(SQL_PARAM_MUTED, (mutedUntil != null));
        if(mutedUntil != null) {
            params.put(SQL_PARAM_MUTED_UNTIL, mutedUntil);
        }

        return getMyBatisDao().update(SQL_QUERY_BATCH_UPDATE_MUTED, params);
    }

    @Override
    public int batchUpdateMuted(Collection<ByteString> deviceIds, @Nullable Instant mutedUntil) {
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIds, "collection of device ids");

        // No type key is put, so this overload passes only devices, muted and, when muting,
        // mutedUntil.
        Map<String, Object> params = new HashMap<>();
        params.put(SQL_PARAM_DEVICE_IDS_LIST, deviceIds);
        params.put(SQL_PARAM_MUTED, (mutedUntil != null) );
        if(mutedUntil != null){
            params.put(SQL_PARAM_MUTED_UNTIL, mutedUntil);
        }

        return getMyBatisDao().update(SQL_QUERY_BATCH_UPDATE_MUTED, params);
    }

    @Override
    public void unmuteRiskChecksWithExpiredMute(ByteString companyId) {
        // Checked explicitly although ImmutableMap.of would also refuse a null value, so a null
        // company ID fails with the assertion's message.
        ArgumentAssertion.mustNotBeNull(companyId, "company ID");

        ImmutableMap<String, Object> params = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId);
        // The updated row count is ignored, so callers cannot tell how many records were unmuted.
        getMyBatisDao().update(SQL_QUERY_UNMUTE_RISK_CHECKS_WITH_EXPIRED_MUTE, params);
    }

    @Override
    public int batchUpdatePending(RiskCheckType riskCheckType, Collection<ByteString> deviceIds,
                                  boolean pending) {
        ArgumentAssertion.mustNotBeNull(riskCheckType, "risk check type");
        ArgumentAssertion.mustNotBeNullOrEmpty(deviceIds, "collection of device ids");

        Map<String, Object> params = new HashMap<>();
        params.put(SQL_PARAM_DEVICE_IDS_LIST, deviceIds);
        params.put(SQL_PARAM_RISK_CHECK_TYPE, riskCheckType);
        // The pending value is written as given, so one call both sets and clears the flag; the
        // return value is the row count reported by the update.
        params.put(SQL_PARAM_PENDING, pending);

        return getMyBatisDao().update(SQL_QUERY_BATCH_UPDATE_PENDING, params);
    }
}
