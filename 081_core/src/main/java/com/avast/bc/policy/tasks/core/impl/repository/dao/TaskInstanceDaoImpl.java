/*
 * Reads and updates task instances and their per-station items through MyBatis statements whose
 * ids are resolved in the namespace returned by fetchNamespace. Each method packs its arguments
 * into an ImmutableMap whose keys must match the parameter names the mapper statements use, then
 * runs one named select or update. Paged queries pass the DaoManager a ConstrainedQueryFetcher
 * whose three callbacks supply the page of data, the count under constraints and the unconstrained
 * total. Single-row status updates go through DaoManager.updateInStorage with a SimpleDaoMethod
 * callback, and the batch variants call them one element at a time.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskInstanceResult;
import com.avast.bc.policy.tasks.core.model.db.TaskDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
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
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Mybatis specific implementation of common interface for managing CRUD operations on {@link TaskInstance}
 * 
 */
@Named
public class TaskInstanceDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskInstance> implements TaskInstanceDao {

    /**
     * Result map id passed to MappingConfiguration so rows from the station item queries are built
     * as TaskStationItem objects rather than as the DAO's own TaskInstance type.
     */
    private static final String RESULT_MAP_TASK_STATION_ITEM_RESULT_MAP = "taskStationItemResultMap";

    /**
     * Statement ids from here down are looked up in the mapper namespace, so each string value
     * must match a mapper statement id exactly.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT = "selectByCompanyAndConstraint";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectByCompanyAndConstraintCount";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_COUNT = "selectByCompanyCount";

    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_TASK_INSTANCE_AND_STATION = "selectTaskStationItemByTaskInstanceAndStation";

    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_STATION_AND_CONSTRAINT = "selectTaskStationItemByCompanyAndStationAndConstraint";

    /**
     * When locating this statement in the mapper, search by the string value, because its spelling
     * differs from the constant's name.
     */
    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_STATION_AND_CONSTRAINT_COUNT = "selectTaskStationItemByCompanyAndStationAndConstrainCount";

    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_STATION_COUNT = "selectTaskStationItemByCompanyAndStationCount";

    /**
     * The three boundary statements filter station items by a task id plus a from/to pair of long
     * values supplied by the caller.
     */
    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_INSTANCE_AND_BOUNDARIES_AND_CONSTRAINT = "selectTaskStationItemByCompanyAndInstanceAndBoundariesAndConstraint";

    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_INSTANCE_AND_BOUNDARIES_AND_CONSTRAINT_COUNT = "selectTaskStationItemByCompanyAndInstanceAndBoundariesAndConstraintCount";

    private static final String SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_INSTANCE_AND_BOUNDARIES_COUNT = "selectTaskStationItemByCompanyAndInstanceAndBoundariesCount";

    private static final String SQL_QUERY_SELECT_TASK_DEVICE_PROGRESS_STATS_BY_TASK_ITERATION_BOUNDARY = "selectTaskDeviceProgressStatsByTaskIterationBoundary";

    private static final String SQL_QUERY_SELECT_LATEST_EXECUTED_BY_COMPANY_AND_FEATURE_AND_COMMAND = "selectLatestExecutedByCompanyAndFeatureAndCommand";

    private static final String SQL_QUERY_SELECT_INSTANCE_RESULT_BY_STATION_AND_INSTANCE_ID = "selectInstanceResultByStationAndInstanceId";

    private static final String SQL_QUERY_SELECT_INSTANCES_BY_INSTANCE_IDS = "selectInstancesByInstanceIds";

    private static final String SQL_QUERY_SELECT_RUNNING_NOT_CANCELLED_INSTANCES_BY_COMPANY_ID = "selectRunningNotCancelledInstancesByCompanyId";

    /**
     * The three update statements below receive the DTO under the key "obj"; the done and canceled
     * variants also receive a timestamp under SQL_PARAM_TIME.
     */
    private static final String SQL_QUERY_UPDATE_ONE_MARK_AS_DONE = "updateOneMarkAsDone";

    private static final String SQL_QUERY_UPDATE_ONE_MARK_AS_DELETE_REQUESTED = "updateOneMarkAsDeleteRequested";

    private static final String SQL_QUERY_UPDATE_ONE_MARK_AS_CANCELED = "updateOneMarkAsCanceled";

    /** common SQL parameters */
    private static final String SQL_PARAM_TASK_ID = "taskId";

    /**
     * Parameter keys shared with the mapper XML; the company id key is written as the literal
     * "companyId" throughout instead of having its own constant.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";

    private static final String SQL_PARAM_FEATURE_LIST = "featureList";

    private static final String SQL_PARAM_COMMAND_LIST = "commandList";

    private static final String SQL_PARAM_ID_LIST = "idList";

    private static final String SQL_PARAM_BOUNDARY_LIST = "boundaryList";

    private static final String SQL_PARAM_BOUNDARY_FROM = "boundaryFrom";

    private static final String SQL_PARAM_BOUNDARY_TO = "boundaryTo";

    /**
     * Used as the timestamp key by both the mark-as-done and mark-as-canceled updates, so the two
     * statements read the same parameter name.
     */
    private static final String SQL_PARAM_TIME = "time";

    @Inject
    public TaskInstanceDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        // Passing TaskInstance.class tells the generic CRUD base which entity type this DAO
        // produces.
        super(TaskInstance.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Prefix under which every statement id constant above is resolved; renaming the mapper
        // namespace requires changing this string.
        return "com.avast.bc.datastorage.mybatis.mapper.TaskInstanceMapper";
    }

    @Override
    public ConstrainedQueryResult<TaskInstance> getByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery query) {
        // The DaoManager decides when to call each fetcher callback and combines their results
        // into the ConstrainedQueryResult; this method only supplies the SQL side.
        ConstrainedQueryResult<TaskInstance> result = getDaoManager().processConstrainedQuery(getMyBatisDao(), query,
                new ConstrainedQueryFetcher<TaskInstance>() {

            @Override
            public List<TaskInstance> getData(final ConstrainedParam param) {
                // The ConstrainedParam is passed under "query" so the mapper can apply the paging
                // and filter constraints the DaoManager derived from the ConstrainedQuery.
                ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(final ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
                // The count statement must return a single integer row, since the result is cast
                // to Integer and then unboxed into the int return value.
                return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
            }

            @Override
            public int getTotalCount() {
                // Unlike the other callbacks, this passes the bare companyId instead of a map, so
                // the total-count statement must accept a single parameter; it counts all of the
                // company's instances with no constraints applied.
                return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_COUNT, companyId);
            }
        });

        return result;
    }

    @Override
    public TaskStationItem getTaskStationItemByTaskInstanceAndStation(final ByteString instanceId, final ByteString stationId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TASK_ID, instanceId, SQL_PARAM_STATION_ID, stationId);
        // Expects at most one item for a given instance and station pair, because selectOne is
        // used instead of selectList.
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_TASK_INSTANCE_AND_STATION, parameters);
    }

    @Override
    public ConstrainedQueryResult<TaskStationItem> getTaskStationItemByCompanyAndStationAndConstraint(final ByteString companyId, final ByteString stationId,
            final ConstrainedQuery query) {
        // A custom mapping is needed because TaskStationItem is not the entity type this DAO was
        // built for, so the DaoManager cannot use the default TaskInstance mapping.
        MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_TASK_STATION_ITEM_RESULT_MAP, TaskStationItem.class);
        ConstrainedQueryFetcher<TaskStationItem> fetcher = new ConstrainedQueryFetcher<TaskStationItem>() {

            @Override
            public List<TaskStationItem> getData(final ConstrainedParam param) {
                // get relevant TaskStation items for configured company and station with applied constraints
                ImmutableMap<String, Object> parameters = null;
                // Data and constrained count receive identical maps, so the page contents and the
                // filtered count are computed over the same set of rows.
                parameters = ImmutableMap.of("companyId", companyId, "stationId", stationId, "query", param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_STATION_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = null;
                parameters = ImmutableMap.of("companyId", companyId, "stationId", stationId, "query", param);
                return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_STATION_AND_CONSTRAINT_COUNT, parameters);
            }

            @Override
            public int getTotalCount() {
                ImmutableMap<String, Object> parameters = null;
                // The "query" key is left out, so this total counts every item for the company and
                // station, regardless of filters.
                parameters = ImmutableMap.of("companyId", companyId, "stationId", stationId);
                return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_STATION_COUNT, parameters);
            }
        };

        // The custom-object variant is used here instead of processConstrainedQuery so the
        // MappingConfiguration above takes part in the query.
        ConstrainedQueryResult<TaskStationItem> result = getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), query, mappingConfiguration,
                fetcher, true);

        return result;
    }

    @Override
    public ConstrainedQueryResult<TaskStationItem> getTaskStationItemByCompanyAndInstanceAndBoundariesAndConstraint(final ByteString companyId,
            final ByteString taskId, final long boundaryFrom, final long boundaryTo, final ConstrainedQuery query) {
        MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_TASK_STATION_ITEM_RESULT_MAP, TaskStationItem.class);
        ConstrainedQueryFetcher<TaskStationItem> fetcher = new ConstrainedQueryFetcher<TaskStationItem>() {

            @Override
            public List<TaskStationItem> getData(final ConstrainedParam param) {
                // get relevant TaskStation items for configured company, task instance and boundaries with applied constraints
                ImmutableMap<String, Object> parameters = null;
                // boundaryFrom and boundaryTo are primitive longs, so they are autoboxed to Long
                // in the map; the statement receives both bounds on every call.
                parameters = ImmutableMap.of("companyId", companyId, "taskId", taskId, "boundaryFrom", boundaryFrom, "boundaryTo", boundaryTo, "query", param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_INSTANCE_AND_BOUNDARIES_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = null;
                parameters = ImmutableMap.of("companyId", companyId, "taskId", taskId, "boundaryFrom", boundaryFrom, "boundaryTo", boundaryTo, "query", param);
                return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_INSTANCE_AND_BOUNDARIES_AND_CONSTRAINT_COUNT,
                        parameters);
            }

            @Override
            public int getTotalCount() {
                ImmutableMap<String, Object> parameters = null;
                parameters = ImmutableMap.of("companyId", companyId, "taskId", taskId, "boundaryFrom", boundaryFrom, "boundaryTo", boundaryTo);
                // As in the station variant, the total omits "query" but keeps the task id and
                // both boundaries, so it counts every item inside that boundary window.
                return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_TASK_STATION_ITEM_BY_COMPANY_AND_INSTANCE_AND_BOUNDARIES_COUNT, parameters);
            }
        };

        ConstrainedQueryResult<TaskStationItem> result = getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), query, mappingConfiguration,
                fetcher, true);

        return result;
    }

    @Override
    public TaskInstance getLatestExecutedByCompanyAndFeatureAndCommand(ByteString companyId, List<BCLicenseFeature> featureList,
            List<TaskCommand> commandList) {
        // Both lists are passed whole under their keys; the statement itself selects the single
        // latest executed instance that matches the company, features and commands.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_FEATURE_LIST, featureList, SQL_PARAM_COMMAND_LIST,
                commandList);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_LATEST_EXECUTED_BY_COMPANY_AND_FEATURE_AND_COMMAND, parameters);
    }

    @Override
    public TaskInstanceResult getInstanceResultByStationAndInstanceId(ByteString stationId, ByteString instanceId) {
        // The instance id goes under the plain key "id", not SQL_PARAM_TASK_ID, so the mapper
        // statement must refer to it as id.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId, "id", instanceId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_INSTANCE_RESULT_BY_STATION_AND_INSTANCE_ID, parameters);
    }

    @Override
    public List<TaskInstance> getInstancesByInstanceIds(List<ByteString> idList, boolean includeInvalid) {
        // The flag is inverted for the mapper: includeInvalid=true yields validOnly=false, so
        // invalid instances are not filtered out; includeInvalid=false yields validOnly=true.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList, "validOnly", !includeInvalid);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_INSTANCES_BY_INSTANCE_IDS, parameters);
    }

    @Override
    public List<TaskInstance> getRunningNotCancelledInstancesByCompanyId(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        // The company id is the only filter passed; the running and not-cancelled conditions are
        // written into the statement itself.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RUNNING_NOT_CANCELLED_INSTANCES_BY_COMPANY_ID, parameters);
    }

    @Override
    public List<TaskDeviceProgressStats> getTaskDeviceProgressStatsByTaskIterationBoundary(List<TaskIterationBoundary> boundaryList) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_BOUNDARY_LIST, boundaryList);
        // The whole boundary list travels under one key, so a single statement returns progress
        // stats for every boundary instead of one query per boundary.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_TASK_DEVICE_PROGRESS_STATS_BY_TASK_ITERATION_BOUNDARY, parameters);
    }

    @Override
    public List<TaskInstance> batchUpdateMarkAsDone(List<TaskInstance> taskInstanceList, long timeOfCancel) {
        // Results are added in input order, so result index i holds the outcome for input element
        // i; an empty input list yields an empty result without touching storage.
        List<TaskInstance> result = new ArrayList<>();

        for (TaskInstance dto : taskInstanceList) {
            // Each element is a separate updateInStorage call, so the number of storage round
            // trips grows with the list length.
            result.add(updateMarkAsDone(dto, timeOfCancel));
        }

        return result;
    }

    @Override
    public TaskInstance updateMarkAsDone(TaskInstance taskInstance, final long timeOfCancel) {
        // updateInStorage hands the callback a checked DTO and the callback returns the number of
        // affected rows; the returned TaskInstance is whatever updateInStorage produces from that.
        TaskInstance updated = getDaoManager().updateInStorage(taskInstance, new SimpleDaoMethod<TaskInstance>() {

            @Override
            public int execute(TaskInstance checkedDto) {
                // Despite its name, timeOfCancel is stored here as the done time under the shared
                // "time" key.
                ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, SQL_PARAM_TIME, timeOfCancel);
                return getMyBatisDao().update(SQL_QUERY_UPDATE_ONE_MARK_AS_DONE, parameters);
            }
        });

        return updated;
    }

    @Override
    public List<TaskInstance> batchUpdateMarkAsDeleteRequested(List<TaskInstance> taskInstanceList) {
        List<TaskInstance> result = new ArrayList<>();

        for (TaskInstance dto : taskInstanceList) {
            // Follows the same one-call-per-element pattern as the done batch, with no timestamp
            // involved.
            result.add(updateMarkAsDeleteRequested(dto));
        }

        return result;
    }

    @Override
    public TaskInstance updateMarkAsDeleteRequested(TaskInstance taskInstance) {
        TaskInstance updated = getDaoManager().updateInStorage(taskInstance, new SimpleDaoMethod<TaskInstance>() {

            @Override
            public int execute(TaskInstance checkedDto) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
                // Only the DTO is passed; the delete-requested statement takes no time parameter,
                // so any timestamp it sets must come from the statement itself.
                return getMyBatisDao().update(SQL_QUERY_UPDATE_ONE_MARK_AS_DELETE_REQUESTED, parameters);
            }
        });

        return updated;
    }

    @Override
    public List<TaskInstance> batchUpdateMarkAsCanceled(List<TaskInstance> taskInstanceList, long timeOfCancel) {
        List<TaskInstance> result = new ArrayList<>();

        for (TaskInstance dto : taskInstanceList) {
            // Same ordering rule as the other batch methods: output position matches input
            // position.
            result.add(updateMarkAsCanceled(dto, timeOfCancel));
        }

        return result;
    }

    @Override
    public TaskInstance updateMarkAsCanceled(TaskInstance taskInstance, final long timeOfCancel) {
        TaskInstance updated = getDaoManager().updateInStorage(taskInstance, new SimpleDaoMethod<TaskInstance>() {

            @Override
            public int execute(TaskInstance checkedDto) {
                // Same parameter shape as the mark-as-done update, differing only in the statement
                // id, so both statements must read "obj" and "time".
                ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto, SQL_PARAM_TIME, timeOfCancel);
                return getMyBatisDao().update(SQL_QUERY_UPDATE_ONE_MARK_AS_CANCELED, parameters);
            }
        });

        return updated;
    }
}
