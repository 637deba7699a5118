/*
 * Checks incoming task requests and turns them into the records a task needs: a stored task
 * instance, one target snapshot per parameters entry, and group and station assignments. A caller
 * validates the instance and the draft, builds the draft (its parameters come from
 * TaskParametersBuilder), then builds the instance from the request and that draft. Artifacts and
 * assignments copy instance.getId(), so they are built once the instance has its id.
 * FeatureTasksProvider is consulted twice: to check that parameter models match enabled feature
 * tasks, and to look up the action blob put into each platform's snapshot. The draft's schedule is
 * validated here and later flattened into the instance's interval, from, to and pattern columns.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTask;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskDraftConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskInstanceConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskParameterByteStringConverter;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.policy.tasks.core.model.client.TaskClient;
import com.avast.bc.policy.tasks.core.model.client.TaskClientInstance;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.policy.tasks.core.model.client.TaskScheduleTriggerSystemStart;
import com.avast.bc.policy.tasks.core.model.client.TaskScheduleTriggerTimed;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.web.TaskAssignments;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.util.StringUtil;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state; its only fields are the two collaborators injected through the
 * constructor.
 */
@Named
public class TaskBuilder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskBuilder.class);

    /**
     * Limit passed to StringUtil.trimcrop for task names, both in validateInstance and in
     * buildInstance.
     */
    public static final int TASK_NAME_MAX_LENGTH = 255;
    /**
     * Limit for descriptions: validateInstance passes it to crop, buildInstance passes it to
     * trimcrop.
     */
    public static final int TASK_DESCRIPTION_MAX_LENGTH = 2048;

    /**
     * Supplies feature task definitions: which platforms are enabled and which parameters model
     * each expects, used in validation, and the action blob put into client snapshots.
     */
    private final FeatureTasksProvider featureTasksProvider;
    /**
     * Produces the final parameter list for buildDraft.
     */
    private final TaskParametersBuilder parametersBuilder;

    @Inject
    public TaskBuilder(FeatureTasksProvider featureTasksProvider, TaskParametersBuilder parametersBuilder)
    {
        this.featureTasksProvider = featureTasksProvider;
        this.parametersBuilder = parametersBuilder;
    }

    /**
     * Validate TaskInstance reasons before create/update
     *
     * @param taskInstance
     * @return true when everything is ok. And cleans sources
     */
    public boolean validateInstance(TaskInstance taskInstance)
    {
        // Each check returns false at the first missing value and none of them touches the
        // instance, so a rejected instance is left exactly as it came in.
        if (taskInstance == null) {
            return false;
        }

        // An empty company id is rejected the same way as a missing one.
        if (taskInstance.getCompanyId() == null || taskInstance.getCompanyId().isEmpty()) {
            return false;
        }

        if (taskInstance.getFeature() == null) {
            return false;
        }

        if (taskInstance.getCommand() == null) {
            return false;
        }

        if (taskInstance.getName() == null) {
            return false;
        }

        // The name goes through trimcrop with the 255 limit; a present description goes only
        // through crop with the 2048 limit, and a null description stays null.
        String taskName = StringUtil.trimcrop(taskInstance.getName(), TASK_NAME_MAX_LENGTH);
        String taskDescription = taskInstance.getDescription() != null ? StringUtil.crop(taskInstance.getDescription(), TASK_DESCRIPTION_MAX_LENGTH) : null;

        // Emptiness is tested on the processed name, so a non-null name that comes back empty from
        // trimcrop is rejected, and then neither field is written back.
        if (taskName.isEmpty()) {
            return false;
        }

        // Writes back only after every check passed, so a caller that goes on to persist the
        // instance stores the processed values.
        taskInstance.setName(taskName);
        taskInstance.setDescription(taskDescription);

        return true;
    }

    /**
     * Validate TaskDraft
     * Check of parameters is skipped when parameters are null
     *
     * @param taskDraft
     * @return true when everything is ok
     */
    public boolean validateDraft(CompanyAttributes companyAttributes, TaskDraft taskDraft, BCLicenseFeature feature, TaskCommand command)
    {
        // A missing draft counts as valid, not as an error.
        if (taskDraft == null) {
            // nothing to validate
            return true;
        }

        // The schedule is checked before the parameters, so a bad schedule returns false without
        // any FeatureTasksProvider lookup.
        if (!validateSchedule(taskDraft.getSchedule())) {
            return false;
        }

        if (!validateParameters(companyAttributes, taskDraft.getParameters(), feature, command)) {
            return false;
        }

        return true;
    }

    public TaskDraft buildDraft(TaskDraft request, CompanyAttributes companyAttributes, BCLicenseFeature feature, TaskCommand command, TaskAssignments taskAssignments)
    {
        // Schedule and chaining are copied from the request unchanged, or null without a request;
        // parameters are not copied but rebuilt by TaskParametersBuilder, which receives null when
        // the request is null. Assignments come from the caller. No validation happens here.
        return TaskDraft.newBuilder()
                .withSchedule(request != null ? request.getSchedule() : null)
                .withChaining(request != null ? request.getChaining() : null)
                .withAssignments(taskAssignments)
                .withParameters(buildParameters(companyAttributes, request != null ? request.getParameters() : null, feature, command))
                .build();
    }

    public TaskInstance buildInstance(TaskInstance request, TaskDraft taskDraft)
    {
        // Builds a fresh instance instead of reusing the request, copying only company, feature,
        // command, name and description; the id is left unset.
        TaskInstance taskInstance = new TaskInstance();
        taskInstance.setCompanyId(request.getCompanyId());
        taskInstance.setFeature(request.getFeature());
        taskInstance.setCommand(request.getCommand());
        // The description goes to trimcrop even when null, whereas validateInstance passes a null
        // description through untouched.
        taskInstance.setName(StringUtil.trimcrop(request.getName(), TASK_NAME_MAX_LENGTH));
        taskInstance.setDescription(StringUtil.trimcrop(request.getDescription(), TASK_DESCRIPTION_MAX_LENGTH));
        // A new instance starts as executing now: started at the current wall-clock millis, stop
        // time 0, running, neither cancelled nor marked for deletion.
        taskInstance.setTimeExecuted(System.currentTimeMillis());
        taskInstance.setTimeStopped(0L);
        taskInstance.setRunning(true);
        taskInstance.setCancelled(false);
        taskInstance.setDeleteReq(false);

        // being sure, that these columns will be filled as least, as we can
        taskInstance.setScheduleInterval(extractScheduleInterval(taskDraft));
        // From and to hold UTC millis only for non-local ONCE validity times with all fields set;
        // otherwise they are null.
        taskInstance.setScheduleFrom(extractScheduleFrom(taskDraft));
        taskInstance.setScheduleTo(extractScheduleTo(taskDraft));
        // The pattern is derived from the first timed trigger only.
        taskInstance.setSchedulePattern(extractSchedulePattern(taskDraft));

        // The whole draft is stored as protobuf bytes in meta, keeping schedule, chaining,
        // assignments and parameters alongside the flattened columns.
        taskInstance.setMeta(new TaskDraftConverter().toGpb(taskDraft).toByteString());
        return taskInstance;
    }

    public List<TaskTarget> buildArtifacts(TaskInstance instance, TaskDraft taskDraft)
    {
        // One target per entry of the draft's parameters. The list is iterated without a null
        // check, so the draft must carry one; an empty list gives an empty result.
        List<TaskTarget> artifactsToCreate = new ArrayList<>();
        for (TaskParameters parameters : taskDraft.getParameters()) {
            // Each snapshot wraps a client task flagged as a server task. Schedule and chaining
            // are the same for all entries. The action blob is looked up from the instance's
            // feature and command and this entry's platform.
            TaskClientInstance taskClientInstance = TaskClientInstance.newBuilder()
                    .withInstance(instance.getId())
                    .withName(instance.getName())
                    .withDescription(instance.getDescription())
                    .withTask(TaskClient.newBuilder()
                            .withServerTask(true)
                            .withSchedule(taskDraft.getSchedule())
                            .withChaining(taskDraft.getChaining())
                            .withFeature(instance.getFeature())
                            .withAction(featureTasksProvider.findTaskParametersBlob(instance.getFeature(), parameters.getPlatform(), instance.getCommand()))
                            .withParameters(new TaskParameterByteStringConverter().toGpb(parameters))
                            .build())
                    .build();

            // The target is keyed by company, instance id, feature and platform, and its snapshot
            // is the protobuf bytes of the client instance built above.
            artifactsToCreate.add(TaskTarget.newBuilder()
                    .withCompanyId(instance.getCompanyId())
                    .withInstanceId(instance.getId())
                    .withFeature(instance.getFeature())
                    .withPlatform(parameters.getPlatform())
                    .withSnapshot(new TaskInstanceConverter().toGpb(taskClientInstance).toByteString())
                    .build());
        }
        return artifactsToCreate;
    }

    public List<TaskAssignmentGroup> buildGroupAssignments(TaskInstance taskInstance, List<ByteString> targetGroups, boolean inheritSubGroupsWithTriggers)
    {
        List<TaskAssignmentGroup> assignmentsToCreate = new ArrayList<>();

        // A null group list yields an empty result, not an error.
        if (targetGroups != null) {
            for (ByteString groupId : targetGroups) {
                // Every group built here is a direct assignment, and all groups of one call get
                // the same inherit flag; duplicate ids in targetGroups give duplicate assignments.
                assignmentsToCreate.add(TaskAssignmentGroup.newBuilder()
                        .withCompanyId(taskInstance.getCompanyId())
                        .withGroupId(groupId)
                        .withTaskInstanceId(taskInstance.getId())
                        .withInheritSubGroupsWithTriggers(inheritSubGroupsWithTriggers)
                        .withDirectAssignment(true)
                        .build());
            }
        }

        return assignmentsToCreate;
    }

    public List<TaskAssignmentStation> buildStationAssignments(TaskInstance taskInstance, List<ByteString> targetStations)
    {
        List<TaskAssignmentStation> assignmentsToCreate = new ArrayList<>();

        // A null station list yields an empty result.
        if (targetStations != null) {
            for (ByteString stationId : targetStations) {
                // Station assignments are direct and start with progress ASSIGNED.
                assignmentsToCreate.add(TaskAssignmentStation.newBuilder()
                        .withCompanyId(taskInstance.getCompanyId())
                        .withStationId(stationId)
                        .withTaskInstanceId(taskInstance.getId())
                        .withDirectAssignment(true)
                        .withProgress(TaskProgress.ASSIGNED)
                        .build());
            }
        }

        return assignmentsToCreate;
    }

    /*** AUXILIARY METHODS ***/

    private boolean validateSchedule(TaskSchedule schedule)
    {
        // Every part of the schedule is optional: a null schedule or a null part passes. The first
        // part that fails logs which part it was and stops the check.
        if (schedule == null) {
            return true;
        }

        if (!validateScheduleTimeValidity(schedule.getValidFrom())) {
            LOGGER.error("Validation of TimeSchedule validFrom has failed");
            return false;
        }

        if (!validateScheduleTimeValidity(schedule.getValidTo())) {
            LOGGER.error("Validation of TimeSchedule validTo has failed");
            return false;
        }

        // Any system start trigger is accepted; that method only tells null apart and returns true
        // either way.
        if (!validateScheduleTriggerSystemStart(schedule.getTriggerSystemStart())) {
            LOGGER.error("Validation of system start trigger has failed");
            return false;
        }

        if (!validateScheduleTriggerTimed(schedule.getTriggerTimed())) {
            LOGGER.error("Validation of timed trigger has failed");
            return false;
        }

        return true;
    }

    private boolean validateScheduleTimeValidity(TimeSchedule timeSchedule)
    {
        // Validity bounds accept only the ONCE type with year, month, day, hour and minute all
        // present.
        if (timeSchedule == null) {
            return true;
        }

        if (timeSchedule.getType() == null) {
            LOGGER.error("TimeSchedule TYPE must be set.");
            return false;
        }

        // Any other type is rejected here, including the recurring types that timed triggers
        // accept.
        if (timeSchedule.getType() != TimeScheduleType.ONCE) {
            LOGGER.error("TimeSchedule TYPE must be only ONCE and is [{}]", timeSchedule.getType());
            return false;
        }

        if (timeSchedule.getYear() == null ||
                timeSchedule.getMonth() == null ||
                timeSchedule.getDay() == null ||
                timeSchedule.getHour() == null ||
                timeSchedule.getMinute() == null) {
            LOGGER.error("TimeSchedule with type ONCE doesnt have all required fields.");
            return false;
        }

        // All ranges are inclusive. The day is checked without regard to the month, so year 2030,
        // month 2, day 31 passes here, and extractScheduleOnceTime later returns null for it.
        if (timeSchedule.getYear() < 2015 || timeSchedule.getYear() > 2100) {
            LOGGER.error("TimeSchedule with type ONCE has set YEAR with value [{}] out of bound [2015..2100]", timeSchedule.getYear());
            return false;
        }

        if (timeSchedule.getMonth() < 1 || timeSchedule.getMonth() > 12) {
            LOGGER.error("TimeSchedule with type ONCE has set MONTH with value [{}] out of bound [1..12]", timeSchedule.getMonth());
            return false;
        }

        if (timeSchedule.getDay() < 1 || timeSchedule.getDay() > 31) {
            LOGGER.error("TimeSchedule with type ONCE has set DAY with value [{}] out of bound [1..31]", timeSchedule.getDay());
            return false;
        }

        if (timeSchedule.getHour() < 0 || timeSchedule.getHour() > 23) {
            LOGGER.error("TimeSchedule with type ONCE has set HOUR with value [{}] out of bound [0..23]", timeSchedule.getHour());
            return false;
        }

        if (timeSchedule.getMinute() < 0 || timeSchedule.getMinute() > 59) {
            LOGGER.error("TimeSchedule with type ONCE has set MINUTE with value [{}] out of bound [0..59]", timeSchedule.getMinute());
            return false;
        }

        return true;
    }

    private boolean validateScheduleTriggerTimed(List<TaskScheduleTriggerTimed> triggerTimedList)
    {
        // A null list passes, but a non-null list must hold exactly one trigger: two or more are
        // rejected, and so is an empty list.
        if (triggerTimedList == null) {
            return true;
        }

        if (triggerTimedList.size() > 1) {
            LOGGER.error("Multi timed trigger is not supported by server.");
            return false;
        }

        if (triggerTimedList.size() == 0) {
            LOGGER.error("At least one timed trigger must be set.");
            return false;
        }

        // Only the first entry is examined, which the size checks make the only one.
        TaskScheduleTriggerTimed triggerTimed = triggerTimedList.get(0);
        TimeSchedule timeSchedule = triggerTimed.getTime();
        if (timeSchedule == null) {
            LOGGER.error("TimeSchedule is not set");
            return false;
        }

        if (timeSchedule.getType() == null) {
            LOGGER.error("TimeSchedule doesnt contain TYPE");
            return false;
        }

        // The required fields depend on the type. ONCE needs all five with the same bounds as the
        // validity check, MINUTE_HOUR only the minute, TIME_DAY hour and minute, DAY_WEEK day of
        // week 1..7 plus hour and minute, and DAY_MONTH day 1..31 plus hour and minute. Fields a
        // type does not require are not checked, so a MINUTE_HOUR time with hour 99 passes.
        switch (timeSchedule.getType()) {
            case ONCE:
                if (timeSchedule.getYear() == null ||
                        timeSchedule.getMonth() == null ||
                        timeSchedule.getDay() == null ||
                        timeSchedule.getHour() == null ||
                        timeSchedule.getMinute() == null) {
                    LOGGER.error("TimeSchedule with type ONCE doesnt have all required fields.");
                    return false;
                }

                if (timeSchedule.getYear() < 2015 || timeSchedule.getYear() > 2100) {
                    LOGGER.error("TimeSchedule with type ONCE has set YEAR with value [{}] out of bound [2015..2100]", timeSchedule.getYear());
                    return false;
                }

                if (timeSchedule.getMonth() < 1 || timeSchedule.getMonth() > 12) {
                    LOGGER.error("TimeSchedule with type ONCE has set MONTH with value [{}] out of bound [1..12]", timeSchedule.getMonth());
                    return false;
                }

                if (timeSchedule.getDay() < 1 || timeSchedule.getDay() > 31) {
                    LOGGER.error("TimeSchedule with type ONCE has set DAY with value [{}] out of bound [1..31]", timeSchedule.getDay());
                    return false;
                }

                if (timeSchedule.getHour() < 0 || timeSchedule.getHour() > 23) {
                    LOGGER.error("TimeSchedule with type ONCE has set HOUR with value [{}] out of bound [0..23]", timeSchedule.getHour());
                    return false;
                }

                if (timeSchedule.getMinute() < 0 || timeSchedule.getMinute() > 59) {
                    LOGGER.error("TimeSchedule with type ONCE has set MINUTE with value [{}] out of bound [0..59]", timeSchedule.getMinute());
                    return false;
                }

                break;

            case MINUTE_HOUR:
                // In the recurring cases a missing required field returns false without logging,
                // unlike the range failures.
                if (timeSchedule.getMinute() == null) {
                    return false;
                }

                if (timeSchedule.getMinute() < 0 || timeSchedule.getMinute() > 59) {
                    LOGGER.error("TimeSchedule with type MINUTE_HOUR has set MINUTE with value [{}] out of bound [0..59]", timeSchedule.getMinute());
                    return false;
                }

                break;

            case TIME_DAY:
                if (timeSchedule.getHour() == null || timeSchedule.getMinute() == null) {
                    return false;
                }

                if (timeSchedule.getHour() < 0 || timeSchedule.getHour() > 23) {
                    LOGGER.error("TimeSchedule with type TIME_DAY has set HOUR with value [{}] out of bound [0..23]", timeSchedule.getHour());
                    return false;
                }

                if (timeSchedule.getMinute() < 0 || timeSchedule.getMinute() > 59) {
                    LOGGER.error("TimeSchedule with type TIME_DAY has set MINUTE with value [{}] out of bound [0..59]", timeSchedule.getMinute());
                    return false;
                }

                break;

            case DAY_WEEK:
                if (timeSchedule.getDow() == null || timeSchedule.getHour() == null || timeSchedule.getMinute() == null) {
                    return false;
                }

                if (timeSchedule.getDow() < 1 || timeSchedule.getDow() > 7) {
                    LOGGER.error("TimeSchedule with type DAY_WEEK has set DOW with value [{}] out of bound [1..7]", timeSchedule.getDow());
                    return false;
                }

                if (timeSchedule.getHour() < 0 || timeSchedule.getHour() > 23) {
                    LOGGER.error("TimeSchedule with type DAY_WEEK has set HOUR with value [{}] out of bound [0..23]", timeSchedule.getHour());
                    return false;
                }

                if (timeSchedule.getMinute() < 0 || timeSchedule.getMinute() > 59) {
                    LOGGER.error("TimeSchedule with type DAY_WEEK has set MINUTE with value [{}] out of bound [0..59]", timeSchedule.getMinute());
                    return false;
                }

                break;

            case DAY_MONTH:
                if (timeSchedule.getDay() == null || timeSchedule.getHour() == null || timeSchedule.getMinute() == null) {
                    return false;
                }

                if (timeSchedule.getDay() < 1 || timeSchedule.getDay() > 31) {
                    LOGGER.error("TimeSchedule with type DAY_MONTH has set DAY with value [{}] out of bound [1..31]", timeSchedule.getDay());
                    return false;
                }

                if (timeSchedule.getHour() < 0 || timeSchedule.getHour() > 23) {
                    LOGGER.error("TimeSchedule with type DAY_MONTH has set HOUR with value [{}] out of bound [0..23]", timeSchedule.getHour());
                    return false;
                }

                if (timeSchedule.getMinute() < 0 || timeSchedule.getMinute() > 59) {
                    LOGGER.error("TimeSchedule with type DAY_MONTH has set MINUTE with value [{}] out of bound [0..59]", timeSchedule.getMinute());
                    return false;
                }

                break;

            // Any other enum constant is rejected with a log entry.
            default:
                LOGGER.error("TimeSchedule with unknown TYPE [{}]", timeSchedule.getType());
                return false;
        }

        return true;
    }

    private boolean validateScheduleTriggerSystemStart(TaskScheduleTriggerSystemStart triggerSystemStart)
    {
        if (triggerSystemStart == null) {
            return true;
        }

        // TODO do we need to validate something here?

        return true;
    }

    private boolean validateParameters(CompanyAttributes companyAttributes, List<TaskParameters> parametersList, BCLicenseFeature feature, TaskCommand command)
    {
        // A null list means there is nothing to check. companyAttributes is dereferenced only
        // after this point, so it may be null only when the list is null.
        if (parametersList == null) {
            return true;
        }

        // Feature tasks are selected by the company's origin and brand together with the feature
        // and command.
        List<FeatureTask> featureTasks = featureTasksProvider.getFeatureTasksByFeatureAndCommand(companyAttributes.getOrigin(), companyAttributes.getBrand(), feature, command);

        // Maps platform to parameters model for enabled tasks only; when two enabled tasks share a
        // platform, the later one's model is kept.
        Map<StationPlatform, String> availableModels = new HashMap<>();
        for (FeatureTask featureTask : featureTasks) {
            if (featureTask.isEnabled()) {
                String parametersModel = featureTasksProvider.findTaskParametersModel(feature, featureTask.getPlatform(), command);
                availableModels.put(featureTask.getPlatform(), parametersModel);
            }
        }

        // With no enabled task even an empty parameter list is rejected: an empty list passes only
        // if at least one matching task is enabled.
        if (availableModels.isEmpty()) {
            return false;
        }

        // Each entry must name a platform that has an enabled task and carry exactly that
        // platform's model string. With the map {P → "m1"}, an entry for P with model "m2" rejects
        // the whole list, and so does an entry for an unmapped platform.
        for (TaskParameters taskParameters : parametersList) {
            String model = availableModels.get(taskParameters.getPlatform());
            if (model == null) {
                return false;
            }
            if (!model.equals(taskParameters.getParametersModel())) {
                return false;
            }
        }

        return true;
    }

    private List<TaskParameters> buildParameters(CompanyAttributes companyAttributes, List<TaskParameters> draftParametersList, BCLicenseFeature feature, TaskCommand command)
    {
        // Pure delegation to TaskParametersBuilder; nothing here checks the result against
        // validateParameters.
        return parametersBuilder.buildParameters(companyAttributes, draftParametersList, feature, command);
    }

    private TaskScheduleInterval extractScheduleInterval(TaskDraft taskDraft)
    {
        // Defaults to ONCE, and each missing link in the chain schedule → first trigger → time →
        // type falls back to that default.
        TaskScheduleInterval result = TaskScheduleInterval.ONCE;

        TaskSchedule schedule = taskDraft.getSchedule();
        if (schedule == null) {
            return result;
        }

        List<TaskScheduleTriggerTimed> triggers = schedule.getTriggerTimed();
        if (triggers == null) {
            return result;
        }

        if (triggers.isEmpty()) {
            return result;
        }

        TaskScheduleTriggerTimed trigger = triggers.get(0);
        if (trigger == null) {
            return result;
        }

        TimeSchedule timeSchedule = trigger.getTime();
        if (timeSchedule == null) {
            return result;
        }

        TimeScheduleType timeScheduleType = timeSchedule.getType();
        if (timeScheduleType == null) {
            return result;
        }

        // Otherwise the interval is mapped from the first trigger's type through
        // fromTimeScheduleType.
        return TaskScheduleInterval.fromTimeScheduleType(timeScheduleType);
    }

    private Long extractScheduleFrom(TaskDraft taskDraft)
    {
        // Without a schedule there is no bound; the actual conversion happens in
        // extractScheduleOnceTime.
        TaskSchedule schedule = taskDraft.getSchedule();
        if (schedule == null) {
            return null;
        }

        return extractScheduleOnceTime(schedule.getValidFrom());
    }

    private Long extractScheduleTo(TaskDraft taskDraft)
    {
        // Same path as extractScheduleFrom, applied to validTo.
        TaskSchedule schedule = taskDraft.getSchedule();
        if (schedule == null) {
            return null;
        }

        return extractScheduleOnceTime(schedule.getValidTo());
    }

    private Long extractScheduleOnceTime(TimeSchedule timeSchedule)
    {
        // Returns null instead of throwing for an absent, non-ONCE, local or incomplete time.
        if (timeSchedule == null) {
            return null;
        }

        TimeScheduleType type = timeSchedule.getType();
        if (type == null) {
            return null;
        }

        if (type != TimeScheduleType.ONCE) {
            return null;
        }

        // A time flagged as local gives null; a null flag counts as not local, and then the fields
        // are read as UTC.
        Boolean local = timeSchedule.getLocal();
        if (local != null && local) {
            return null;
        }

        Integer year = timeSchedule.getYear();
        Integer month = timeSchedule.getMonth();
        Integer day = timeSchedule.getDay();
        Integer hour = timeSchedule.getHour();
        Integer minute = timeSchedule.getMinute();
        if ((year == null) || (month == null) || (day == null) || (hour == null) || (minute == null)) {
            return null;
        }

        DateTime dateTime;
        try {
            // Starts from the current instant in UTC and replaces year through minute, so seconds
            // and milliseconds come from the current time. An impossible date such as 2030-02-31
            // 10:15 throws IllegalFieldValueException at withDayOfMonth and ends in null.
            dateTime = new DateTime(DateTimeZone.UTC)
                    .withYear(year)
                    .withMonthOfYear(month)
                    .withDayOfMonth(day)
                    .withHourOfDay(hour)
                    .withMinuteOfHour(minute);
        } catch (IllegalFieldValueException e) {
            LOGGER.warn("TimeSchedule with type ONCE cannot be converted to UTC time", e);
            return null;
        }

        // Milliseconds since the epoch in UTC, stored by buildInstance as the schedule bound.
        return dateTime.getMillis();
    }

    private String extractSchedulePattern(TaskDraft taskDraft)
    {
        // Walks the same path as extractScheduleInterval but returns null, not a default, at each
        // missing link.
        TaskSchedule schedule = taskDraft.getSchedule();
        if (schedule == null) {
            return null;
        }

        List<TaskScheduleTriggerTimed> triggers = schedule.getTriggerTimed();
        if (triggers == null) {
            return null;
        }

        if (triggers.isEmpty()) {
            return null;
        }

        TaskScheduleTriggerTimed trigger = triggers.get(0);
        if (trigger == null) {
            return null;
        }

        // The trigger's time is passed on as it is, even when null, and
        // SchedulePatternStringMapper turns it into the stored pattern.
        return SchedulePatternStringMapper.fromTimeSchedule(trigger.getTime());
    }
}
