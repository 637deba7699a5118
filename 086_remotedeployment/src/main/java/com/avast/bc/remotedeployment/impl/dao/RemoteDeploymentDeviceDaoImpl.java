/*
 * Reads and updates remote deployment device rows through named MyBatis statements. Each method
 * packs its arguments into an immutable parameter map whose keys must match the parameter names
 * the mapper uses. Count, list and statistics queries are scoped by a deployment config id, and
 * some are narrowed further by agent id, a row limit or a time threshold. Per-device updates go
 * through the DAO manager's updateInStorage with a callback that runs the statement, and each list
 * variant applies the single-device method to every element. The check and deploy field updates
 * first collect the ids already stored for a config and agent, then hand them to the base-class
 * helper.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentDeviceView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentStatistics;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentDeviceDaoImpl extends RemoteDeploymentDaoBase<RemoteDeploymentDevice> implements RemoteDeploymentDeviceDao {
    /**
     * Statement ids from here down name entries in the mapper returned by fetchNamespace. If one
     * is renamed here and not in the mapper, MyBatis fails to find the statement when the call
     * runs.
     */
    private static final String SQL_QUERY_SELECT_UNASSIGNED_LIST_BY_RD_CONFIG_ID_LOCKED = "selectUnassignedListByRdConfigIdLocked";
    private static final String SQL_QUERY_SELECT_MARKED_FOR_DEPLOYMENT_BY_RD_CONFIG_ID_LOCKED =
            "selectMarkedForDeploymentListByRdConfigIdLocked";
    private static final String SQL_QUERY_SELECT_BY_ID = "selectById";
    private static final String SQL_QUERY_SELECT_BY_IDS = "selectByIds";
    private static final String SQL_QUERY_SELECT_ID_LIST_BY_RD_CONFIG_ID_AND_AGENT_ID = "selectIdListByRdConfigIdAndAgentId";
    private static final String SQL_QUERY_SELECT_COUNT_IN_CHECKING_BY_RD_CONFIG_ID = "selectCountInCheckingByRdConfigId";
    private static final String SQL_QUERY_SELECT_COUNT_IN_DEPLOYING_BY_RD_CONFIG_ID = "selectCountInDeployingByRdConfigId";
    private static final String SQL_QUERY_SELECT_COUNT_BY_RD_CONFIG_ID = "selectCountByRdConfigId";
    private static final String SQL_QUERY_SELECT_MARKED_COUNT_BY_RD_CONFIG_ID = "selectMarkedCountByRdConfigId";
    private static final String SQL_QUERY_SELECT_STATISTICS_BY_RD_CONFIG_ID = "selectStatisticsByRdConfigId";

    private static final String SQL_UPDATE_AGENT_ID = "updateAgentId";
    private static final String SQL_CLEAR_AGENT_ID_FOR_DEPLOYMENT = "clearAgentIdsForDeployment";
    private static final String SQL_RESET_STATE_WHEN_MARKED_FOR_DEPLOYMENT = "resetStateWhenMarkedForDeploy";
    private static final String SQL_UPDATE_MARKED_FOR_DEPLOYMENT = "updateMarkedForDeployment";
    private static final String SQL_UPDATE_CHECK_FIELDS = "updateCheckFields";
    private static final String SQL_UPDATE_DEPLOY_FIELDS = "updateDeployFields";
    private static final String SQL_UPDATE_ABORT_RETRY_FOR_DEPLOYMENT = "updateAbortRetryForDeployment";
    private static final String SQL_UPDATE_STATION_ID = "updateStationId";

    /**
     * This result map name is passed with the view class so the constrained-query machinery can
     * map rows to RemoteDeploymentDeviceView.
     */
    private static final String RESULT_MAP_REMOTE_DEPLOYMENT_DEVICE_VIEW = "RemoteDeploymentDeviceViewMap";

    private static final String SQL_QUERY_SELECT_VIEW_BY_RD_CONFIG_ID_AND_CONSTRAINT = "selectViewByRdConfigIdAndConstraint";
    private static final String SQL_QUERY_SELECT_VIEW_BY_RD_CONFIG_ID_AND_CONSTRAINT_COUNT = "selectViewByRdConfigIdAndConstraintCount";
    private static final String SQL_QUERY_SELECT_VIEW_BY_RD_CONFIG_ID_COUNT = "selectViewByRdConfigIdCount";

    /**
     * Parameter-map keys; each one must equal the name the mapper statement refers to.
     */
    private static final String SQL_PARAM_RD_CONFIG_ID = "rdConfigId";

    private static final String SQL_PARAM_RD_GROUP_ID = "rdGroupId";

    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_LIMIT_COUNT = "limitCount";
    private static final String SQL_PARAM_DEVICE_NOT_CHECKED_THRESHOLD = "deviceNotCheckedThreshold";
    private static final String SQL_PARAM_DEVICE_NOT_DEPLOYED_THRESHOLD = "deviceNotDeployedThreshold";

    private static final String SQL_PARAM_AGENT_ID = "agentId";

    private static final String SQL_PARAM_MARKED_DEVICES_ONLY = "markedDevicesOnly";

    /**
     * This constructor supplies only the entity type; the MyBatis configuration, DAO manager and
     * transaction client reach the base class only through the injected constructor below.
     */
    public RemoteDeploymentDeviceDaoImpl() {
        super(RemoteDeploymentDevice.class);
    }

    @Inject
    public RemoteDeploymentDeviceDaoImpl(
            MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(RemoteDeploymentDevice.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Mapper namespace for this DAO; every statement-id constant in this class has to exist under
     * it.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.RemoteDeploymentDeviceMapper";
    }

    @Override
    public int getCountInCheckingByRdConfigId(ByteString rdConfigId) {
        // Single-entry map keyed rdConfigId; the count comes straight from the mapper statement,
        // and no filtering happens in Java.
        ImmutableMap<String, Object> parameters = ImmutableMap
                .of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_IN_CHECKING_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public List<RemoteDeploymentDevice> getUnassignedListByConfigIdLocked(ByteString rdConfigId, int limitCount, long deviceNotCheckedThreshold) {
        // The limit and the not-checked threshold are passed through unchanged; how they restrict
        // the rows is decided by the mapper statement.
        ImmutableMap<String, Object> parameters = ImmutableMap
                .of(SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                        SQL_PARAM_LIMIT_COUNT, limitCount,
                        SQL_PARAM_DEVICE_NOT_CHECKED_THRESHOLD, deviceNotCheckedThreshold);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_UNASSIGNED_LIST_BY_RD_CONFIG_ID_LOCKED, parameters);
    }

    @Override
    public int getCountInDeployingByRdConfigId(ByteString rdConfigId) {
        ImmutableMap<String, Object> parameters = ImmutableMap
                .of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);

        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_IN_DEPLOYING_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public List<RemoteDeploymentDevice> getMarkedForDeploymentListByConfigIdLocked(ByteString rdConfigId, int limitCount, long deviceNotDeployedThreshold) {
        // Same shape as the unassigned query, but keyed with the not-deployed threshold, so the
        // mapper sees deviceNotDeployedThreshold instead of deviceNotCheckedThreshold.
        ImmutableMap<String, Object> parameters = ImmutableMap
                .of(SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                        SQL_PARAM_LIMIT_COUNT, limitCount,
                        SQL_PARAM_DEVICE_NOT_DEPLOYED_THRESHOLD, deviceNotDeployedThreshold);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_MARKED_FOR_DEPLOYMENT_BY_RD_CONFIG_ID_LOCKED, parameters);
    }

    /**
     * The fetcher's three callbacks, the query and the mapping configuration are all handed to the
     * DAO manager, which produces the ConstrainedQueryResult.
     */
    @Override
    public ConstrainedQueryResult<RemoteDeploymentDeviceView> getViewByRdConfigIdAndConstraint(
            ByteString rdConfigId,
            boolean markedDevicesOnly,
            ConstrainedQuery query) {

        MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_REMOTE_DEPLOYMENT_DEVICE_VIEW,
                RemoteDeploymentDeviceView.class);

        // The anonymous fetcher captures rdConfigId and markedDevicesOnly from the enclosing call;
        // Java only allows this because both are effectively final.
        ConstrainedQueryFetcher<RemoteDeploymentDeviceView> fetcher = new ConstrainedQueryFetcher<RemoteDeploymentDeviceView>() {
            @Override
            public List<RemoteDeploymentDeviceView> getData(ConstrainedParam param) {
                // The ConstrainedParam travels under the literal key "query", alongside the config
                // id and the marked-only flag.
                ImmutableMap<String, Object> map = ImmutableMap.of(
                        SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                        SQL_PARAM_MARKED_DEVICES_ONLY, markedDevicesOnly,
                        "query", param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_RD_CONFIG_ID_AND_CONSTRAINT, map);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                ImmutableMap<String, Object> map = ImmutableMap.of(
                        SQL_PARAM_RD_CONFIG_ID, rdConfigId,
                        SQL_PARAM_MARKED_DEVICES_ONLY, markedDevicesOnly,
                        "query", param);
                // Builds the same three-key map as getData, so the data and constrained-count
                // statements receive identical inputs.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_RD_CONFIG_ID_AND_CONSTRAINT_COUNT, map);
            }

            @Override
            public int getTotalCount() {
                // The total count is keyed by the bare config id alone, so neither
                // markedDevicesOnly nor the constraint reaches this statement.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_RD_CONFIG_ID_COUNT, rdConfigId);
            }
        };

        ConstrainedQueryResult<RemoteDeploymentDeviceView> result =
                getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), query, mappingConfiguration, fetcher, true);
        return result;
    }

    @Override
    public RemoteDeploymentDevice getByDeviceId(ByteString deviceId) {
        // Here the mapper parameter is the literal key "id", not one of the SQL_PARAM constants.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("id", deviceId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_ID, parameters);
    }

    @Override
    public List<RemoteDeploymentDevice> getByDeviceIds(List<ByteString> deviceIds) {
        // The whole id list goes in as one value under idList, and an empty input list is still
        // passed through to the statement.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, deviceIds);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_IDS, parameters);
    }

    @Override
    public List<RemoteDeploymentDevice> getByRdConfigIdAndAgentId(ByteString rdConfigId, ByteString agentId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId, SQL_PARAM_AGENT_ID, agentId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ID_LIST_BY_RD_CONFIG_ID_AND_AGENT_ID, parameters);
    }

    /**
     * Delegates to updateInStorage with a callback that runs updateAgentId, wrapping the entity
     * under the key "obj" for the mapper; the method returns whatever updateInStorage yields.
     */
    @Override
    public RemoteDeploymentDevice assignAgentId(RemoteDeploymentDevice rdDevice) {
        RemoteDeploymentDevice updated = getDaoManager().updateInStorage(rdDevice,
                checkedDto -> getMyBatisDao().update(SQL_UPDATE_AGENT_ID, ImmutableMap.of("obj", checkedDto))
        );
        return updated;
    }

    @Override
    public List<RemoteDeploymentDevice> assignAgentId(List<RemoteDeploymentDevice> rdDevices) {

        // Each device is updated through the single-device method, one call at a time, and null
        // results are dropped. For example, with three inputs where one call returns null, the
        // list has two entries.
        List<RemoteDeploymentDevice>
                updated = rdDevices.stream().map(this::assignAgentId).filter(Objects::nonNull).collect(Collectors.toList());
        return updated;

    }

    @Override
    public void clearAgentIds(ByteString rdConfigId) {
        ImmutableMap.of("rdConfigId", rdConfigId);
        getMyBatisDao().update(SQL_CLEAR_AGENT_ID_FOR_DEPLOYMENT, rdConfigId);
    }

    @Override
    public void resetStateWhenMarkedForDeploy(ByteString rdConfigId) {
        ImmutableMap.of("rdConfigId", rdConfigId);
        getMyBatisDao().update(SQL_RESET_STATE_WHEN_MARKED_FOR_DEPLOYMENT, rdConfigId);
    }

    @Override
    public RemoteDeploymentDevice markForDeployment(RemoteDeploymentDevice remoteDeploymentDevice) {
        // Unlike the agent-id, abort-retry and station-id updates, this callback passes the entity
        // directly instead of wrapping it under "obj", so the mapper statement must read the
        // entity's fields at top level.
        RemoteDeploymentDevice updated = getDaoManager().updateInStorage(remoteDeploymentDevice,
                checkedDto -> getMyBatisDao().update(SQL_UPDATE_MARKED_FOR_DEPLOYMENT, checkedDto)
        );
        return updated;
    }

    @Override
    public List<RemoteDeploymentDevice> markForDeployment(List<RemoteDeploymentDevice> remoteDeploymentDevices){
        // Follows the same per-element pattern as the list form of assignAgentId: one update per
        // device, nulls removed, and the remaining devices kept in input order.
        List<RemoteDeploymentDevice>
                updated = remoteDeploymentDevices.stream().map(this::markForDeployment).filter(Objects::nonNull).collect(Collectors.toList());
        return updated;
    }


    @Override
    public RemoteDeploymentDevice abortRetryDevicesInDeployment(RemoteDeploymentDevice remoteDeploymentDevice) {
        // Wraps the entity under "obj", as assignAgentId does.
        RemoteDeploymentDevice updated = getDaoManager().updateInStorage(remoteDeploymentDevice,
                checkedDto -> getMyBatisDao().update(SQL_UPDATE_ABORT_RETRY_FOR_DEPLOYMENT, ImmutableMap.of("obj", checkedDto) )
        );
        return updated;
    }

    @Override
    public List<RemoteDeploymentDevice> abortRetryDevicesInDeployment(List<RemoteDeploymentDevice> remoteDeploymentDevices){
        // Runs one update per device in input order and drops any null result.
        return remoteDeploymentDevices.stream().map(this::abortRetryDevicesInDeployment).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public List<RemoteDeploymentDevice> updateRdDevicesCheckFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices) {
        // Looks up the ids of devices already stored for this config and agent before any update
        // runs, then passes that set with the check-fields statement id to the base-class helper.
        Set<ByteString> existingObjectIds = getIdByRdConfigIdAndAgentId(rdConfigId, agentId);
        return updateRdObjectsUsingObjParam(SQL_UPDATE_CHECK_FIELDS, rdDevices, existingObjectIds);
    }

    @Override
    public List<RemoteDeploymentDevice> updateRdDevicesDeployFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices) {
        // Same steps as the check-fields variant, but with the deploy-fields statement.
        Set<ByteString> existingObjectIds = getIdByRdConfigIdAndAgentId(rdConfigId, agentId);
        return updateRdObjectsUsingObjParam(SQL_UPDATE_DEPLOY_FIELDS, rdDevices, existingObjectIds);
    }

    @Override
    public RemoteDeploymentDevice updateStationId(RemoteDeploymentDevice remoteDeploymentDevice) {
        // Same updateInStorage pattern, with the entity under "obj".
        RemoteDeploymentDevice updated = getDaoManager().updateInStorage(remoteDeploymentDevice,
                checkedDto -> getMyBatisDao().update(SQL_UPDATE_STATION_ID, ImmutableMap.of("obj", checkedDto) )
        );
        return updated;
    }




    @Override
    public int getCountByConfigId(ByteString rdConfigId){
        // This and the two reads below share the single rdConfigId key and return the mapper's
        // result unchanged.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public int getMarkedCountByConfigId(ByteString rdConfigId){
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_MARKED_COUNT_BY_RD_CONFIG_ID, parameters);
    }

    @Override
    public RemoteDeploymentStatistics getStatisticsByConfigId(ByteString rdConfigId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_RD_CONFIG_ID, rdConfigId);
        // Statistics come back as one RemoteDeploymentStatistics object built by the mapper for
        // the config id.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_STATISTICS_BY_RD_CONFIG_ID, parameters);
    }

    private Set<ByteString> getIdByRdConfigIdAndAgentId(ByteString rdConfigId, ByteString agentId) {
        List<RemoteDeploymentDevice > existingObject = getByRdConfigIdAndAgentId(rdConfigId, agentId);
        // Collecting into a set collapses repeated ids into one, and a config-agent pair with no
        // devices yields an empty set.
        return existingObject.stream().map(RemoteDeploymentDevice::getId).collect(Collectors.toSet());
    }

}
