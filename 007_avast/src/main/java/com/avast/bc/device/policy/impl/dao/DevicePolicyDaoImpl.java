/*
 * MyBatis-backed implementation of the device policy DAO. Generic CRUD for DevicePolicyRecord
 * comes from the base class. The extra operations build parameter maps keyed by the constants
 * below and run named statements from the DevicePolicyMapper namespace. Policy-value updates go
 * through the DaoManager, and constrained view queries give it a fetcher that scopes rows and
 * filtered counts by company and user, while the total count uses the company alone.
 */
package com.avast.bc.device.policy.impl.dao;

import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.device.policy.model.DevicePolicyView;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DevicePolicyDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, DevicePolicyRecord>
        implements DevicePolicyDao {

    /**
     * Statement ids handed to the MyBatis DAO; each must match an id in the mapper, or that call
     * fails when it runs.
     */
    private static final String SQL_QUERY_SELECT_BY_LEGACY_POLICY_ID = "selectByLegacyPolicyId";
    private static final String SQL_QUERY_SELECT_BY_LEGACY_POLICY_ID_LIST = "selectByLegacyPolicyIdList";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectByCompanyId";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT =
            "selectViewByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT =
            "selectViewByCompanyAndConstraintCount";
    private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT = "selectViewByCompanyCount";
    private static final String SQL_QUERY_SELECT_VIEW_BY_ID = "selectViewById";

    private static final String SQL_QUERY_UPDATE_EDIT_TIMESTAMP = "updateEditTimestamp";
    private static final String SQL_QUERY_UPDATE_POLICY_VALUE = "updatePolicyValue";


    /**
     * Parameter keys read by the mapped statements; renaming one here without changing the mapper
     * leaves that placeholder unbound.
     */
    private static final String SQL_PARAM_ID = "id";
    private static final String SQL_PARAM_USER_ID = "userId";
    private static final String SQL_PARAM_LEGACY_POLICY_ID = "legacyPolicyId";
    private static final String SQL_PARAM_LEGACY_POLICY_ID_LIST = "legacyPolicyIdList";
    private static final String SQL_PARAM_EDIT_TIMESTAMP = "editTimestamp";
    /**
     * Result map used to turn view query rows into DevicePolicyView objects.
     */
    private static final String RESULT_MAP_DEVICE_POLICY_VIEW_MAP = "DevicePolicyViewMap";

    @Inject
    public DevicePolicyDaoImpl(
            MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        // Passes the record class to the base DAO, which provides the standard CRUD operations.
        super(DevicePolicyRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Namespace in which the statement ids above are looked up.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.DevicePolicyMapper";
    }

    @Override
    public void updateEditTime(ByteString id, Long timestamp) {
        // Guava's ImmutableMap.of rejects null values, so both id and timestamp must be non-null.
        getMyBatisDao().update(SQL_QUERY_UPDATE_EDIT_TIMESTAMP, ImmutableMap.of(
                SQL_PARAM_ID, id,
                SQL_PARAM_EDIT_TIMESTAMP, timestamp
        ));
    }

    @Override
    public DevicePolicyRecord updatePolicyValue(DevicePolicyRecord devicePolicyRecord) {
        // The update runs inside the DaoManager's updateInStorage callback, and the record is
        // exposed to the statement under the key obj; the cast fixes the lambda's target type.
        return getDaoManager().updateInStorage(devicePolicyRecord, (SimpleDaoMethod<DevicePolicyRecord>) record -> {
            ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", record);
            return getMyBatisDao().update(SQL_QUERY_UPDATE_POLICY_VALUE, parameters);
        });
    }

    @Override
    public DevicePolicyRecord getByLegacyPolicyId(ByteString legacyPolicyId) {
        // The default lookup returns valid records only.
        return getByLegacyPolicyId(legacyPolicyId, false);
    }

    @Override
    public DevicePolicyRecord getByLegacyPolicyId(ByteString legacyPolicyId, Boolean includeInvalid) {
        ImmutableMap<String, Object> params = ImmutableMap.of(
                SQL_PARAM_LEGACY_POLICY_ID, legacyPolicyId,
                "validOnly", !includeInvalid);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_LEGACY_POLICY_ID, params);
    }

    @Override
    public List<DevicePolicyRecord> getByLegacyPolicyIdList(List<ByteString> legacyPolicyIdList) {
        // An empty id list returns an empty result without running any statement.
        if (legacyPolicyIdList.isEmpty()) {
            return Collections.emptyList();
        }
        ImmutableMap<String, Object> params = ImmutableMap.of(
                SQL_PARAM_LEGACY_POLICY_ID_LIST, legacyPolicyIdList
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_LEGACY_POLICY_ID_LIST, params);
    }

    @Override
    public List<DevicePolicyRecord> getByCompanyId(ByteString companyId) {
        final ImmutableMap<String, ByteString> params = ImmutableMap.of(
                "companyId", companyId
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID, params);
    }

    @Override
    public ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(ByteString companyId, ByteString userId, ConstrainedQuery query) {
        // Binds the view result map to DevicePolicyView for the rows this query returns.
        final MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_DEVICE_POLICY_VIEW_MAP, DevicePolicyView.class);
        final ConstrainedQueryFetcher<DevicePolicyView> fetcher = getDevicePolicyViewConstrainedQueryFetcher(companyId, userId);
        // The query, the mapping and the fetcher built below are handed to the DaoManager
        // together.
        return getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), query, mappingConfiguration, fetcher);
    }

    @Override
    public DevicePolicyView getViewById(ByteString id, ByteString userId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_ID, id,
                SQL_PARAM_USER_ID, userId
        );
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_ID, parameters);
    }

    /**
     * The fetcher captures companyId and userId. Data and filtered count receive the same three
     * parameters, so they see the same filters, while getTotalCount passes only the company,
     * counting all of its policies regardless of user or constraint.
     */
    private ConstrainedQueryFetcher<DevicePolicyView> getDevicePolicyViewConstrainedQueryFetcher(ByteString companyId, ByteString userId) {
        return new ConstrainedQueryFetcher<DevicePolicyView>() {
            public List<DevicePolicyView> getData(ConstrainedParam param) {
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "companyId", companyId,
                        SQL_PARAM_USER_ID, userId,
                        "query", param
                );
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT, parameters);
            }

            public int getConstrainedCount(ConstrainedParam param) {
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "companyId", companyId,
                        SQL_PARAM_USER_ID, userId,
                        "query", param
                );
                // The count statement's single result is unboxed to int.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
            }

            public int getTotalCount() {
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "companyId", companyId
                );
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT, parameters);
            }
        };
    }
}
