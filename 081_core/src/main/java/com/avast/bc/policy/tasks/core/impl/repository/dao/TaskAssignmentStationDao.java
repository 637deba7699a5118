/*
 * Declares lookups for station-to-task-instance assignment records on top of CrudDao's generic
 * operations. Records can be found by station, by task instance, by a list of task instances or by
 * combinations of these. The interface also offers a per-instance count and narrow updates of
 * progress and stop time.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskAssignmentStationDao extends CrudDao<ByteString, TaskAssignmentStation> {

   List<TaskAssignmentStation> getByStation(ByteString stationId);

   List<TaskAssignmentStation> getByTaskInstance(ByteString taskInstanceId);

   List<TaskAssignmentStation> getByTaskInstanceList(List<ByteString> taskInstanceIdList);

   List<TaskAssignmentStation> getByStationAndTaskInstance(ByteString stationId, ByteString taskInstanceId);

   List<TaskAssignmentStation> getByStationAndTaskInstanceList(ByteString stationId, List<ByteString> taskInstanceIdList);

   int getTaskInstanceAssignmentCount(ByteString taskInstanceId);

   TaskAssignmentStation updateProgress(TaskAssignmentStation taskAssignmentStation);

   /**
    * Batch counterparts take a list of records and return a list of the updated ones.
    */
   List<TaskAssignmentStation> batchUpdateProgress(List<TaskAssignmentStation> taskAssignmentStationList);

   TaskAssignmentStation updateTimeStopped(TaskAssignmentStation taskAssignmentStation);

   List<TaskAssignmentStation> batchUpdateTimeStopped(List<TaskAssignmentStation> taskAssignmentStationList);

}
