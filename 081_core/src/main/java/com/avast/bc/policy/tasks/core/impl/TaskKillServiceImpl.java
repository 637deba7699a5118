package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.TaskKillService;
import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.core.impl.repository.TaskUpdater;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.event.RunningTasksKilledOnStationEvent;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes and terminates task instances. Only running instances are touched, and their station
 * assignments are split into deleted, stopping or left alone.
 */
@Named
public class TaskKillServiceImpl implements TaskKillService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskKillServiceImpl.class);

    private final TaskInserter taskInserter;
    private final TaskRemover taskRemover;
    private final TaskUpdater taskUpdater;
    private final TaskProvider taskProvider;
    private final TaskResultCreator taskResultCreator;
    private final EventBus eventBus;

    @Inject
    public TaskKillServiceImpl(TaskInserter taskInserter, TaskRemover taskRemover, TaskUpdater taskUpdater, TaskProvider taskProvider, TaskResultCreator taskResultCreator, EventBus eventBus)
    {
        this.taskInserter = taskInserter;
        this.taskRemover = taskRemover;
        this.taskUpdater = taskUpdater;
        this.taskProvider = taskProvider;
        this.taskResultCreator = taskResultCreator;
        this.eventBus = eventBus;
    }

    @Override
    public boolean deleteTaskByTaskInstanceId(final List<ByteString> instanceIds)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(instanceIds, "instanceIds");

        final List<TaskInstance> instances = taskProvider.getInstancesByInstanceId(instanceIds);

        // mark as deleteRequested + kill if running
        final List<TaskInstance> needToStop = instances.stream()
                .filter(TaskInstance::isRunning)
                .collect(Collectors.toList());

        // Only running instances need the delete mark and termination; the rest go straight to
        // deletion below.
        if (!needToStop.isEmpty())
        {
            taskUpdater.markInstanceAsDeleteRequested(needToStop);

            // Passing false keeps termination from deleting anything itself, so every instance is
            // removed exactly once by the call below.
            terminateTaskByTaskInstance(needToStop, false); // deletion is done below
        }

        return taskRemover.deleteTaskGently(instances);
    }

    @Override
    public boolean terminateTaskByTaskInstanceId(final List<ByteString> instanceIds)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(instanceIds, "instanceIds");

        return terminateTaskByTaskInstance(taskProvider.getInstancesByInstanceId(instanceIds));
    }

    @Override
    public boolean terminateTaskByTaskInstance(final List<TaskInstance> instances)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(instances, "instances");

        return terminateTaskByTaskInstance(instances, true);
    }

    /**
     * Returns true on every path. When deleteMarkedForDelete is true, instances already marked for
     * deletion that end with no assignment left to stop are also deleted.
     */
    private boolean terminateTaskByTaskInstance(final List<TaskInstance> instances, boolean deleteMarkedForDelete)
    {
        // running task instances
        final List<TaskInstance> runningInstances = instances.stream()
                .filter(TaskInstance::isRunning)
                .collect(Collectors.toList());
        if (runningInstances.isEmpty())
        {
            return true; // nothing has been performed
        }

        final List<ByteString> runningInstanceIds = runningInstances.stream().map(Persistable::getId).collect(Collectors.toList());

        // running task instance marked as cancelled immediately
        taskUpdater.markInstanceAsCancelled(runningInstances);

        // group assignments of the running instances are deleted
        final List<TaskAssignmentGroup> groupAssignments = taskProvider.getGroupAssignmentsByInstanceId(runningInstanceIds);
        taskRemover.deleteGroupAssignment(groupAssignments);

        // station assignments of the running instances
        final List<TaskAssignmentStation> stationAssignments = taskProvider.getStationAssignmentsByInstanceId(runningInstanceIds);

        final List<TaskAssignmentStation> assignmentsOnlyAssigned = new ArrayList<>(); // these are deleted and get a cancelled result
        final List<TaskAssignmentStation> assignmentsToCancel = new ArrayList<>(); // list which went to stopping

        for (final TaskAssignmentStation stationAssignment : stationAssignments)
        {
            final TaskProgress stationAssignmentProgress = stationAssignment.getProgress();

            // Assignments with no progress are skipped, like the finished states.
            if (stationAssignmentProgress != null)
            {
                switch (stationAssignmentProgress)
                {
                    case ASSIGNED:// this assignments can be blindly canceled
                        assignmentsOnlyAssigned.add(stationAssignment); // station is not running this assignment, just delete it
                        break;
                    case STOPPED:
                    case DONE:
                    case NONE:
                        break; // skip those which are already finished or have no progress
                    default:
                        assignmentsToCancel.add(stationAssignment); // possibly running - emit kill event
                        break;
                }
            }
        }

        // mark all tasks which are in progress as stopping
        taskUpdater.markStationAssignmentsAsStopping(assignmentsToCancel);

        if (!assignmentsOnlyAssigned.isEmpty())
        {
            // delete all assignments which are only assigned to the station
            taskRemover.deleteStationAssignment(assignmentsOnlyAssigned);

            // create task results, which are already cancelled, because of this assignments since we did not asked for station what it is running
            final List<TaskResult> cancelingResults = assignmentsOnlyAssigned
                                                                             .stream()
                                                                             .map(ass -> taskResultCreator.createResultStillAssignedTaskWasCancelled(ass.getCompanyId(), ass.getStationId(), ass.getTaskInstanceId()))
                                                                             .collect(Collectors.toList());

            // Each deleted ASSIGNED assignment gets a cancelled result, since the station never
            // started it.
            taskInserter.insertResultAlways(cancelingResults);

            // if instance has no assignment to cancel besides the ASSIGNED ones => immediatelly go to DONE or delete
            final List<TaskInstance> instancesWithOnlyAssignment = new ArrayList<>(); // instances without any assignment to cancel

            // go through all assignments which needs to be removed because there is nothing to cancel
            for (final TaskAssignmentStation assOnly : assignmentsOnlyAssigned)
            {
                // An instance is added once per ASSIGNED assignment, so it can appear several
                // times in the list.
                for (final TaskInstance runningInstance : runningInstances)
                {
                    if (assOnly.getTaskInstanceId().equals(runningInstance.getId()))
                    {
                        // found in running instances => check whether the instance has an assignment to cancel
                        boolean found = false;
                        for (final TaskAssignmentStation assCancel : assignmentsToCancel)
                        {
                            if (assCancel.getTaskInstanceId().equals(assOnly.getTaskInstanceId()))
                            {
                                found = true; // some assignment was already running => dont analyze this, but go next
                                break;
                            }
                        }
                        if (!found)
                        {
                            instancesWithOnlyAssignment.add(runningInstance); // no CANCELING assignment for the running task => mark as done or delete
                        }
                        break; // only one instance matches the assignment
                    }
                }
            }

            // Collected into a set to drop the repeats. The same instance objects were added, so
            // repeats collapse.
            final Set<TaskInstance> instancesToMarkAsDone = instancesWithOnlyAssignment.stream()
                    .collect(Collectors.toSet());

            // A subset of the instances marked done, so these are marked done and then deleted.
            final Set<TaskInstance> instancesToDelete = instancesWithOnlyAssignment.stream()
                    .filter(TaskInstance::isDeleteReq)
                    .collect(Collectors.toSet());

            if (!instancesToMarkAsDone.isEmpty())
            {
                taskUpdater.markInstanceAsDone(new ArrayList<>(instancesToMarkAsDone));
            }

            if (deleteMarkedForDelete && !instancesToDelete.isEmpty())
            {
                taskRemover.deleteTaskGently(new ArrayList<>(instancesToDelete));
            }
        }

        // instances without any group or station assignment are marked as done immediatelly
        final List<TaskInstance> instancesWithoutAssignments = runningInstances.stream().filter(i -> {
            final long groupAssignmentsCount = groupAssignments.stream().filter(a -> i.getId().equals(a.getTaskInstanceId())).count();
            final long stationAssignmentsCount = stationAssignments.stream().filter(a -> i.getId().equals(a.getTaskInstanceId())).count();

            return (groupAssignmentsCount == 0) && (stationAssignmentsCount == 0);
        }).collect(Collectors.toList());

        if (!instancesWithoutAssignments.isEmpty())
        {
            taskUpdater.markInstanceAsDone(instancesWithoutAssignments);
        }

        // Events are published only after all state changes above.
        emitKillRunningTaskEvents(assignmentsToCancel);

        return true;
    }

    private void emitKillRunningTaskEvents(final List<TaskAssignmentStation> stationAssignments)
    {
        if (stationAssignments.isEmpty())
        {
            return;
        }

        // One event per station, listing every instance being stopped on it.
        final Map<ByteString, List<ByteString>> stationToTasks = stationAssignments.stream()
                .collect(Collectors.groupingBy(TaskAssignmentStation::getStationId, Collectors.mapping(TaskAssignmentStation::getTaskInstanceId, Collectors.toList())));

        // All events carry the company of the first assignment. The list is non-empty here, so
        // get() has a value.
        final ByteString companyId = stationAssignments.stream().map(TaskAssignmentStation::getCompanyId).findFirst().get();

        stationToTasks.forEach((s, t) -> eventBus.publish(new RunningTasksKilledOnStationEvent(companyId, s, t)));
    }
}
