/*
 * Writes new task records (instances, station and group assignments, targets and results) by
 * handing each entity or list to the matching DAO and returning whatever that DAO returns.
 * Single-entity methods call create and list methods call batchCreate, while the two result
 * variants use createAlways and batchCreateAlways instead. Every list overload returns the same
 * list untouched when it is empty, so an empty collection is fine but a null one throws on
 * isEmpty. No state is kept beyond the injected DAOs, and no call order is required.
 */
package com.avast.bc.policy.tasks.core.impl.repository;

import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentGroupDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentStationDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskInstanceDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskResultDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskTargetDao;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.TaskTarget;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskInserter {
    private TaskInstanceDao taskInstanceDao;
    private TaskAssignmentStationDao taskAssignmentStationDao;
    private TaskAssignmentGroupDao taskAssignmentGroupDao;
    private TaskTargetDao taskTargetDao;
    private TaskResultDao taskResultDao;

    /**
     * Constructor injection supplies all five DAOs; the fields are assigned once here and only
     * read afterwards.
     */
    @Inject
    public TaskInserter(TaskInstanceDao taskInstanceDao,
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

    public TaskAssignmentGroup insertGroupAssignment(TaskAssignmentGroup groupAssignment) {
        return taskAssignmentGroupDao.create(groupAssignment);
    }

    /**
     * An empty input short-circuits to the very same list instance, so in that case the returned
     * list is the argument itself. A non-empty list goes to one batchCreate call rather than one
     * create per element.
     */
    public List<TaskAssignmentGroup> insertGroupAssignment(List<TaskAssignmentGroup> groupAssignments) {
        return groupAssignments.isEmpty() ? groupAssignments : taskAssignmentGroupDao.batchCreate(groupAssignments);
    }

    public TaskAssignmentStation insertStationAssignment(TaskAssignmentStation stationAssignment) {
        return taskAssignmentStationDao.create(stationAssignment);
    }

    public List<TaskAssignmentStation> insertStationAssignment(List<TaskAssignmentStation> stationAssignments) {
        return stationAssignments.isEmpty() ? stationAssignments : taskAssignmentStationDao.batchCreate(stationAssignments);
    }

    public TaskTarget insertArtifact(TaskTarget artifact) {
        return taskTargetDao.create(artifact);
    }

    public List<TaskTarget> insertArtifact(List<TaskTarget> artifacts) {
        return artifacts.isEmpty() ? artifacts : taskTargetDao.batchCreate(artifacts);
    }

    /**
     * Instances have only a single-entity insert, unlike the other entity kinds, which also take
     * lists.
     */
    public TaskInstance insertInstance(TaskInstance instance) {
        return taskInstanceDao.create(instance);
    }

    public TaskResult insertResult(TaskResult result) {
        return taskResultDao.create(result);
    }

    public List<TaskResult> insertResult(List<TaskResult> results) {
        return results.isEmpty() ? results : taskResultDao.batchCreate(results);
    }

    /**
     * Goes through createAlways rather than create. How the two differ is decided inside
     * TaskResultDao, and callers choose between insertResult and insertResultAlways.
     */
    public TaskResult insertResultAlways(TaskResult result) {
        return taskResultDao.createAlways(result);
    }

    public List<TaskResult> insertResultAlways(List<TaskResult> results) {
        return results.isEmpty() ? results : taskResultDao.batchCreateAlways(results);
    }
}
