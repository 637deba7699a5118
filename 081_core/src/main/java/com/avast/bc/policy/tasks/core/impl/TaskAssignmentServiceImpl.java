/*
 * Assigns a task instance to groups or devices and removes device assignments. Assigning builds
 * records through TaskBuilder, stores them through TaskInserter and returns what was built.
 * Unassigning looks up a device's existing station assignments for the instance through
 * TaskProvider, deletes them through TaskRemover and returns the deleted records.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.TaskAssignmentService;
import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class TaskAssignmentServiceImpl implements TaskAssignmentService {

    private final TaskInserter taskInserter;
    private final TaskBuilder taskBuilder;
    private final TaskProvider taskProvider;
    private final TaskRemover taskRemover;

    @Inject
    public TaskAssignmentServiceImpl(final TaskInserter aTaskInserter,
                                     final TaskBuilder aTaskBuilder,
                                     final TaskProvider aTaskProvider,
                                     final TaskRemover aTaskRemover) {
        this.taskInserter = aTaskInserter;
        this.taskBuilder = aTaskBuilder;
        this.taskProvider = aTaskProvider;
        this.taskRemover = aTaskRemover;
    }

    /**
     * The list handed to insertGroupAssignment is the same list returned, so the caller gets the
     * very records that were passed on for storage.
     */
    @Override
    public List<TaskAssignmentGroup> assignGroups(final TaskInstance instance,
                                                  final List<ByteString> deviceIds,
                                                  final boolean inheritSubGroupsWithTriggers) {
        final List<TaskAssignmentGroup> newGroupAssignments
                = taskBuilder.buildGroupAssignments(instance, deviceIds, inheritSubGroupsWithTriggers);
        taskInserter.insertGroupAssignment(newGroupAssignments);
        return newGroupAssignments;
    }

    @Override
    public List<TaskAssignmentStation> assignDevices(final TaskInstance instance,
                                                     final List<ByteString> deviceIds) {
        final List<TaskAssignmentStation> newStationAssignments
                = taskBuilder.buildStationAssignments(instance, deviceIds);
        taskInserter.insertStationAssignment(newStationAssignments);
        return newStationAssignments;
    }

    /**
     * Handles each device id separately, with one lookup and one delete per id, and joins the
     * removed assignments in input order. An empty id list returns an empty list.
     */
    @Override
    public List<TaskAssignmentStation> unassignDevices(final TaskInstance instance,
                                                       final List<ByteString> deviceIds) {
        return deviceIds.stream().map(id -> unassignDevice(instance, id)).flatMap(Collection::stream).collect(Collectors.toList());

    }

    /**
     * Removes only assignments matching both this device and this instance's id. When none exist,
     * the remover is given an empty list and an empty list is returned.
     */
    @Override
    public List<TaskAssignmentStation> unassignDevice(final TaskInstance instance,
                                                      final ByteString deviceId) {
        final List<TaskAssignmentStation> assignments
                = taskProvider.getStationAssignmentsByStationIdAndInstanceId(deviceId, instance.getId());
        taskRemover.deleteStationAssignment(assignments);
        return assignments;
    }
}
