/*
 * Creates and launches tasks. It validates a task instance and its draft against the company's
 * attributes and resolves which groups and stations are targeted. It then builds and stores the
 * instance and its target artifacts, assigns the task to those groups and stations, and publishes
 * an event naming the stations. executeTaskCustom is the general path, and
 * executeTaskOnStationChest wraps a list of chest items for one station into an instance and draft
 * and sends them down that path. Every rejecting check runs before the instance is inserted, so a
 * rejected request stores nothing.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.policy.tasks.core.TaskAssignmentService;
import com.avast.bc.policy.tasks.core.TaskCompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.impl.repository.TaskInserter;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.event.TaskExecutionOnStationEvent;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskExecuteImpl implements TaskExecute {

    private final TaskBuilder taskBuilder;
    private final TaskTargetResolver taskTargetResolver;
    private final TaskInserter taskInserter;
    private final TaskAssignmentService assignmentService;
    private final TaskCompanyAttributesResolver taskCompanyAttributesResolver;
    private EventBus eventBus;

    @Inject
    public TaskExecuteImpl(TaskBuilder taskBuilder, TaskTargetResolver taskTargetResolver, TaskInserter taskInserter,
                           TaskAssignmentService assignmentService, EventBus eventBus,
                           TaskCompanyAttributesResolver taskCompanyAttributesResolver) {
        this.taskBuilder = taskBuilder;
        this.taskTargetResolver = taskTargetResolver;
        this.taskInserter = taskInserter;
        this.assignmentService = assignmentService;
        this.eventBus = eventBus;
        this.taskCompanyAttributesResolver = taskCompanyAttributesResolver;
    }

    @Override
    public TaskInstance executeTaskOnStationChest(Station station, String taskName, List<AvastBusinessChestItem> chestItemList) {
        TaskParameters taskParameters;
        TaskDraft taskDraft;
        TaskInstance taskInstance;
        ArgumentAssertion.mustNotBeNull(station, "station");
        // Both checks run before anything is built, so a null station or a null or empty item list
        // fails straight away.
        ArgumentAssertion.mustNotBeNullOrEmpty(chestItemList, "chestItemList");

        taskInstance = new TaskInstance();
        List<ByteString> stationList = new ArrayList<>();

        // first build TaskParameters from input data
        TaskParameterAvastBusinessChest chestParameters =
                TaskParameterAvastBusinessChest.newBuilder()
                        .withList(chestItemList).build();

        // taskParameters and chestParameters refer to the same object, so setting the platform
        // here also sets it on the parameters placed in the draft.
        taskParameters = chestParameters;
        taskParameters.setPlatform(station.getPlatform());

        List<TaskParameters> taskParametersList = new ArrayList<>();
        taskParametersList.add(taskParameters);

        //create TaskDraft
        taskDraft = TaskDraft.newBuilder()
                .withParameters(taskParametersList)
                .build();

        // create TaskInstance
        taskInstance.setCompanyId(station.getCompanyId());
        taskInstance.setCommand(TaskCommand.avast_business_chest);
        taskInstance.setFeature(BCLicenseFeature.ALC_CMP_CORE);
        // A null or empty name falls back to the command's enum name, avast_business_chest.
        taskInstance.setName(taskName != null && !taskName.isEmpty() ? taskName : TaskCommand.avast_business_chest.name());

        stationList.add(station.getId());

        // The station is the only target: there are no group IDs and no target query, and subgroup
        // inheritance is off.
        return executeTaskCustom(taskInstance, taskDraft, null, stationList, null, false);
    }

    /**
     * Throws the same validation fault whether the instance or the draft fails, so the caller
     * cannot tell which one failed. The instance is checked first, and the draft check uses the
     * instance's feature and command.
     */
    private void validateTaskInstance(CompanyAttributes companyAttributes, TaskInstance taskInstance,
                                      TaskDraft taskDraft) {
        // validate input task instance and draft
        if (!this.taskBuilder.validateInstance(taskInstance)) {
            throw new BusinessConsoleException(AvmErrorCodes.VALIDATION_FAULT);
        }
        if (!this.taskBuilder.validateDraft(companyAttributes, taskDraft, taskInstance.getFeature(),
                taskInstance.getCommand())) {
            throw new BusinessConsoleException(AvmErrorCodes.VALIDATION_FAULT);
        }
    }

    @Override
    public TaskInstance executeTaskCustom(TaskInstance taskInstance, TaskDraft taskDraft, List<ByteString> targetGroupIds,
                                          List<ByteString> targetStationIds,
                                          ConstrainedQuery targetQuery, boolean inheritSubGroupsWithTriggers) {
        // A null instance is rejected before the attribute lookup, which reads the instance's
        // company ID.
        if (taskInstance == null) {
            throw new BusinessConsoleException(AvmErrorCodes.VALIDATION_FAULT);
        }
        CompanyAttributes companyAttributes = taskCompanyAttributesResolver.resolveCompanyAttributesByCompanyId(taskInstance.getCompanyId());
        validateTaskInstance(companyAttributes, taskInstance, taskDraft);
        // build targets groups and devices
        TaskTargetResolverResult resolverResult = this.taskTargetResolver.resolve(taskInstance.getCompanyId(),
                targetGroupIds, targetStationIds, targetQuery);
        // Targets are resolved only after validation, so an invalid draft is reported as a
        // validation fault even when the task also has no targets.
        if (!resolverResult.hasTargets()) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.NO_ASSIGNMENTS_FOR_TASK);
        }

        // build draft
        TaskDraft newDraft = this.taskBuilder.buildDraft(taskDraft, companyAttributes, taskInstance.getFeature(),
                taskInstance.getCommand(),
                resolverResult.getRequestedTargets());

        // build instance
        TaskInstance newInstance = this.taskBuilder.buildInstance(taskInstance, newDraft);
        // Rejects a schedule whose start equals its end, for example a start and end both of 1000.
        // The check is skipped when the start is 0 or either bound is null, so a schedule from 0
        // to 0 passes.
        if (newInstance.getScheduleFrom() != null && newInstance.getScheduleTo() != null
                && newInstance.getScheduleFrom() != 0L &&
                newInstance.getScheduleFrom().equals(newInstance.getScheduleTo())) {
            throw new BusinessConsoleException(AvmErrorCodes.VALIDATION_FAULT);
        }

        // persist instance
        newInstance = this.taskInserter.insertInstance(newInstance);

        // build artifacts
        List<TaskTarget> newArtifacts = this.taskBuilder.buildArtifacts(newInstance, newDraft);

        // persist artifacts
        this.taskInserter.insertArtifact(newArtifacts);

        // assign targets
        List<TaskAssignmentGroup> newGroupAssignments = this.assignmentService.assignGroups(newInstance,
                resolverResult.getTargetedGroups(), inheritSubGroupsWithTriggers);
        // Group assignments are made before station assignments. Both use the instance returned by
        // the inserter, not the one built above.
        List<TaskAssignmentStation> newStationAssignments = this.assignmentService.assignDevices(newInstance,
                resolverResult.getTargetedStations());

        // emit task execution event
        emitTaskExecutionEvent(newInstance, newStationAssignments, newGroupAssignments);

        // return instance
        return newInstance;
    }

    private void emitTaskExecutionEvent(TaskInstance taskInstance, Collection<TaskAssignmentStation> deviceAssignemnts,
                                        Collection<TaskAssignmentGroup> groupAssignments) {
        // Station IDs are collected into a set, so a station assigned more than once appears only
        // once in the event.
        Collection<ByteString> deviceIds = deviceAssignemnts.stream().map(a -> a.getStationId()).collect(Collectors.toSet());
        // When there are no station assignments, no event is published, even if groups were
        // assigned. The event carries only station IDs.
        if (deviceIds.isEmpty()) {
            return;
        }
        TaskExecutionOnStationEvent event =
                TaskExecutionOnStationEvent.onCompany(taskInstance.getCompanyId()).forTask(taskInstance).onDevices(deviceIds).get();
        eventBus.publish(event);
    }
}
