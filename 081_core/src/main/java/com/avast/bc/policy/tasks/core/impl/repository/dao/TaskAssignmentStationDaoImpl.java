/*
 * Implements the station assignment lookups and the two narrow updates. Each read packs its
 * arguments into an immutable map under fixed parameter names and runs a named statement through
 * getMyBatisDao(). Each update goes through getDaoManager().updateInStorage instead, passing the
 * record and a callback. The callback runs the matching update statement with the record bound as
 * obj, and callers get back whatever updateInStorage returns. The batch updates loop over the
 * single-record methods.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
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

@Named
public class TaskAssignmentStationDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskAssignmentStation> implements TaskAssignmentStationDao {

   /**
    * Statement ids looked up in the mapper named by fetchNamespace. A mismatch shows up only when
    * the query runs.
    */
   private static final String SQL_QUERY_GET_ALL_BY_STATION = "selectByStation";
   private static final String SQL_QUERY_GET_ALL_BY_TASK = "selectByTask";
   private static final String SQL_QUERY_GET_ALL_BY_TASK_LIST = "selectByTaskInstanceList";
   private static final String SQL_QUERY_GET_ALL_BY_STATION_AND_TASK = "selectByStationAndTask";
   private static final String SQL_QUERY_GET_ALL_BY_STATION_AND_TASK_LIST = "selectByStationAndTaskList";
   private static final String SQL_QUERY_GET_ALL_BY_TASK_COUNT = "selectByTaskCount";

   /**
    * Single-record update statements. Each runs inside a SimpleDaoMethod callback, not directly.
    */
   private static final String SQL_QUERY_UPDATE_PROGRESS = "updateOneProgress";
   private static final String SQL_QUERY_UPDATE_TIME_STOPPED = "updateOneTimeStopped";

   /**
    * Parameter keys that must match the names the mapped statements reference. idList carries a
    * whole List of ids.
    */
   private static final String SQL_PARAM_STATION_ID = "stationId";
   private static final String SQL_PARAM_TASK_INSTANCE_ID = "taskInstanceId";
   private static final String SQL_PARAM_ID_LIST = "idList";

   @Inject
   public TaskAssignmentStationDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
      super(TaskAssignmentStation.class, myBatisConfiguration, daoManager, transactionClient);
   }

   protected String fetchNamespace() {
      return "com.avast.bc.datastorage.mybatis.mapper.TaskAssignmentStationMapper";
   }

   @Override
   public List<TaskAssignmentStation> getByStation(ByteString stationId) {
      // A null stationId makes ImmutableMap.of throw NullPointerException. The same holds for
      // every finder below.
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_STATION, parameters);
   }

   @Override
   public List<TaskAssignmentStation> getByTaskInstance(ByteString taskInstanceId) {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TASK_INSTANCE_ID, taskInstanceId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_TASK, parameters);
   }

   @Override
   public List<TaskAssignmentStation> getByTaskInstanceList(List<ByteString> taskInstanceIdList) {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, taskInstanceIdList);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_TASK_LIST, parameters);
   }

   @Override
   public List<TaskAssignmentStation> getByStationAndTaskInstance(ByteString stationId, ByteString taskInstanceId) {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_TASK_INSTANCE_ID, taskInstanceId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_STATION_AND_TASK, parameters);
   }

   @Override
   public List<TaskAssignmentStation> getByStationAndTaskInstanceList(ByteString stationId, List<ByteString> taskInstanceIdList) {
      // Both values go into one map: the station id as a single value, and the list, uncopied,
      // under idList.
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_STATION_ID, stationId, SQL_PARAM_ID_LIST, taskInstanceIdList);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_STATION_AND_TASK_LIST, parameters);
   }

   @Override
   public int getTaskInstanceAssignmentCount(ByteString taskInstanceId) {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TASK_INSTANCE_ID, taskInstanceId);
      // The selectOne result is unboxed to int, so the count statement must yield a non-null
      // value; otherwise a NullPointerException follows.
      return getMyBatisDao().selectOne(SQL_QUERY_GET_ALL_BY_TASK_COUNT, parameters);
   }

   @Override
   public TaskAssignmentStation updateProgress(TaskAssignmentStation taskAssignmentStation) {
      // The record is not written directly. updateInStorage receives it together with a callback,
      // and the callback binds the object it is given (checkedDto) as obj rather than the outer
      // argument.
      TaskAssignmentStation updated = getDaoManager().updateInStorage(taskAssignmentStation, new SimpleDaoMethod<TaskAssignmentStation>() {

         @Override
         public int execute(TaskAssignmentStation checkedDto) {
            ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
            // The int handed back to updateInStorage is whatever the update statement reports.
            return getMyBatisDao().update(SQL_QUERY_UPDATE_PROGRESS, parameters);
         }
      });
      return updated;
   }

   @Override
   public List<TaskAssignmentStation> batchUpdateProgress(List<TaskAssignmentStation> taskAssignmentStationList) {
      List<TaskAssignmentStation> result = new ArrayList<>();
      // Calls updateProgress once per element in order, so N records mean N separate statements.
      // The result list follows the input order, and an empty input gives an empty result. An
      // exception stops the loop, leaving the later elements not updated.
      for (TaskAssignmentStation dto : taskAssignmentStationList) {
         result.add(updateProgress(dto));
      }
      return result;
   }

   @Override
   public TaskAssignmentStation updateTimeStopped(TaskAssignmentStation taskAssignmentStation) {
      // Same pattern as updateProgress; only the statement id differs.
      TaskAssignmentStation updated = getDaoManager().updateInStorage(taskAssignmentStation, new SimpleDaoMethod<TaskAssignmentStation>() {

         @Override
         public int execute(TaskAssignmentStation checkedDto) {
            ImmutableMap<String, Object> parameters = ImmutableMap.of("obj", checkedDto);
            return getMyBatisDao().update(SQL_QUERY_UPDATE_TIME_STOPPED, parameters);
         }
      });
      return updated;
   }

   @Override
   public List<TaskAssignmentStation> batchUpdateTimeStopped(List<TaskAssignmentStation> taskAssignmentStationList) {
      List<TaskAssignmentStation> result = new ArrayList<>();
      // Sequential per-record loop like batchUpdateProgress. A null list throws
      // NullPointerException at the for-each.
      for (TaskAssignmentStation dto : taskAssignmentStationList) {
         result.add(updateTimeStopped(dto));
      }
      return result;
   }

}
