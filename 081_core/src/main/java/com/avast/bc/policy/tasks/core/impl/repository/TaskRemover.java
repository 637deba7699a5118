package com.avast.bc.policy.tasks.core.impl.repository;

import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentGroupDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentStationDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskInstanceDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskResultDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskTargetDao;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Delete-side facade. Removing a whole instance clears every relation keyed by that instance
 * before deleting the instance row itself.
 */
@Named
public class TaskRemover {
    private final TaskInstanceDao taskInstanceDao;
    private final TaskAssignmentStationDao taskAssignmentStationDao;
    private final TaskAssignmentGroupDao taskAssignmentGroupDao;
    private final TaskTargetDao taskTargetDao;
    private final TaskResultDao taskResultDao;

    @Inject
    public TaskRemover(TaskResultDao taskResultDao,
                       TaskTargetDao taskTargetDao,
                       TaskAssignmentGroupDao taskAssignmentGroupDao,
                       TaskAssignmentStationDao taskAssignmentStationDao,
                       TaskInstanceDao taskInstanceDao) {
        this.taskResultDao = taskResultDao;
        this.taskTargetDao = taskTargetDao;
        this.taskAssignmentGroupDao = taskAssignmentGroupDao;
        this.taskAssignmentStationDao = taskAssignmentStationDao;
        this.taskInstanceDao = taskInstanceDao;
    }

    /**
     * Deletes the instance via TaskRemover#deleteTask(TaskInstance) unless it is still running
     *
     * @param instance object that has to have some top-level fields filled
     * @return true if was successfully deleted otherwise it returns false
     * if input parameter is null or the instance is running it returns false
     */
    public boolean deleteTaskGently(TaskInstance instance) {
        // Short-circuits: a null or running instance never reaches deleteTask, so nothing is
        // deleted for it.
        return instance != null && !instance.isRunning() && deleteTask(instance);
    }

    /**
     * Deletes those instances that are not running via TaskRemover#deleteTask(List)
     *
     * @param instances objects that has to have some top-level fields filled
     * @return true if was successfully deleted otherwise it returns false
     * if input parameter is null it returns false
     */
    public boolean deleteTaskGently(List<TaskInstance> instances) {
        if (instances == null) {
            return false;
        }

        // Running instances are skipped silently, yet the method still returns true. True
        // therefore means the remaining instances were processed, not that every given instance
        // was removed. A null element fails on isRunning.
        List<TaskInstance> canBeDeleted = instances.stream()
                .filter(instance -> !instance.isRunning())
                .collect(Collectors.toList());
        return deleteTask(canBeDeleted);
    }

    /**
     * Delete single instance with all relations
     *
     * @param instance object that has to have some top-level fields filled
     * @return true if was successfully deleted otherwise it returns false
     * if input parameter is null it returns false
     */
    public boolean deleteTask(TaskInstance instance) {
        if (instance == null) {
            return false;
        }

        // Group and station assignments, targets and results referencing the instance are removed
        // first, so none is left pointing at a deleted instance.
        taskAssignmentGroupDao.deleteByForeignKey(instance.getId(), TaskInstance.class);
        taskAssignmentStationDao.deleteByForeignKey(instance.getId(), TaskInstance.class);
        taskTargetDao.deleteByForeignKey(instance.getId(), TaskInstance.class);
        taskResultDao.deleteByForeignKey(instance.getId(), TaskInstance.class);
        taskInstanceDao.delete(instance.getId(), instance.getVersion());

        // Always true once past the null check. The return value never reports a failed delete.
        return true;
    }

    /**
     * Delete list of instances with all relations
     *
     * @param instances objects that has to have some top-level fields filled
     * @return true if was successfully deleted otherwise it returns false
     * if input parameter is null it returns false
     */
    public boolean deleteTask(List<TaskInstance> instances) {
        if (instances == null) {
            return false;
        } else if (!instances.isEmpty()) {
            List<ByteString> idList = new ArrayList<>();
            instances.forEach(i -> idList.add(i.getId()));
            taskAssignmentGroupDao.batchDeleteByForeignKey(idList, TaskInstance.class);
            taskAssignmentStationDao.batchDeleteByForeignKey(idList, TaskInstance.class);
            taskTargetDao.batchDeleteByForeignKey(idList, TaskInstance.class);
            taskResultDao.batchDeleteByForeignKey(idList, TaskInstance.class);
            // Instance rows are deleted last, after their relations, in the same order as the
            // single-instance overload.
            taskInstanceDao.batchDelete(instances);
        }

        return true;
    }

    /**
     * Remove task assignments and results of the station
     *
     * @param stationId data owner identifier
     */
    public void deleteByStationId(ByteString stationId) {
        // A null or empty id is ignored, so no delete is ever issued for an empty station id.
        if (stationId == null || stationId.isEmpty()) {
            return;
        }

        // Only station-keyed data is removed here. Group assignments and targets are left
        // untouched.
        taskAssignmentStationDao.deleteByForeignKey(stationId, Station.class);
        taskResultDao.deleteByForeignKey(stationId, Station.class);
    }

    public void deleteGroupAssignment(TaskAssignmentGroup groupAssignment) {
        if (groupAssignment != null) {
            taskAssignmentGroupDao.delete(groupAssignment);
        }
    }

    public void deleteGroupAssignment(List<TaskAssignmentGroup> groupAssignments) {
        if (groupAssignments != null && !groupAssignments.isEmpty()) {
            taskAssignmentGroupDao.batchDelete(groupAssignments);
        }
    }

    public void deleteStationAssignment(TaskAssignmentStation stationAssignment) {
        if (stationAssignment != null) {
            taskAssignmentStationDao.delete(stationAssignment);
        }
    }

    public void deleteStationAssignment(List<TaskAssignmentStation> stationAssignments) {
        if (stationAssignments != null && !stationAssignments.isEmpty()) {
            taskAssignmentStationDao.batchDelete(stationAssignments);
        }
    }

}
