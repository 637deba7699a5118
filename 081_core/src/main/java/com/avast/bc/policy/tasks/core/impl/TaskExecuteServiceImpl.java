/*
 * Builds and launches endpoint tasks for a company, such as scans, updates, user messages,
 * shutdown and reboot, by filling a TaskInstance and an optional TaskDraft and handing both to
 * TaskExecute. The six scan and update commands go through a private helper that sets company,
 * command, feature and name and sends no draft. Message, shutdown and reboot first resolve the
 * company's attributes, fetch that command's default parameters, overwrite chosen fields in place
 * and wrap the list in a draft. Re-running loads a stored instance and reuses the assignments kept
 * in its metadata, and every public path ends in executeTaskCustom.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.TaskCompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.TaskExecuteService;
import com.avast.bc.policy.tasks.core.impl.feature.TaskDefaultsProvider;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskDraftConverter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemShutdown;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.web.TaskAssignments;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injectable service whose only state is the four collaborators set once by the constructor, so
 * one instance can serve concurrent calls as far as its own fields go.
 */
@Named
public class TaskExecuteServiceImpl implements TaskExecuteService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskExecuteServiceImpl.class);

    private final TaskDefaultsProvider taskDefaultsProvider;
    private final TaskProvider taskProvider;
    private final TaskExecute taskExecute;
    /**
     * Supplies the CompanyAttributes passed to getTaskDefaults together with the feature and
     * command in the message, shutdown and reboot paths; the simple commands never call it.
     */
    private final TaskCompanyAttributesResolver taskCompanyOriginResolver;

    @Inject
    public TaskExecuteServiceImpl(
        TaskDefaultsProvider taskDefaultsProvider,
        TaskProvider taskProvider,
        TaskExecute taskExecute,
        TaskCompanyAttributesResolver taskCompanyOriginResolver
    ) {
        this.taskDefaultsProvider = taskDefaultsProvider;
        this.taskProvider = taskProvider;
        this.taskExecute = taskExecute;
        this.taskCompanyOriginResolver = taskCompanyOriginResolver;
    }

    /**
     * Each of the six simple commands, this one and the five below, differs only in the
     * TaskCommand passed to the helper; all use the ALC_CMP_CORE feature and reuse the helper's
     * validation and naming.
     */
    @Override
    public TaskInstance executeTaskScanQuickByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query
    ) {
        return executeTaskWithDefaultsByCompanyAndConstraint(
            companyId,
            taskName,
            query,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_scan_quick
        );
    }

    @Override
    public TaskInstance executeTaskScanBootByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query
    ) {
        return executeTaskWithDefaultsByCompanyAndConstraint(
            companyId,
            taskName,
            query,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_scan_boot
        );
    }

    @Override
    public TaskInstance executeTaskScanFullByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query
    ) {
        return executeTaskWithDefaultsByCompanyAndConstraint(
            companyId,
            taskName,
            query,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_scan_full
        );
    }

    @Override
    public TaskInstance executeTaskScanMediaByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query
    ) {
        return executeTaskWithDefaultsByCompanyAndConstraint(
            companyId,
            taskName,
            query,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_scan_media
        );
    }

    @Override
    public TaskInstance executeTaskUpdateVPSByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query
    ) {
        return executeTaskWithDefaultsByCompanyAndConstraint(
            companyId,
            taskName,
            query,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_update_vps
        );
    }

    @Override
    public TaskInstance executeTaskUpdatePrgByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query
    ) {
        return executeTaskWithDefaultsByCompanyAndConstraint(
            companyId,
            taskName,
            query,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_update_prg
        );
    }

    @Override
    public TaskInstance executeTaskShowMsgByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query,
        String message
    ) {
        // Preconditions: a valid company id, a non-null query and a non-null, non-empty message;
        // taskName may be null or empty and then falls back to the command name.
        Company.checkCompanyId(companyId);
        ArgumentAssertion.mustNotBeNull(query, "query");
        ArgumentAssertion.mustNotBeNullOrEmpty(message, "message");

        final TaskInstance taskInstance = new TaskInstance();

        // The attributes feed the defaults lookup, so the parameter list can differ between
        // companies for the same feature and command.
        final CompanyAttributes attributes = taskCompanyOriginResolver.resolveCompanyAttributesByCompanyId(companyId);

        final List<TaskParameters> taskParametersList = taskDefaultsProvider.getTaskDefaults(
            attributes,
            BCLicenseFeature.ALC_CMP_CORE,
            TaskCommand.avast_business_show_user_msg
        );

        // Only entries whose parameters model equals the show-message name, ignoring case, are
        // cast and edited; other entries go into the draft unchanged. The cast assumes that model
        // name always pairs with TaskParameterAvastBusinessShowMsg, and if no entry matches, the
        // message is not stored anywhere.
        for (TaskParameters taskParameters : taskParametersList) {
            if (taskParameters.getParametersModel().equalsIgnoreCase("avast_business_show_msg")) {
                final TaskParameterAvastBusinessShowMsg specParameters = (TaskParameterAvastBusinessShowMsg) taskParameters;
                // The edit is made on the list object the provider returned, which is the same
                // list handed to the draft builder next, so the new text travels with the draft.
                specParameters.setText(message);
            }
        }

        // The draft holds parameters only and no assignments; targeting comes solely from the
        // query passed to executeTaskCustom.
        final TaskDraft taskDraft = TaskDraft.newBuilder().withParameters(taskParametersList).build();

        taskInstance.setCompanyId(companyId);
        taskInstance.setCommand(TaskCommand.avast_business_show_user_msg);
        taskInstance.setFeature(BCLicenseFeature.ALC_CMP_CORE);
        // Example: taskName null or "" gives the name "avast_business_show_user_msg", while
        // "Notice" is kept as is.
        taskInstance.setName((taskName != null && !taskName.isEmpty()) ? taskName : TaskCommand.avast_business_show_user_msg.name());

        // Null group and station lists plus false for inheritance mean the query alone selects the
        // target devices.
        return executeTaskCustom(taskInstance, taskDraft, null, null, query, false);
    }

    @Override
    public TaskInstance executeTaskShutdownByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query,
        String message,
        boolean force,
        int timeOut
    ) {
        // Same preconditions as the message task; force and timeOut are passed through without any
        // range check.
        Company.checkCompanyId(companyId);
        ArgumentAssertion.mustNotBeNull(query, "query");
        ArgumentAssertion.mustNotBeNullOrEmpty(message, "message");

        final TaskInstance taskInstance = new TaskInstance();

        final CompanyAttributes attributes = taskCompanyOriginResolver.resolveCompanyAttributesByCompanyId(companyId);

        // Uses the ALC_BCC_OPERATING_SYSTEM feature, not the core one, both for the defaults
        // lookup and on the instance below.
        final List<TaskParameters> taskParametersList = taskDefaultsProvider.getTaskDefaults(
            attributes,
            BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM,
            TaskCommand.operating_system_shutdown
        );

        for (TaskParameters taskParameters : taskParametersList) {
            // Matching is by parameters model name, ignoring case; the matching entry is cast to
            // the shutdown parameter class, and its four fields replace whatever the defaults
            // held.
            if (taskParameters.getParametersModel().equalsIgnoreCase("operating_system_shutdown")) {
                final TaskParameterOperatingSystemShutdown specParameters = (TaskParameterOperatingSystemShutdown) taskParameters;
                // The type is forced to powerOff whatever the defaults held, which is the one
                // difference from the reboot path besides the command and parameter class.
                specParameters.setType(OperatingSystemShutdownType.powerOff);
                specParameters.setForce(force);
                specParameters.setMessage(message);
                specParameters.setTimeOut(timeOut);
            }
        }

        final TaskDraft taskDraft = TaskDraft.newBuilder().withParameters(taskParametersList).build();

        taskInstance.setCompanyId(companyId);
        taskInstance.setCommand(TaskCommand.operating_system_shutdown);
        taskInstance.setFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
        taskInstance.setName((taskName != null && !taskName.isEmpty()) ? taskName : TaskCommand.operating_system_shutdown.name());

        // As with the message task, the query is the only target and sub-group inheritance is off.
        return executeTaskCustom(taskInstance, taskDraft, null, null, query, false);
    }

    @Override
    public TaskInstance executeTaskRebootByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query,
        String message,
        boolean force,
        int timeOut
    ) {
        Company.checkCompanyId(companyId);
        ArgumentAssertion.mustNotBeNull(query, "query");
        // Identical validation to shutdown; reboot shares the OperatingSystemShutdownType enum and
        // sets the reboot value on its own parameter class.
        ArgumentAssertion.mustNotBeNullOrEmpty(message, "message");

        final TaskInstance taskInstance = new TaskInstance();

        final CompanyAttributes companyAttributes = taskCompanyOriginResolver.resolveCompanyAttributesByCompanyId(companyId);

        final List<TaskParameters> taskParametersList = taskDefaultsProvider.getTaskDefaults(
            companyAttributes,
            BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM,
            TaskCommand.operating_system_reboot
        );

        for (TaskParameters taskParameters : taskParametersList) {
            if (taskParameters.getParametersModel().equalsIgnoreCase("operating_system_reboot")) {
                final TaskParameterOperatingSystemReboot specParameters = (TaskParameterOperatingSystemReboot) taskParameters;
                // Forcing the reboot type keeps the command and the parameter type consistent even
                // if the defaults carried a different type.
                specParameters.setType(OperatingSystemShutdownType.reboot);
                specParameters.setForce(force);
                specParameters.setMessage(message);
                specParameters.setTimeOut(timeOut);
            }
        }

        final TaskDraft taskDraft = TaskDraft.newBuilder().withParameters(taskParametersList).build();

        taskInstance.setCompanyId(companyId);
        taskInstance.setCommand(TaskCommand.operating_system_reboot);
        taskInstance.setFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
        taskInstance.setName((taskName != null && !taskName.isEmpty()) ? taskName : TaskCommand.operating_system_reboot.name());

        return executeTaskCustom(taskInstance, taskDraft, null, null, query, false);
    }

    @Override
    public TaskInstance runAgainTask(ByteString instanceId) {
        // The id must be non-null and non-empty before any lookup is made.
        ArgumentAssertion.mustNotBeNullOrEmpty(instanceId, "instanceId");

        TaskInstance taskInstance = taskProvider.getCheckedInstanceByInstanceId(instanceId);

        // A stored instance that is still running is refused with TASK_EXECUTION_FAULT instead of
        // being launched a second time.
        if (taskInstance.isRunning()) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.TASK_EXECUTION_FAULT);
        }

        // Rebuilds the original draft from the instance's stored metadata; the result is checked
        // for null before it is used below.
        TaskDraft taskDraft = new TaskDraftConverter().toModel(taskInstance.getMeta());

        // With no draft or no assignments, every target below falls back to null or false, so the
        // rerun passes no stations, groups or query.
        TaskAssignments assignments = taskDraft != null ? taskDraft.getAssignments() : null;

        List<ByteString> targetStations = assignments != null ? assignments.getStationId() : null;
        List<ByteString> targetGroups = assignments != null ? assignments.getGroupId() : null;
        ConstrainedQuery targetQuery = assignments != null ? assignments.getStationFilter() : null;
        // Inheritance comes from the stored assignments and is false when there are none.
        boolean inheritSubGroupsWithTriggers = assignments != null ? assignments.getInheritSubGroupsWithTriggers().booleanValue() : false;

        // The loaded instance object itself, with its existing name, command and feature, is sent
        // again together with the rebuilt draft.
        return executeTaskCustom(taskInstance, taskDraft, targetGroups, targetStations, targetQuery, inheritSubGroupsWithTriggers);
    }

    @Override
    public TaskInstance executeTaskCustom(
        TaskInstance taskInstance,
        final TaskDraft taskDraft,
        final List<ByteString> targetGroupIds,
        final List<ByteString> targetStationIds,
        final ConstrainedQuery targetQuery,
        final boolean inheritSubGroupsWithTriggers
    ) {
        // Pure pass-through: all arguments reach TaskExecute unchanged and its result is returned
        // as is.
        return taskExecute.executeTaskCustom(taskInstance, taskDraft, targetGroupIds, targetStationIds, targetQuery, inheritSubGroupsWithTriggers);
    }

    /**
     * Shared body of the six simple commands: checks company id and query, fills a new instance
     * and executes it with a null draft, so no parameters are supplied from this class.
     */
    private TaskInstance executeTaskWithDefaultsByCompanyAndConstraint(
        final ByteString companyId,
        final String taskName,
        final ConstrainedQuery query,
        final BCLicenseFeature feature,
        final TaskCommand command
    ) {
        Company.checkCompanyId(companyId);
        ArgumentAssertion.mustNotBeNull(query, "query");

        final TaskInstance taskInstance = new TaskInstance();

        taskInstance.setCompanyId(companyId);
        taskInstance.setCommand(command);
        taskInstance.setFeature(feature);
        // Example: for the full scan with taskName empty, the name becomes
        // "avast_business_scan_full".
        taskInstance.setName((taskName != null && !taskName.isEmpty()) ? taskName : command.name());

        // The draft, group list and station list are all null and inheritance is false, so only
        // the query selects targets.
        return executeTaskCustom(taskInstance, null, null, null, query, false);
    }

}
