/*
 * Reads and writes task result rows through named MyBatis statements, on a generic CRUD base keyed
 * by ByteString ids. Each query method packs its arguments into an immutable map under fixed
 * parameter names and passes that map, with a statement name, to the inherited MyBatis DAO. The
 * rows come back as TaskResultDetail or TaskResult lists, a count, or ack numbers. Inserts go
 * through the DAO manager's createInStorage with a callback that runs the insert statement, and
 * the batch variant repeats that single insert for each element in turn.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.station.cargo.Range;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.exceptions.PersistenceException;

@Named
public class TaskResultDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskResult> implements TaskResultDao {

    /**
     * Statement ids inside the mapper named by fetchNamespace; each constant must match a
     * statement id there exactly, or the call fails at run time.
     */
    private static final String SQL_QUERY_INSERT_ONE_ALWAYS = "insertOneAlways";
    
    private static final String SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_LIST = "selectResultByTaskIterationBoundaryList";
    private static final String SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY = "selectResultByTaskIterationBoundary";
    private static final String SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_LIST_AND_STATION = "selectResultByTaskIterationBoundaryListAndStation";
    private static final String SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_AND_STATION_LIST = "selectResultByTaskIterationBoundaryAndStationList";
    private static final String SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_AND_STATION = "selectResultByTaskIterationBoundaryAndStation";
    private static final String SQL_QUERY_SELECT_ALL_RESULTS_BY_TASK_ITERATION_BOUNDARY_AND_STATION = "selectAllResultsByTaskIterationBoundaryAndStation";
    private static final String SQL_QUERY_SELECT_RESULT_COUNT_BY_STATION_AND_TASK = "selectResultCountByStationAndTask";
    private static final String SQL_QUERY_SELECT_RESULT_BY_STATION_AND_TASK = "selectResultByStationAndTask";
    private static final String SQL_QUERY_SELECT_RESULT_BY_STATION_AND_TASK_LIST = "selectResultByStationAndTaskList";
    private static final String SQL_QUERY_SELECT_USED_ACK_BY_STATION_AND_RANGE = "selectUsedAckByStationAndRange";

    /**
     * Keys of the parameter maps; the mapper statements refer to the values by these names, so
     * renaming a key here breaks every statement that reads it.
     */
    private static final String SQL_PARAM_STATION_ID = "stationId";
    private static final String SQL_PARAM_STATION_LIST = "stationList";
    private static final String SQL_PARAM_TASK_ID = "taskId";
    private static final String SQL_PARAM_TASK_LIST = "taskList";
    private static final String SQL_PARAM_ACK_FROM = "ackFrom";
    private static final String SQL_PARAM_ACK_TO = "ackTo";
    private static final String SQL_PARAM_BOUNDARY_LIST = "boundaryList";
    private static final String SQL_PARAM_BOUNDARY = "boundary";
    
    /**
     * Task Result DAO Constructor.
     * 
     * @param myBatisConfiguration to be injected
     * @param daoManager to be injected
     * @param transactionClient to be injected
     */
    @Inject
    public TaskResultDaoImpl(MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(TaskResult.class, myBatisConfiguration, daoManager, transactionClient);
    }
    
    /**
     * Mapper namespace for this DAO; the statement constants above are names inside it.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.TaskResultMapper";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryList(List<TaskIterationBoundary> iterationBoundaryList) {
        // ImmutableMap.of rejects null keys and values, so a null boundary list throws
        // NullPointerException here before any query runs; the same holds for every argument of
        // every query method below.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_BOUNDARY_LIST, iterationBoundaryList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_LIST, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundary(TaskIterationBoundary iterationBoundary) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_BOUNDARY, iterationBoundary);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryListAndStation(List<TaskIterationBoundary> iterationBoundaryList, ByteString stationId) {
        // Two keys, the boundary list and one station id; the single-boundary variants below use
        // the key boundary instead of boundaryList, and the mapper statement decides which one it
        // reads.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_BOUNDARY_LIST, iterationBoundaryList, SQL_PARAM_STATION_ID, stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_LIST_AND_STATION, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryAndStationList(TaskIterationBoundary iterationBoundary, List<ByteString> stationIdList) {
        // Here the station side is the list (key stationList) and the boundary is single, the
        // mirror of the previous method.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_BOUNDARY, iterationBoundary, SQL_PARAM_STATION_LIST, stationIdList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_AND_STATION_LIST, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResultDetail> getResultByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, ByteString stationId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_BOUNDARY, iterationBoundary, SQL_PARAM_STATION_ID, stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_TASK_ITERATION_BOUNDARY_AND_STATION, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResultDetail> getAllResultsByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, ByteString stationId) {
        // Takes the same parameters as getResultByTaskIterationBoundaryAndStation but runs a
        // different statement; the difference in the rows returned lies only in the mapper SQL.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_BOUNDARY, iterationBoundary, SQL_PARAM_STATION_ID, stationId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ALL_RESULTS_BY_TASK_ITERATION_BOUNDARY_AND_STATION, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResult> getByStationAndInstance(ByteString stationId, ByteString taskId) {
        // The second argument goes into the map under taskId, the name the statement expects, and
        // rows map to TaskResult rather than TaskResultDetail.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_TASK_ID, taskId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_STATION_AND_TASK, parameters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResult> getByStationAndInstanceList(ByteString stationId,
                                                        List<ByteString> taskIdList) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_TASK_LIST, taskIdList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_RESULT_BY_STATION_AND_TASK_LIST, parameters);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getResultCountByStationAndInstanceId(ByteString stationId,
                                                    ByteString taskId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_TASK_ID, taskId);
        // The count statement must return a row; a null result from selectOne would throw
        // NullPointerException when the Integer is unboxed to int.
        return (Integer) getMyBatisDao().selectOne(SQL_QUERY_SELECT_RESULT_COUNT_BY_STATION_AND_TASK, parameters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Long> getUsedAckByStation(ByteString stationId, Range range)
            throws PersistenceException {
        // The range is split into separate ackFrom and ackTo values, and the mapper statement
        // decides whether the bounds are inclusive; a null range throws NullPointerException
        // before the map is built.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_STATION_ID, stationId,
                                                                                  SQL_PARAM_ACK_FROM, range.getFrom(),
                                                                                  SQL_PARAM_ACK_TO, range.getTo());
        // The List<Long> element type comes only from the mapper's result type; Java generics do
        // not check it at this call.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_USED_ACK_BY_STATION_AND_RANGE, parameters);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TaskResult createAlways(TaskResult dto) {
        // The DAO manager receives dto and calls the callback with the object it hands back as
        // checkedDto, so the insert uses that object rather than dto; this method returns whatever
        // createInStorage returns.
        final TaskResult result = getDaoManager().createInStorage(dto, new SimpleDaoMethod<TaskResult>() {
            @Override
            public int execute(TaskResult checkedDto) {
                // Uses the insertOneAlways statement rather than the base class's default insert;
                // the affected-row count goes back to the manager.
                return getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_ALWAYS, checkedDto);
            }
        });

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<TaskResult> batchCreateAlways(List<TaskResult> objects) {
        // Builds a new list in input order, and an empty input gives an empty list. Each element
        // is stored by its own createAlways call, so if one throws, earlier elements have already
        // been passed to storage and no list is returned.
        List<TaskResult> result = new ArrayList<>();
        for (TaskResult taskResult: objects) {
            result.add(createAlways(taskResult));
        }

        return result;
    }
}
