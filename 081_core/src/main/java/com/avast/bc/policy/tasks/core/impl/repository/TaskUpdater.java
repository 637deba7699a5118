/*
 * Changes the state of task instances and station assignments by first setting fields on the given
 * objects in place, then passing them to a DAO update method and returning its result. Cancelling
 * stamps a stop time and sets the cancelled flag. Marking done clears the running flag and stamps
 * a stop time only if the instance is not cancelled, so a cancel followed by done keeps the cancel
 * time. Because objects are mutated before the DAO call, the in-memory values change even if the
 * update then fails.
 */
package com.avast.bc.policy.tasks.core.impl.repository;

import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentGroupDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentStationDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskInstanceDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskResultDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskTargetDao;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskUpdater {
    private final TaskInstanceDao taskInstanceDao;
    private final TaskAssignmentStationDao taskAssignmentStationDao;
    private final TaskAssignmentGroupDao taskAssignmentGroupDao;
    private final TaskTargetDao taskTargetDao;
    private final TaskResultDao taskResultDao;

    @Inject
    public TaskUpdater(TaskInstanceDao taskInstanceDao,
                       TaskAssignmentStationDao taskAssignmentStationDao,
                       TaskAssignmentGroupDao taskAssignmentGroupDao,
                       TaskTargetDao taskTargetDao,
                       TaskResultDao taskResultDao) {
        this.taskInstanceDao = taskInstanceDao;
        this.taskAssignmentStationDao = taskAssignmentStationDao;
        this.taskAssignmentGroupDao = taskAssignmentGroupDao;
        this.taskTargetDao = taskTargetDao;
        this.taskResultDao = taskResultDao;
    }

    public TaskInstance markInstanceAsCancelled(TaskInstance instance) {
        // One clock reading feeds both the instance's stop time and the DAO call, so the stored
        // and in-memory values agree.
        long now = System.currentTimeMillis();
        instance.setTimeStopped(now);
        instance.setCancelled(true);
        return taskInstanceDao.updateMarkAsCanceled(instance, now);
    }

    public List<TaskInstance> markInstanceAsCancelled(List<TaskInstance> instances) {
        // The batch variant takes one timestamp for the whole list, so every instance gets the
        // same stop time; a null list throws on forEach.
        long now = System.currentTimeMillis();
        instances.forEach(o -> {
            o.setTimeStopped(now);
            o.setCancelled(true);
        });

        return taskInstanceDao.batchUpdateMarkAsCanceled(instances, now);
    }

    public TaskInstance markInstanceAsDone(TaskInstance instance) {
        long now = System.currentTimeMillis();

        // A cancelled instance already got its stop time when it was cancelled, and skipping it
        // here keeps that time. For example, cancelled at 1000 and done at 1500 leaves the stop
        // time at 1000, while 1500 is still passed to the DAO.
        if (!instance.isCancelled()) {
            instance.setTimeStopped(now);
        }

        instance.setRunning(false);
        return taskInstanceDao.updateMarkAsDone(instance, now);
    }

    public List<TaskInstance> markInstanceAsDone(List<TaskInstance> instances) {
        long now = System.currentTimeMillis();

        instances.forEach(o -> {
            if (!o.isCancelled()) {
                o.setTimeStopped(now);
            }
            o.setRunning(false);
        });

        return taskInstanceDao.batchUpdateMarkAsDone(instances, now);
    }

    public TaskInstance markInstanceAsDeleteRequested(TaskInstance instance) {
        instance.setDeleteReq(true);
        return taskInstanceDao.updateMarkAsDeleteRequested(instance);
    }

    public List<TaskInstance> markInstanceAsDeleteRequested(List<TaskInstance> instances) {
        instances.forEach(o -> o.setDeleteReq(true));
        return taskInstanceDao.batchUpdateMarkAsDeleteRequested(instances);
    }

    /**
     * Sets STOPPING on each assignment, then persists through updateStationAssignmentProgress. An
     * empty input returns a new empty list rather than the argument.
     */
    public List<TaskAssignmentStation> markStationAssignmentsAsStopping(List<TaskAssignmentStation> assignments) {
        if (!assignments.isEmpty()) {
            assignments.forEach(assignment -> assignment.setProgress(TaskProgress.STOPPING));
            return updateStationAssignmentProgress(assignments);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * An empty input returns the same list without a DAO call; a non-empty one goes to a single
     * batchUpdateProgress.
     */
    public List<TaskAssignmentStation> updateStationAssignmentProgress(List<TaskAssignmentStation> assignments) {
        if (assignments.isEmpty()) {
            return assignments;
        }

        return taskAssignmentStationDao.batchUpdateProgress(assignments);
    }

    public List<TaskAssignmentStation> updateStationAssignmentTimeStopped(List<TaskAssignmentStation> assignments) {
        if (assignments.isEmpty()) {
            return assignments;
        }

        return taskAssignmentStationDao.batchUpdateTimeStopped(assignments);
    }
}
