/*
 * Declares the task instance queries that CrudDao's generic operations lack. They cover paged
 * lookups returning ConstrainedQueryResult wrappers, per-station item views, lookups by id lists
 * and by company, and progress statistics per iteration boundary. It also declares status updates
 * marking instances done, delete-requested or canceled, each with a list variant.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskInstanceResult;
import com.avast.bc.policy.tasks.core.model.db.TaskDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskInstanceDao extends CrudDao<ByteString, TaskInstance> {

   ConstrainedQueryResult<TaskInstance> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constraint);

   TaskStationItem getTaskStationItemByTaskInstanceAndStation(ByteString taskId, ByteString stationId);

   ConstrainedQueryResult<TaskStationItem> getTaskStationItemByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery constraint);

   ConstrainedQueryResult<TaskStationItem> getTaskStationItemByCompanyAndInstanceAndBoundariesAndConstraint(ByteString companyId, ByteString instanceId, long boundaryFrom, long boundaryTo, ConstrainedQuery constraint);

   /**
    * Unlike getByCompanyAndConstraint, this returns a plain list without the
    * ConstrainedQueryResult wrapper.
    */
   List<TaskInstance> getDataByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constraint);

   /**
    * Takes lists of features and commands, so one call can match several of each, yet it returns a
    * single instance rather than a list.
    */
   TaskInstance getLatestExecutedByCompanyAndFeatureAndCommand(ByteString companyId, List<BCLicenseFeature> features, List<TaskCommand> commands);

   TaskInstanceResult getInstanceResultByStationAndInstanceId(ByteString stationId, ByteString instanceId);

   List<TaskInstance> getInstancesByInstanceIds(List<ByteString> instanceIds, boolean onlyActive);

   List<TaskInstance> getRunningNotCancelledInstancesByCompanyId(ByteString companyId);

   List<TaskDeviceProgressStats> getTaskDeviceProgressStatsByTaskIterationBoundary(List<TaskIterationBoundary> boundaries);

   /**
    * Mark-as-done and mark-as-canceled take their timestamp from the caller as a long, so a batch
    * call receives one value for the whole list. Mark-as-delete-requested takes no timestamp.
    */
   TaskInstance updateMarkAsDone(TaskInstance taskInstance, long dateDone);

   List<TaskInstance> batchUpdateMarkAsDone(List<TaskInstance> taskInstances, long dateDone);

   TaskInstance updateMarkAsDeleteRequested(TaskInstance taskInstance);

   List<TaskInstance> batchUpdateMarkAsDeleteRequested(List<TaskInstance> taskInstances);

   TaskInstance updateMarkAsCanceled(TaskInstance taskInstance, long dateCanceled);

   List<TaskInstance> batchUpdateMarkAsCanceled(List<TaskInstance> taskInstances, long dateCanceled);

}
