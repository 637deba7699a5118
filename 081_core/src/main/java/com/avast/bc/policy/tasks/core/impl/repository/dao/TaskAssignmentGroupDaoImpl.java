/*
 * Implements the group assignment lookups. Each method packs its arguments into an immutable map
 * under fixed parameter names and runs a named MyBatis statement through the DAO supplied by the
 * base class. The class is a @Named bean. Its constructor receives the MyBatis configuration, DAO
 * manager and transaction client and passes them, with the entity type, to
 * BusinessConsoleAbstractCrudDao. The class keeps no state besides constants.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.exceptions.PersistenceException;

@Named
public class TaskAssignmentGroupDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskAssignmentGroup> implements TaskAssignmentGroupDao {

   /**
    * Statement ids looked up in the mapper named by fetchNamespace. Renaming one here without
    * renaming it in the mapper breaks that query when it runs, not when it compiles.
    */
   private static final String SQL_QUERY_GET_ALL_BY_GROUP = "selectByGroup";
   private static final String SQL_QUERY_GET_ALL_BY_TASK = "selectByTask";
   private static final String SQL_QUERY_GET_ALL_BY_TASK_LIST = "selectByTaskInstanceList";
   private static final String SQL_QUERY_GET_ALL_BY_GROUP_AND_TASK = "selectByGroupAndTask";
   private static final String SQL_QUERY_GET_INHERITED_BY_GROUP = "selectInheritedByGroup";
   private static final String SQL_QUERY_GET_ALL_BY_TASK_COUNT = "selectByTaskCount";

   /**
    * Parameter keys, which must match the names the mapped statements reference. idList carries a
    * whole List of ids.
    */
   private static final String SQL_PARAM_GROUP_ID = "groupId";
   private static final String SQL_PARAM_TASK_INSTANCE_ID = "taskInstanceId";
   private static final String SQL_PARAM_ID_LIST = "idList";

   @Inject
   public TaskAssignmentGroupDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
      super(TaskAssignmentGroup.class, myBatisConfiguration, daoManager, transactionClient);
   }

   /**
    * Returns the fully qualified mapper namespace, which lies outside this package. Moving that
    * mapper means changing this string.
    */
   protected String fetchNamespace() {
      return "com.avast.bc.datastorage.mybatis.mapper.TaskAssignmentGroupMapper";
   }

   @Override
   public List<TaskAssignmentGroup> getByGroup(ByteString groupId) throws PersistenceException {
      // ImmutableMap.of rejects null values, so a null groupId throws NullPointerException here,
      // before any query runs. The same holds for every method below.
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_GROUP_ID, groupId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_GROUP, parameters);
   }

   @Override
   public List<TaskAssignmentGroup> getByTaskInstance(ByteString taskInstanceId) throws PersistenceException {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TASK_INSTANCE_ID, taskInstanceId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_TASK, parameters);
   }

   @Override
   public List<TaskAssignmentGroup> getByTaskInstanceList(List<ByteString> taskInstanceIdList) {
      // The list goes into the map as one value under idList, and the map does not copy it. A null
      // list fails in ImmutableMap.of.
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, taskInstanceIdList);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_TASK_LIST, parameters);
   }

   @Override
   public List<TaskAssignmentGroup> getByGroupAndTaskInstance(ByteString groupId, ByteString taskInstanceId) throws PersistenceException {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_GROUP_ID, groupId, SQL_PARAM_TASK_INSTANCE_ID, taskInstanceId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_ALL_BY_GROUP_AND_TASK, parameters);
   }

   @Override
   public List<TaskAssignmentGroup> getInheritedByGroup(ByteString groupId) throws PersistenceException {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_GROUP_ID, groupId);
      return getMyBatisDao().selectList(SQL_QUERY_GET_INHERITED_BY_GROUP, parameters);
   }

   @Override
   public int getTaskInstanceAssignmentCount(ByteString taskInstanceId) {
      ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_TASK_INSTANCE_ID, taskInstanceId);
      // The selectOne result is unboxed to int, so the count statement must yield a non-null
      // value; otherwise a NullPointerException follows.
      return getMyBatisDao().selectOne(SQL_QUERY_GET_ALL_BY_TASK_COUNT, parameters);
   }

}
