/*
 * Handles the station side of task synchronisation: it answers a station's cargo status, stores
 * the task results a station sends, and compares the tasks a station reports with its assignments
 * to decide what to delete, kill or run there. receiveCargo makes two passes over the packs. The
 * first collects acks and instance ids so the instances load in one query; the second turns packs
 * for valid instances into results, which are then inserted, fed into assignment progress and
 * published as events. processTaskStatus fills a TaskClientSyncContext across two comparison
 * passes, builds the reply frame from its lists, and only then commits progress changes. The
 * PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC toggle decides whether an instance's cancel
 * and delete-request flags also count as a reason to stop it.
 */
package com.avast.bc.policy.tasks.core.impl;

import static com.avast.bc.featuretoggles.BusinessConsoleFeature.PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static com.avast.bc.common.util.IdUtil.idAsString;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.policy.AbstractPureStationAwareService;
import com.avast.bc.policy.tasks.core.TaskClientSyncService;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskInstanceConverter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.core.impl.repository.TaskUpdater;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.bc.policy.tasks.core.model.client.CargoR;
import com.avast.bc.policy.tasks.core.model.client.CargoRMsg;
import com.avast.bc.policy.tasks.core.model.client.CargoRPack;
import com.avast.bc.policy.tasks.core.model.client.TaskClientFrame;
import com.avast.bc.policy.tasks.core.model.client.TaskClientInstance;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatus;
import com.avast.bc.policy.tasks.core.model.client.TaskClientStatuses;
import com.avast.bc.policy.tasks.core.model.event.TaskResultReceivedEvent;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.station.cargo.CargoCtl;
import com.avast.bc.station.cargo.CargoStatus;
import com.avast.bc.station.cargo.CargoStatusResponder;
import com.avast.bc.station.cargo.CargoStatusResponder.UsedAckReceiver;
import com.avast.bc.station.cargo.Range;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Station-facing task sync service; getStation, used by both sync entry points, is inherited from
 * the superclass, which receives the client and station DAOs.
 */
@Named
public class TaskClientSyncServiceImpl extends AbstractPureStationAwareService implements TaskClientSyncService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskClientSyncServiceImpl.class);

    private final EventBus eventBus;
    private final TaskRemover taskRemover;
    private final TaskUpdater taskUpdater;
    private final TaskInserter taskInserter;
    private final TaskProvider taskProvider;
    private final InstalledProductsRepository installedProductsRepository;
    private final CargoStatusResponder cargoStatusResponder;
    /**
     * Turns one received cargo message plus its instance into a TaskResult, or null when no result
     * should be stored.
     */
    private final TaskResultProcessor taskResultProcessor;
    /**
     * Builds the synthetic results this class writes itself: one for an instance with no artifact
     * for the device, and one for a still-assigned task that was cancelled.
     */
    private final TaskResultCreator taskResultCreator;
    /**
     * Supplies the assignments that should be present on a station, given the station and its
     * managed license features.
     */
    private final TaskStationSyncListProvider taskStationSyncListProvider;

    /**
     * clientDao and stationDao go only to the superclass; every other dependency is kept for the
     * sync logic below.
     */
    @Inject
    public TaskClientSyncServiceImpl(
            final ClientDao clientDao,
            final StationDao stationDao,
            final EventBus eventBus,
            final TaskRemover taskRemover,
            final TaskUpdater taskUpdater,
            final TaskInserter taskInserter,
            final TaskProvider taskProvider,
            final InstalledProductsRepository installedProductsRepository,
            final CargoStatusResponder cargoStatusResponder,
            final TaskResultProcessor taskResultProcessor,
            final TaskResultCreator taskResultCreator,
            final TaskStationSyncListProvider taskStationSyncListProvider) {
        super(clientDao, stationDao);
        this.eventBus = eventBus;
        this.taskRemover = taskRemover;
        this.taskUpdater = taskUpdater;
        this.taskInserter = taskInserter;
        this.taskProvider = taskProvider;
        this.installedProductsRepository = installedProductsRepository;
        this.cargoStatusResponder = cargoStatusResponder;
        this.taskResultProcessor = taskResultProcessor;
        this.taskResultCreator = taskResultCreator;
        this.taskStationSyncListProvider = taskStationSyncListProvider;
    }

    /**
     * Ack bookkeeping is delegated to cargoStatusResponder; this class only supplies the callback
     * that reports which offered acks are already used. A null CargoCtl from the responder becomes
     * Optional.absent().
     */
    @Override
    public Optional<CargoCtl> processCargoStatus(final ByteString senderId, final CargoStatus cargoStatus) {
        mustNotBeNullOrEmpty(senderId, "senderId");

        CargoCtl cargoCtl = cargoStatusResponder.processCargoStatus(senderId, cargoStatus, new UsedAckReceiver() {
            @Override
            public List<Range> getUsedAck(final ByteString stationId, final List<Range> availableAcks) {
                // Fetches the ack numbers among the offered ranges that stored results of this
                // station already use, then turns that list of numbers back into ranges for the
                // responder.
                List<Long> stationUsedAck = taskProvider.getResultUsedAckByStationId(stationId, availableAcks);
                return Range.ranges(stationUsedAck);
            }
        });

        return Optional.fromNullable(cargoCtl);
    }

    /**
     * Returns absent only when the sender is not a known station. Otherwise it returns a CargoCtl
     * that echoes every non-null pack ack, even for packs whose result is dropped, so the station
     * is acknowledged for everything it sent.
     */
    @Override
    public Optional<CargoCtl> receiveCargo(final ByteString senderId, final CargoR cargoResult) {
        mustNotBeNullOrEmpty(senderId, "senderId");
        mustNotBeNull(cargoResult, "cargoResult");

        Station station = getStation(senderId);
        if (station == null) {
            return Optional.absent();
        }

        CargoCtl.Builder response = CargoCtl.newBuilder();

        List<TaskResult> toCreate = new ArrayList<>();
        List<ByteString> instanceIds = new ArrayList<>();
        // First pass: collect acks and instance ids only, so that all referenced instances can be
        // loaded with one provider call instead of one per pack.
        for (CargoRPack pack : cargoResult.getPack()) {

            if (pack.getAck() != null) {
                response.addAck(pack.getAck());
                LOGGER.debug("received event, ack: {}", pack.getAck());
            } else {
                LOGGER.debug("received event, ack: <unknown>");
            }

            CargoRMsg cargo = pack.getLoad();
            if (cargo != null && cargo.getTaskInstanceId() != null) {
                instanceIds.add(cargo.getTaskInstanceId());
            }
        }

        Map<ByteString, TaskInstance> instanceMap;

        // With no instance ids there is nothing to process; the empty map then makes
        // updateStationAssignmentOnResult return early and publishes nothing.
        if (!instanceIds.isEmpty()) {
            List<TaskInstance> instances = taskProvider.getInstancesByInstanceId(instanceIds, true);
            // Collectors.toMap throws IllegalStateException on a repeated key, so the provider's
            // list must hold each instance id once.
            instanceMap = instances.stream()
              .collect(Collectors.toMap(ByteStringPersistable::getId, item -> item));

            // Second pass: match each pack to its loaded instance. Packs with no instance id, with
            // an id that was not loaded, or with an instance that is not valid are only logged;
            // their ack was still added to the response above.
            for (CargoRPack pack : cargoResult.getPack()) {
                CargoRMsg cargo = pack.getLoad();
                if (cargo != null) {
                    ByteString instanceId = cargo.getTaskInstanceId();
                    if (instanceId != null) {
                        TaskInstance instance = instanceMap.get(instanceId);
                        if (instance == null) {
                            LOGGER.debug("Task instance was not found when task result is received; task instance id [{}] station id [{}] company id [{}]",
                              Hex.encodeHexString(instanceId.toByteArray()),
                              Hex.encodeHexString(station.getId().toByteArray()),
                              Hex.encodeHexString(station.getCompanyId().toByteArray())
                            );
                        } else if (instance.isValid()) {
                            TaskResult result = taskResultProcessor.processResult(station, pack.getAck(), cargo, instance);
                            // A null from the processor means this pack yields no result; it is
                            // dropped without logging.
                            if (result != null) {
                                toCreate.add(result);
                            }
                        } else {
                            LOGGER.debug("Task instance was found when task result is received but is not valid; task instance id [{}] station id [{}] company id [{}] task [{}]",
                              Hex.encodeHexString(instanceId.toByteArray()),
                              Hex.encodeHexString(station.getId().toByteArray()),
                              Hex.encodeHexString(station.getCompanyId().toByteArray()),
                              instance.toString()
                            );
                        }
                    } else {
                        LOGGER.debug("Task result has no instance id; station id [{}] company id [{}]",
                          Hex.encodeHexString(station.getId().toByteArray()),
                          Hex.encodeHexString(station.getCompanyId().toByteArray())
                        );
                    }

                }
            }
        } else {
            instanceMap = Collections.emptyMap();
        }

        // Only the results the inserter returns feed the progress update and the events, not the
        // toCreate list itself.
        List<TaskResult> storedResults = taskInserter.insertResult(toCreate);
        updateStationAssignmentOnResult(station.getId(), storedResults, instanceMap);
        publishReceivedTaskResult(station, storedResults, instanceMap);
        return Optional.fromNullable(response.build());
    }

    /**
     * Publishes one TaskResultReceivedEvent per stored result. The result's task id is looked up
     * as an instance id in the map built by receiveCargo. A miss is only logged, and no event is
     * sent for that result.
     */
    private void publishReceivedTaskResult(
            Station station,
            List<TaskResult> storedResults,
            Map<ByteString, TaskInstance> instanceMap) {
        for (TaskResult taskResult : storedResults) {
            TaskInstance taskInstance = instanceMap.get(taskResult.getTaskId());
            if (taskInstance != null) {
                eventBus.publish(new TaskResultReceivedEvent(station, taskInstance, taskResult));
            } else {
                LOGGER.warn("Illegal state, taskInstance is null for taskResult[{}].", idAsString(taskResult.getId()));
            }
        }
    }

    /**
     * Closes out the station's assignments after results arrive. It loads this station's
     * assignments for every instance id in the map, stamps them with the current stop time, and
     * sets new progress. Progress is STOPPED if any stored result for that instance has final
     * status STOPPED, DONE if the instance has no schedule interval or ONCE, and RESCHEDULED
     * otherwise. Example: a daily instance whose result is not STOPPED becomes RESCHEDULED.
     */
    private void updateStationAssignmentOnResult(
            ByteString stationId, List<TaskResult> taskResultList, Map<ByteString, TaskInstance> instanceMap) {
        // Read once, so every assignment in this batch gets the same stop time.
        long now = System.currentTimeMillis();
        if (taskResultList.isEmpty() || instanceMap.isEmpty())
            return;

        // The ids come from the whole instance map, which also holds instances that were invalid
        // or produced no stored result in this batch.
        List<ByteString> ids = instanceMap.keySet().stream().collect(Collectors.toList());
        List<TaskAssignmentStation> assList = taskProvider.getStationAssignmentsByStationIdAndInstanceId(stationId, ids);
        for (TaskAssignmentStation ass : assList) {
            // The lookup finds an instance because the assignments were queried with this map's
            // own keys.
            TaskInstance instance = instanceMap.get(ass.getTaskInstanceId());

            // Set before the skip below, so assignments of deleted or non-running instances still
            // get their stop time saved, while their progress stays unchanged.
            ass.setTimeStopped(now);
            //If instance is gone or not running do not update progress.
            if (instance.isDeleteReq() || !instance.isRunning()) {
                continue;
            }

            TaskProgress newProgress;
            boolean stopped = false;
            // Any STOPPED result for this instance wins over the schedule-based choice, even if
            // other results in the batch are not STOPPED.
            for (TaskResult result : taskResultList) {
                if (result.getTaskId().equals(instance.getId()) && result.getStatus() == TaskFinalStatus.STOPPED) {
                    stopped = true;
                    break;
                }
            }
            if (stopped) {
                newProgress = TaskProgress.STOPPED;
            } else if (instance.getScheduleInterval() == null || instance.getScheduleInterval() == TaskScheduleInterval.ONCE) {
                newProgress = TaskProgress.DONE;
            } else {
                newProgress = TaskProgress.RESCHEDULED;
            }
            ass.setProgress(newProgress);
        }

        // Saves every loaded assignment, including the ones skipped above, so the new stop time is
        // always persisted.
        taskUpdater.updateStationAssignmentProgress(assList);
    }

    /**
     * Builds the frame telling a station which tasks to delete, kill and run. It returns absent
     * for unknown stations, for stations that are neither approved nor suspended, for stations
     * with no managed features, and when the frame has no tasks. Progress changes are committed in
     * every case that gets past those checks.
     */
    @Override
    public Optional<TaskClientFrame> processTaskStatus(ByteString senderId, TaskClientStatuses taskStatusesOnStation) {
        mustNotBeNullOrEmpty(senderId, "senderId");
        mustNotBeNull(taskStatusesOnStation, "taskStatusesOnStation");

        Station station = getStation(senderId);
        if (station == null || (station.getStatus() != StationStatus.APPROVED && station.getStatus() != StationStatus.SUSPENDED)) {
            return Optional.absent();
        }

        // The managed features restrict both which assignments are expected on the station and
        // which artifacts are sent to run.
        List<BCLicenseFeature> managedFeatures = installedProductsRepository.getStationFeatures(station);
        if (managedFeatures == null || managedFeatures.isEmpty()) {
            return Optional.absent();
        }

        TaskClientSyncContext syncContext = new TaskClientSyncContext();

        syncContext.setSyncStation(station);

        // The assignments the station should currently have; every later decision is made against
        // this list.
        syncContext.setAssignmentsToStation(taskStationSyncListProvider.getStationSyncTaskInstanceList(station, managedFeatures));

        List<ByteString> instancesIdToStation = syncContext.getAssignmentsToStation().stream()
          .map(TaskAssignmentStation::getTaskInstanceId)
          .collect(Collectors.toList());

        // Skips both provider queries when there are no expected instances, leaving empty lists in
        // the context.
        if (instancesIdToStation.isEmpty()) {
            syncContext.setResultsInDb(Collections.emptyList());
            syncContext.setInstancesInDb(Collections.emptyList());
        } else {
            // Stored results for these instances let updateStationAssignmentToScheduled choose
            // RESCHEDULED over SCHEDULED.
            syncContext.setResultsInDb(taskProvider.getResultByStationIdAndInstanceId(syncContext.getSyncStation().getId(), instancesIdToStation));
            // Loaded once so that the toggle path can look instances up through the context
            // instead of querying per assignment.
            syncContext.setInstancesInDb(taskProvider.getInstancesByInstanceId(instancesIdToStation));
        }

        syncContext.setStatusesFromStation(taskStatusesOnStation.getTaskStatus());

        // First pass: each expected assignment is checked against the station's statuses. There is
        // no break, so a station reporting the same instance twice has it inspected twice.
        for (TaskAssignmentStation assignmentOnStation : syncContext.getAssignmentsToStation()) {
            boolean found = false;
            for (TaskClientStatus taskStatus : syncContext.getStatusesFromStation()) {
                if (taskStatus.getInstance().equals(assignmentOnStation.getTaskInstanceId())) {
                    syncContext = inspectStatusFromStation(syncContext, taskStatus, assignmentOnStation);
                    found = true;
                }
            }
            TaskInstance taskInstance = null;
            // With the toggle on, an assignment whose instance was not loaded is skipped entirely:
            // no kill, run or finalisation happens for it. If the station reported it,
            // inspectStatusFromStation has already run for it above.
            if (PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC.isActive()) {
                java.util.Optional<TaskInstance> maybeInstance = syncContext.getInstanceById(assignmentOnStation.getTaskInstanceId());
                if (!maybeInstance.isPresent()) {
                    LOGGER.warn("Task assignment [{}] points to task instance [{}], but it was not found in db! Station [{}] in company [{}]",
                            idAsString(assignmentOnStation.getId()),
                            idAsString(assignmentOnStation.getTaskInstanceId()),
                            idAsString(assignmentOnStation.getStationId()),
                            idAsString(assignmentOnStation.getCompanyId()));
                    continue; // assignment without instance in db, skip it
                }
                taskInstance = maybeInstance.get();
            }

            // The station has the task. With the toggle on, a cancelled or delete-requested
            // instance, or a STOPPING or STOPPED assignment, is queued for kill. It is queued only
            // if the instance is not already in the delete or the kill list.
            if (found) { // instance is assigned to the station and reported by the station
                if (PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC.isActive()) {
                    if (taskInstance.isCancelled()
                            || taskInstance.isDeleteReq()
                            || assignmentOnStation.getProgress() == TaskProgress.STOPPING
                            || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                        boolean markedForDelete = syncContext.getInstancesToDelete().stream()
                                .anyMatch(Predicate.isEqual(assignmentOnStation.getTaskInstanceId()));
                        if (!markedForDelete) {
                            boolean markedForKill = syncContext.getInstancesToKill().stream()
                                    .anyMatch(Predicate.isEqual(assignmentOnStation.getTaskInstanceId()));
                            if (!markedForKill) {
                                syncContext.addInstanceToKill(assignmentOnStation.getTaskInstanceId());
                            }
                        }
                    }
                } else {
                    // Toggle off: only the assignment's progress decides. The kill list is not
                    // checked here; duplicates are removed later when the payload is built.
                    if ((assignmentOnStation.getProgress() == TaskProgress.STOPPING || assignmentOnStation.getProgress() == TaskProgress.STOPPED)
                            && syncContext.getInstancesToDelete().stream().noneMatch(Predicate.isEqual(assignmentOnStation.getTaskInstanceId()))) {
                        syncContext.addInstanceToKill(assignmentOnStation.getTaskInstanceId());
                    }
                }
            } else {
                // The station lacks the task. A task that should stop is finalised directly, with
                // true forcing removal of the assignment even though no result exists. Any other
                // task is sent to run and its assignment is marked for the scheduled update.
                if (PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC.isActive()) {
                    if (taskInstance.isCancelled()
                            || taskInstance.isDeleteReq()
                            || assignmentOnStation.getProgress() == TaskProgress.STOPPING
                            || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                        stationTaskIsDoneOrKilled(assignmentOnStation.getCompanyId(), assignmentOnStation.getStationId(), assignmentOnStation.getTaskInstanceId(), true);
                    } else {
                        syncContext.addInstanceToAdd(assignmentOnStation);
                        syncContext.addAssignmentToUpdateScheduled(assignmentOnStation);
                    }
                } else {
                    if (assignmentOnStation.getProgress() == TaskProgress.STOPPING || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                        stationTaskIsDoneOrKilled(assignmentOnStation.getCompanyId(), assignmentOnStation.getStationId(), assignmentOnStation.getTaskInstanceId(), true);
                    } else {
                        syncContext.addInstanceToAdd(assignmentOnStation);
                        syncContext.addAssignmentToUpdateScheduled(assignmentOnStation);
                    }
                }
            }
        }

        // Second pass: any task the station reports that is no longer among its expected
        // assignments is told to be deleted there.
        for (TaskClientStatus taskStatus : syncContext.getStatusesFromStation()) {
            boolean found = false;
            for (TaskAssignmentStation taskInstance : syncContext.getAssignmentsToStation()) {
                if (taskStatus.getInstance().equals(taskInstance.getTaskInstanceId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                syncContext.addInstanceToDelete(taskStatus.getInstance());
            }
        }

        // Delete and kill entries are serialised instance ids, while run entries are artifact
        // snapshots. Building the run list can write results and remove assignments for instances
        // that have no artifact.
        TaskClientFrame taskFrame
          = TaskClientFrame.newBuilder()
          .withDeleteTasks(buildClientInstancePayloadFromTaskInstance(syncContext.getInstancesToDelete()))
          .withKillTasks(buildClientInstancePayloadFromTaskInstance(syncContext.getInstancesToKill()))
          .withRunTasks(buildClientInstancePayloadFromTaskAssignment(syncContext.getInstancesToAdd(), station, managedFeatures))
          .build();

        // Runs after the frame is built, so progress is saved whether or not anything is sent.
        commitTaskProgress(syncContext);

        return taskFrame.hasTasks() ? Optional.of(taskFrame) : Optional.absent();
    }

    /**
     * Saves the RUNNING updates and then the scheduled ones in a single updater call;
     * processTaskStatus ignores the returned list.
     */
    private List<TaskAssignmentStation> commitTaskProgress(TaskClientSyncContext syncContext) {
        List<TaskAssignmentStation> stationAssignmentsToUpdate = new ArrayList<>();
        stationAssignmentsToUpdate.addAll(updateStationAssignmentToRunning(syncContext));
        stationAssignmentsToUpdate.addAll(updateStationAssignmentToScheduled(syncContext));

        return taskUpdater.updateStationAssignmentProgress(stationAssignmentsToUpdate);
    }

    /**
     * Copies the list unchanged; inspectStatusFromStation already queued only the assignments
     * whose running state actually changed.
     */
    private List<TaskAssignmentStation> updateStationAssignmentToRunning(TaskClientSyncContext syncContext) {
        List<TaskAssignmentStation> result = new ArrayList<>();
        List<TaskAssignmentStation> stationAssignments = syncContext.getAssignmentsToUpdateRunning();
        if (!stationAssignments.isEmpty()) {
            for (TaskAssignmentStation assignment : stationAssignments) {
                result.add(assignment);
            }
        }

        return result;
    }

    /**
     * Decides the new state of each assignment queued for the scheduled update. If a stored result
     * exists for its instance, the assignment becomes RESCHEDULED with that result's execution
     * time; if none exists, it becomes SCHEDULED. Only assignments that actually change are
     * returned, so unchanged rows are not rewritten. Example: RESCHEDULED with timeExecuted 400
     * and a result at 500 is updated to 500; SCHEDULED with timeStopped 0 and no result is left
     * out.
     */
    private List<TaskAssignmentStation> updateStationAssignmentToScheduled(TaskClientSyncContext syncContext) {
        List<TaskAssignmentStation> result = new ArrayList<>();
        List<TaskAssignmentStation> stationAssignments = syncContext.getAssignmentsToUpdateScheduled();
        if (!stationAssignments.isEmpty()) {

            for (TaskAssignmentStation assignment : stationAssignments) {
                boolean found = false;
                for (TaskResult taskResult : syncContext.getResultsInDb()) {
                    if (!taskResult.getTaskId().equals(assignment.getTaskInstanceId()))
                        continue;

                    found = true;
                    if (assignment.getProgress() != TaskProgress.RESCHEDULED
                      || assignment.getTimeStopped() != 0L
                      || assignment.getTimeExecuted() != taskResult.getTimeExecuted()) {

                        // These assignments are changed in place, unlike the running path, which
                        // works on a copy.
                        assignment.setProgress(TaskProgress.RESCHEDULED);
                        assignment.setTimeExecuted(taskResult.getTimeExecuted());
                        assignment.setTimeStopped(0L);
                        result.add(assignment);
                    }
                    // Only the first result found for the instance is used.
                    break;
                }

                if (!found && (assignment.getProgress() != TaskProgress.SCHEDULED || assignment.getTimeStopped() != 0L)) {
                    assignment.setProgress(TaskProgress.SCHEDULED);
                    assignment.setTimeStopped(0L);
                    result.add(assignment);
                }
            }
        }

        return result;
    }

    /**
     * distinct() is needed because both passes, and inspectStatusFromStation, can add the same id
     * more than once. Each remaining id is wrapped in a TaskClientInstance and converted to its
     * protobuf bytes.
     */
    private List<ByteString> buildClientInstancePayloadFromTaskInstance(List<ByteString> instanceIds) {
        List<ByteString> result = new ArrayList<>();

        instanceIds.stream().distinct()
          .forEach(instanceId -> {
              result.add(new TaskInstanceConverter()
                .toGpb(TaskClientInstance.newBuilder().withInstance(instanceId).build())
                .toByteString());
          });

        return result;
    }

    /**
     * Builds the run payload from the artifacts that match the station's platform and managed
     * features. Every snapshot of an instance's matching artifacts is added, so one instance can
     * contribute several entries. An instance with no match is not sent: a no-artifact result is
     * written for it and it is finalised through stationTaskIsDoneOrKilled.
     */
    private List<ByteString> buildClientInstancePayloadFromTaskAssignment(
      List<TaskAssignmentStation> stationAssignments, Station station, List<BCLicenseFeature> managedFeatures) {

        List<ByteString> result = new ArrayList<>();
        List<ByteString> instanceList = new ArrayList<>();
        List<TaskTarget> artifactList = null;

        stationAssignments.forEach(assignment -> instanceList.add(assignment.getTaskInstanceId()));

        // Avoids calling the provider with an empty id list.
        if (instanceList.isEmpty()) {
            artifactList = Collections.emptyList();
        } else {
            artifactList = taskProvider.getArtifactsByInstanceAndPlatformAndFeature(
              instanceList, station.getPlatform(), managedFeatures);
        }

        Map<ByteString, List<TaskTarget>> artifactMap
          = artifactList.stream().collect(groupingBy(TaskTarget::getInstanceId, toList()));

        for (ByteString taskInstanceId : instanceList) {
            if (artifactMap.containsKey(taskInstanceId)) {
                List<ByteString> artifactSnapshots = artifactMap.get(taskInstanceId).stream()
                  .map(TaskTarget::getSnapshot)
                  .collect(Collectors.toList());
                result.addAll(artifactSnapshots);
            } else {
                // Written before the call below, which passes false and so removes the assignment
                // only if it then counts a result for this station and instance.
                taskInserter.insertResultAlways(
                  taskResultCreator.createResultNoArtifactWasFoundForDevice(
                    station.getCompanyId(), station.getId(), taskInstanceId));
                stationTaskIsDoneOrKilled(station.getCompanyId(), station.getId(), taskInstanceId, false);
            }
        }

        return result;
    }

    /**
     * Inspects one reported status against its assignment and records the outcome in the context.
     * The instance is loaded with its own provider call on every invocation. The states done and
     * killed finalise the task and ask for deletion when the assignment was removed. run and wait
     * either queue a kill, or queue a RUNNING or scheduled update. Any other state is ignored.
     */
    private TaskClientSyncContext inspectStatusFromStation(TaskClientSyncContext context,
                                                           TaskClientStatus taskStatus,
                                                           TaskAssignmentStation assignmentOnStation) {
        TaskInstance instance = taskProvider.getInstanceByInstanceId(assignmentOnStation.getTaskInstanceId());
        switch (taskStatus.getState()) {
            case done:
            case killed:
                // The deletion is queued only when the finalising call took its removal branch,
                // which needs a stored result for this station since false is passed.
                if (stationTaskIsDoneOrKilled(assignmentOnStation.getCompanyId(),
                  context.getSyncStation().getId(), assignmentOnStation.getTaskInstanceId(), false)) {
                    context.addInstanceToDelete(assignmentOnStation.getTaskInstanceId());
                }
                break;

            case run:
                // With the toggle on, the instance's cancel and delete-request flags trigger a
                // kill as well as the assignment's progress; the break inside leaves the whole
                // switch.
                if (PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC.isActive()) {
                    if (instance.isCancelled() || instance.isDeleteReq() || assignmentOnStation.getProgress() == TaskProgress.STOPPING || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                        context.addInstanceToKill(assignmentOnStation.getTaskInstanceId());
                        break;
                    }

                } else if (assignmentOnStation.getProgress() == TaskProgress.STOPPING
                  || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                    context.addInstanceToKill(assignmentOnStation.getTaskInstanceId());
                    break;
                }

                // Works on a copy, so the assignment held in the context keeps its stored values
                // for the comparison below.
                TaskAssignmentStation assignmentToUpdate = assignmentOnStation.copy();
                if (taskStatus.getChangedTime() != null) {
                    assignmentToUpdate.setTimeExecuted(taskStatus.getChangedTime());
                } else {
                    assignmentToUpdate.setTimeExecuted(System.currentTimeMillis());
                }
                // The third check compares the station's time with the stored one. Example: stored
                // RUNNING, stopped 0, executed 1000; a report of 1000 queues nothing, while 2000
                // queues an update. Without a changed time, the current clock almost always
                // differs, so an update is queued.
                if (assignmentToUpdate.getProgress() != TaskProgress.RUNNING
                  || assignmentToUpdate.getTimeStopped() != 0L
                  || assignmentToUpdate.getTimeExecuted() != assignmentOnStation.getTimeExecuted()) {
                    assignmentToUpdate.setProgress(TaskProgress.RUNNING);
                    assignmentToUpdate.setTimeStopped(0L);
                    context.addAssignmentToUpdateRunning(assignmentToUpdate);
                }
                break;

            case wait:
                if (PROGRESSIVE_TASK_CANCEL_AND_DELETE_ON_STATION_SYNC.isActive()) {
                    if (instance.isCancelled() || instance.isDeleteReq() || assignmentOnStation.getProgress() == TaskProgress.STOPPING || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                        context.addInstanceToKill(assignmentOnStation.getTaskInstanceId());
                        break;
                    }

                } else if (assignmentOnStation.getProgress() == TaskProgress.STOPPING
                  || assignmentOnStation.getProgress() == TaskProgress.STOPPED) {
                    context.addInstanceToKill(assignmentOnStation.getTaskInstanceId());
                    break;
                }

                // A waiting task goes to the scheduled update, where stored results decide between
                // SCHEDULED and RESCHEDULED.
                context.addAssignmentToUpdateScheduled(assignmentOnStation);
                break;

            default:
                break;
        }
        return context;
    }

    /**
     * Finalises a task on one station. If it is forced or the station has stored results, every
     * assignment of the station to the instance is deleted and true is returned. Independently, if
     * no group or station assignment to the instance remains, the instance is marked done, and it
     * is deleted gently when deletion was requested. Example: not forced with zero results deletes
     * nothing and returns false, yet it can still complete an instance with no assignments left.
     */
    private boolean stationTaskIsDoneOrKilled(
      ByteString companyId, ByteString stationId, ByteString taskInstanceId,
      boolean actAsIfResultsWasReceived) {
        boolean canDelete = false;
        final int taskResultCount = taskProvider.getInstanceResultByStationIdAndInstanceId(stationId, taskInstanceId);
        if (actAsIfResultsWasReceived || taskResultCount > 0) {
            List<TaskAssignmentStation> stationAssignmentsToDelete =
              taskProvider.getStationAssignmentsByStationIdAndInstanceId(stationId, taskInstanceId);
            // Reachable only on the forced path, since zero results alone never enter this branch.
            // A cancellation result is recorded so that the removed assignment leaves a result
            // behind.
            if (!stationAssignmentsToDelete.isEmpty() && taskResultCount == 0) {
                TaskResult result = taskResultCreator.createResultStillAssignedTaskWasCancelled(companyId, stationId, taskInstanceId);
                taskInserter.insertResultAlways(result);
            }
            taskRemover.deleteStationAssignment(stationAssignmentsToDelete);
            canDelete = true;
        }

        // Checked after the removal above, so removing the last assignment here is what lets the
        // instance complete.
        if (!isAssignmentByTaskInstance(taskInstanceId)) {
            TaskInstance taskInstance = taskProvider.getCheckedInstanceByInstanceId(taskInstanceId);
            taskUpdater.markInstanceAsDone(taskInstance);
            if (taskInstance.isDeleteReq()) {
                // this is last task assignment anywhere, delete task gently
                taskRemover.deleteTaskGently(taskInstance);
            }
        }

        return canDelete;
    }

    /**
     * True while any group or station assignment still refers to the instance; counts from both
     * are needed because either kind keeps it alive.
     */
    private boolean isAssignmentByTaskInstance(final ByteString instanceId) {
        long groupAssignments = taskProvider.getGroupAssignmentCountByInstanceId(instanceId);
        long stationAssignments = taskProvider.getStationAssignmentCountByInstanceId(instanceId);
        return groupAssignments > 0L || stationAssignments > 0L;
    }
}
