/*
 * Assigns one task template to a set of devices, or unassigns it from them, with the direction
 * fixed at construction by mode. Each public entry point resolves the requested ids to agents or
 * stations, splitting them into found and missing. It rejects the whole request if any found
 * device belongs to another company, then passes the found ids to performAssignmentOperation.
 * Assignment runs the template's legacy task instance once on all found devices and records one
 * row per device. Unassignment deletes each device's rows and station assignments, and kills a
 * task instance once no row points at it.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.policy.DeviceIdType;
import com.avast.bc.policy.tasks.TaskTemplateAssignmentProvider;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.TaskKillService;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.policy.tasks.exception.TaskInstanceNotFoundException;
import com.avast.bc.policy.tasks.exception.TaskTemplateAssignmentException;
import com.avast.bc.policy.tasks.exception.TaskTemplateCompanyMismatchException;
import com.avast.bc.policy.tasks.impl.repository.TaskTemplateRepository;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateAssignmentDao;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateAssignmentRecord;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.bc.station.StationService;
import com.avast.bc.station.StationsNotExistException;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class TaskTemplateAssignmentProviderImpl implements TaskTemplateAssignmentProvider {

    /**
     * Taken from taskTemplate at construction and used as the key for every repository and DAO
     * lookup below.
     */
    private final ByteString taskTemplateId;
    private final TaskTemplate taskTemplate;
    /**
     * Selects assignment or unassignment in performAssignmentOperation; any other value makes that
     * method throw a RuntimeException.
     */
    private final TaskTemplateAssignment.Operation mode;

    private final AvService avService;
    private final TaskExecute taskExecute;
    private final TaskTemplateRepository repository;

    private final TaskProvider taskProvider;
    private final TaskRemover taskRemover;
    private final TaskKillService taskKillService;

    private final TaskTemplateAssignmentDao assignmentDao;
    private final StationService stationService;
    private final Clock clock;

    private final AvmAccountCompanyProvider avmAccountCompanyProvider;

    public TaskTemplateAssignmentProviderImpl(
            TaskTemplate taskTemplate,
            TaskTemplateAssignment.Operation mode,
            TaskTemplateRepository repository,
            TaskTemplateAssignmentDao assignmentDao,
            AvService avService,
            TaskExecute taskExecute,
            TaskProvider taskProvider,
            TaskRemover remover,
            TaskKillService taskKillService,
            StationService stationService,
            Clock clock, AvmAccountCompanyProvider avmAccountCompanyProvider) {
        this.taskTemplateId = taskTemplate.id();
        this.taskTemplate = taskTemplate;
        this.mode = mode;

        this.repository = repository;
        this.assignmentDao = assignmentDao;

        this.avService = avService;
        this.taskExecute = taskExecute;

        this.taskProvider = taskProvider;
        this.taskRemover = remover;
        this.taskKillService = taskKillService;
        this.stationService = stationService;
        this.clock = clock;

        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    }

    @Override
    public TaskTemplateAssignment toDevicesByAgentId(Collection<ByteString> agentIds) throws TaskTemplateAssignmentException {
        Collection<Av> existingAvList = new ArrayList<>();
        Collection<ByteString> missingAvList = new ArrayList<>();

        // Each agent id is looked up separately. An unknown id is kept to report as missing
        // instead of failing the call.
        for (ByteString agentId : agentIds) {
            Optional<Av> maybeAv = avService.getByDeviceId(agentId);
            if (maybeAv.isPresent()) {
                existingAvList.add(maybeAv.get());
            } else {
                missingAvList.add(agentId);
            }
        }
        //check of company ids
        ByteString taskTemplateAvmAccount = avmAccountCompanyProvider.avmAccountIdByCompanyId(taskTemplate.companyId());
        if (!existingAvList.stream().allMatch(av -> Objects.equals(av.getAccountId(), taskTemplateAvmAccount))) {
            // The exception carries every requested agent id, including missing ones, not only the
            // agents whose account differs.
            throw new TaskTemplateCompanyMismatchException(mode, taskTemplateId, agentIds, DeviceIdType.AGENT_ID, taskTemplate.companyId());
        }

        // Only found agents reach the operation, each passed by the id its getId returns. Missing
        // ids never reach execution or record creation.
        Collection<ByteString> taskIds = performAssignmentOperation(
                existingAvList.stream().map(ByteStringPersistable::getId).collect(Collectors.toList()), DeviceIdType.AGENT_ID);

        // Requested ids are echoed as given, next to the missing ids and the task ids the
        // operation returned.
        TaskTemplateAssignment result = TaskTemplateAssignment.newAssignment(mode).onTemplate(taskTemplateId).forRequestedDevices(agentIds)
                .ofAgentId().havingMissingIds(missingAvList).resultingInTasks(taskIds).get();

        return result;
    }

    @Override
    public TaskTemplateAssignment toDevicesById(Collection<ByteString> deviceIds) throws TaskTemplateAssignmentException {
        Collection<Station> existingDevices = new ArrayList<>();
        Collection<ByteString> missingDeviceIds = new ArrayList<>();

        // getByStationIdChecked throws for an unknown id. The first id carried by that exception
        // is recorded as missing, one per failed lookup.
        for (ByteString deviceId : deviceIds) {
            try {
                Station station = stationService.getByStationIdChecked(deviceId);
                existingDevices.add(station);
            } catch (StationsNotExistException exc) {
                missingDeviceIds.add(exc.getIds().get(0));
            }
        }
        // Stations carry a company id directly, so no account mapping is needed here, unlike the
        // agent path. An empty found list passes this check too.
        if (!existingDevices.stream().allMatch(d -> Objects.equals(d.getCompanyId(), taskTemplate.companyId()))) {
            throw new TaskTemplateCompanyMismatchException(mode, taskTemplateId, deviceIds, DeviceIdType.DEVICE_ID, taskTemplate.companyId());
        }

        Collection<ByteString> taskIds = performAssignmentOperation(
                existingDevices.stream().map(ByteStringPersistable::getId).collect(Collectors.toList()), DeviceIdType.DEVICE_ID);

        TaskTemplateAssignment result = TaskTemplateAssignment.newAssignment(mode).onTemplate(taskTemplateId).forRequestedDevices(deviceIds)
                .ofDeviceId().havingMissingIds(missingDeviceIds).resultingInTasks(taskIds).get();

        return result;
    }

    /**
     * Dispatches on mode. idType is used only by assignment, to label a
     * TaskInstanceNotFoundException.
     */
    private Collection<ByteString> performAssignmentOperation(Collection<ByteString> deviceIds, DeviceIdType idType) throws TaskTemplateAssignmentException {
        if (mode == TaskTemplateAssignment.Operation.ASSIGNMENT) {
            return performAssignment(deviceIds, idType);
        }

        if (mode == TaskTemplateAssignment.Operation.UNASSIGNMENT) {
            return performUnassignment(deviceIds);
        }

        throw new RuntimeException("Unexpected mode: " + mode);
    }

    private Collection<ByteString> performAssignment(Collection<ByteString> deviceIds, DeviceIdType idType) throws TaskTemplateAssignmentException {
        // The instance check runs before the empty check, so even an empty device list fails when
        // the template has no task instance.
        Optional<TaskInstance> maybeInstance = repository.legacy().taskInstance(taskTemplateId);

        if (!maybeInstance.isPresent()) {
            throw new TaskInstanceNotFoundException(mode, taskTemplateId, deviceIds, idType);
        }

        // With no devices there is nothing to execute or record, and no task id is returned.
        if (deviceIds.isEmpty()) {
            return Collections.emptySet();
        }

        TaskDraft draft = repository.legacy().taskDraft(taskTemplateId);

        // Executes a new instance built from the template's instance and draft for all devices in
        // one call. The device ids are copied into a new list for this call.
        TaskInstance newInstance = taskExecute.executeTaskCustom(maybeInstance.get(), draft, Collections.emptyList(), new ArrayList<>(deviceIds), null, false);

        // Writes one assignment record per device, all pointing at the same new instance, so
        // unassignment can later find and remove them device by device.
        deviceIds.forEach(id -> saveAssignment(newInstance, taskTemplateId, id));

        // Returns a single task id; for example, three devices yield one instance and one id.
        return Arrays.asList(newInstance.getId());
    }

    /**
     * The company id comes from the instance, and the creation time from the injected clock in
     * epoch milliseconds.
     */
    private void saveAssignment(TaskInstance instance, ByteString taskTemplateId, ByteString deviceId) {
        TaskTemplateAssignmentRecord assignmentRecord = new TaskTemplateAssignmentRecord();
        assignmentRecord.setCompanyId(instance.getCompanyId());
        assignmentRecord.setStationId(deviceId);
        assignmentRecord.setTaskTemplateId(taskTemplateId);
        assignmentRecord.setTaskInstanceId(instance.getId());
        assignmentRecord.setCreated(clock.millis());
        assignmentDao.create(assignmentRecord);
    }

    /**
     * Flattens the per-device task ids into a set, so an instance shared by several devices is
     * reported once. For example, devices D1 and D2 both on instance T give {T}.
     */
    private Collection<ByteString> performUnassignment(Collection<ByteString> deviceIds) {
        return deviceIds.stream().map(this::performUnassignmentOnDevice).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    /**
     * Handles only this template's records for the given device. A device without records returns
     * an empty set and changes nothing.
     */
    @Override
    public Collection<ByteString> performUnassignmentOnDevice(ByteString deviceId) {
        List<TaskTemplateAssignmentRecord> records = assignmentDao.getByDevice(taskTemplateId, deviceId);
        return records.stream().map(this::performUnassignmentOnDevice).collect(Collectors.toSet());
    }

    /**
     * Removes one assignment in order: the station assignments for the device and instance, then
     * the record, then the task instance if no record still references it.
     */
    private ByteString performUnassignmentOnDevice(TaskTemplateAssignmentRecord assignment) {
        ByteString taskInstanceId = assignment.getTaskInstanceId();
        ByteString deviceId = assignment.getStationId();

        List<TaskAssignmentStation> assignments = taskProvider.getStationAssignmentsByStationIdAndInstanceId(deviceId, taskInstanceId);
        taskRemover.deleteStationAssignment(assignments);

        // The record must be deleted before the lookup below; otherwise that lookup would still
        // find it and the instance would never be killed.
        assignmentDao.deleteAssignment(assignment.getId());

        List<TaskTemplateAssignmentRecord> assignmentsByTaskInstanceId = assignmentDao.getByTaskInstanceId(taskInstanceId);

        // Only the unassignment of the last remaining device kills the instance. For example,
        // instance T on D1 and D2 survives removing D1 and is deleted when D2 is removed.
        if (assignmentsByTaskInstanceId.isEmpty()) {
            taskKillService.deleteTaskByTaskInstanceId(Arrays.asList(taskInstanceId));
        }

        // The instance id is returned whether or not the instance was killed.
        return taskInstanceId;
    }
}
