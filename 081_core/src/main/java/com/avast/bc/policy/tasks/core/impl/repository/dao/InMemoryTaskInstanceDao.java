/*
 * Keeps task instances in the InMemoryAbstractCrudDao store and answers a few queries by filtering
 * the stream from data(). Company lookups return every instance of the company wrapped in a
 * ConstrainedQueryResult. Lookup by id list can include or drop invalid instances. The
 * mark-as-done, delete-requested and cancelled updates read the stored instance by id, copy it,
 * set the relevant flags from the argument, and store the copy. Their batch forms apply the single
 * form in order. The remaining queries return null without reading the store.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskInstanceResult;
import com.avast.bc.policy.tasks.core.model.db.TaskDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryTaskInstanceDao
        extends InMemoryAbstractCrudDao<TaskInstance>
        implements TaskInstanceDao {

    @Override
    public ConstrainedQueryResult<TaskInstance> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // Filters by company only; the constraint in query is not applied, and invalid instances
        // are kept.
        List<TaskInstance> instances = data()
                .filter(i -> i.getCompanyId().equals(companyId))
                .collect(Collectors.toList());

        // Only the data list is set on the result; any other fields keep whatever the
        // ConstrainedQueryResult constructor gives them.
        ConstrainedQueryResult<TaskInstance> result = new ConstrainedQueryResult<>();
        result.setData(instances);
        return result;
    }

    @Override
    public TaskStationItem getTaskStationItemByTaskInstanceAndStation(ByteString instanceId, ByteString stationId) {
        return null;
    }

    @Override
    public ConstrainedQueryResult<TaskStationItem> getTaskStationItemByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public ConstrainedQueryResult<TaskStationItem> getTaskStationItemByCompanyAndInstanceAndBoundariesAndConstraint(ByteString companyId, ByteString taskId, long boundaryFrom, long boundaryTo, ConstrainedQuery query) {
        return null;
    }

    @Override
    public List<TaskInstance> getDataByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public TaskInstance getLatestExecutedByCompanyAndFeatureAndCommand(ByteString companyId, List<BCLicenseFeature> featureList, List<TaskCommand> commandList) {
        return null;
    }

    @Override
    public TaskInstanceResult getInstanceResultByStationAndInstanceId(ByteString stationId, ByteString instanceId) {
        return null;
    }

    /**
     * With includeInvalid false, an id in idList whose stored instance is invalid is dropped; with
     * true, it is returned. Ids not in the store produce no entry, so the result can be shorter
     * than idList.
     */
    @Override
    public List<TaskInstance> getInstancesByInstanceIds(List<ByteString> idList, boolean includeInvalid) {
        return data()
                .filter(o -> idList.contains(o.getId()))
                .filter(o -> includeInvalid || o.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskInstance> getRunningNotCancelledInstancesByCompanyId(ByteString companyId) {
        return null;
    }

    @Override
    public List<TaskDeviceProgressStats> getTaskDeviceProgressStatsByTaskIterationBoundary(List<TaskIterationBoundary> boundaryList) {
        return null;
    }

    @Override
    public TaskInstance updateMarkAsDone(TaskInstance taskInstance, long timeOfCancel) {
        // The copy takes only the stop time and running flag from the argument; timeOfCancel is
        // not read, so the stop time must already be set on taskInstance.
        TaskInstance i = get(taskInstance.getId()).copy();
        i.setTimeStopped(taskInstance.getTimeStopped());
        i.setRunning(taskInstance.isRunning());

        update(i);
        // Callers get back the object they passed in; the stored state is the copy handed to
        // update.
        return taskInstance;
    }

    @Override
    public List<TaskInstance> batchUpdateMarkAsDone(List<TaskInstance> taskInstanceList, long timeOfCancel) {
        List<TaskInstance> results = new ArrayList<>();
        taskInstanceList.forEach(o -> results.add(updateMarkAsDone(o, timeOfCancel)));
        return results;
    }

    @Override
    public TaskInstance updateMarkAsDeleteRequested(TaskInstance taskInstance) {
        TaskInstance i = get(taskInstance.getId()).copy();
        // Only the delete-requested flag is carried over; every other stored field stays as it
        // was.
        i.setDeleteReq(taskInstance.isDeleteReq());

        update(i);
        return taskInstance;
    }

    @Override
    public List<TaskInstance> batchUpdateMarkAsDeleteRequested(List<TaskInstance> taskInstanceList) {
        List<TaskInstance> results = new ArrayList<>();
        taskInstanceList.forEach(o -> results.add(updateMarkAsDeleteRequested(o)));
        return results;
    }

    @Override
    public TaskInstance updateMarkAsCanceled(TaskInstance taskInstance, long timeOfCancel) {
        // Stop time and cancelled flag come from the argument, and timeOfCancel is not read, as in
        // updateMarkAsDone.
        TaskInstance i = get(taskInstance.getId()).copy();
        i.setTimeStopped(taskInstance.getTimeStopped());
        i.setCancelled(taskInstance.isCancelled());

        update(i);
        return taskInstance;
    }

    @Override
    public List<TaskInstance> batchUpdateMarkAsCanceled(List<TaskInstance> taskInstanceList, long timeOfCancel) {
        // Each entry in the result is the corresponding input object, in input order.
        List<TaskInstance> results = new ArrayList<>();
        taskInstanceList.forEach(o -> results.add(updateMarkAsCanceled(o, timeOfCancel)));
        return results;
    }

}
