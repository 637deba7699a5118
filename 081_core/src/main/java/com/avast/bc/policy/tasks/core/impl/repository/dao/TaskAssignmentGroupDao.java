/*
 * Declares the lookups for group-to-task-instance assignment records keyed by ByteString ids, on
 * top of the generic CRUD operations inherited from CrudDao. Every finder returns a list, and one
 * method returns a count.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskAssignmentGroupDao extends CrudDao<ByteString, TaskAssignmentGroup> {

   List<TaskAssignmentGroup> getByGroup(ByteString groupId);

   List<TaskAssignmentGroup> getByTaskInstance(ByteString taskInstanceId);

   List<TaskAssignmentGroup> getByTaskInstanceList(List<ByteString> taskInstanceIdList);

   List<TaskAssignmentGroup> getByGroupAndTaskInstance(ByteString groupId, ByteString taskInstanceId);

   List<TaskAssignmentGroup> getInheritedByGroup(ByteString groupId);

   /**
    * Returns a plain int rather than a list, so callers can get a count without loading the
    * records.
    */
   int getTaskInstanceAssignmentCount(ByteString taskInstanceId);

}
