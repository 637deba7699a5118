/*
 * Exposes task operations as service operations and passes every call unchanged to one of three
 * injected services. Starting tasks goes to the execute service, terminating and deleting go to
 * the kill service, and all reads go to the view service. The only work done here is turning id
 * arrays into lists with Arrays.asList. Access rules are declared per argument through
 * RequiredPermission, which names the operation and, through idInfo, the kind of entity an id
 * identifies. The class-level area is TaskInstance unless an argument sets its own area. The
 * fields are final and set once by constructor injection, so the class keeps no per-request state.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.task.TaskAssignmentGroup;
import com.avast.bc.common.model.db.task.TaskAssignmentStation;
import com.avast.bc.common.model.db.task.TaskCommand;
import com.avast.bc.common.model.db.task.TaskInstance;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.policy.tasks.core.TaskExecuteService;
import com.avast.bc.policy.tasks.core.TaskKillService;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.web.TaskDetailSettings;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.policy.tasks.core.model.web.TaskIterationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskStationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewFilter;
import com.avast.bc.policy.tasks.core.model.web.TaskViewItem;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverView;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResult;
import com.avast.bc.policy.tasks.core.model.web.summary.TaskDetailSummary;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Web Service for TaskInstance
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(TaskInstance.class)
public class TaskWS {

    /**
     * Used only by terminateTask and deleteTask, both of which pass lists of task instance ids.
     */
    private final TaskKillService taskKillService;
    /**
     * Target of every execute and re-run method; each preset method calls the execute-service
     * method of the same name with the same arguments.
     */
    private final TaskExecuteService taskExecuteService;
    /**
     * Backs every read method, including the task-defaults lookup, which takes no ids.
     */
    private final TaskViewService taskViewService;

    /**
     * The constructor is the only place the three services are set.
     */
    @Inject
    public TaskWS(TaskKillService taskKillService, TaskExecuteService taskExecuteService, TaskViewService taskViewService) {
        this.taskKillService = taskKillService;
        this.taskExecuteService = taskExecuteService;
        this.taskViewService = taskViewService;
    }

    /**
     * Runs the quick-scan preset for the company, passing the task name and query exactly as given
     * and returning the TaskInstance the execute service gives back.
     */
    @ServiceOperation
    public TaskInstance executeTaskScanQuickByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query) {
        return taskExecuteService.executeTaskScanQuickByCompanyAndConstraint(companyId, taskName, query);
    }

    /**
     * Same arguments and flow as the quick-scan method; only the delegated preset differs.
     */
    @ServiceOperation
    public TaskInstance executeTaskScanBootByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query) {
        return taskExecuteService.executeTaskScanBootByCompanyAndConstraint(companyId, taskName, query);
    }

    @ServiceOperation
    public TaskInstance executeTaskScanFullByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query) {
        return taskExecuteService.executeTaskScanFullByCompanyAndConstraint(companyId, taskName, query);
    }

    @ServiceOperation
    public TaskInstance executeTaskScanMediaByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query) {
        return taskExecuteService.executeTaskScanMediaByCompanyAndConstraint(companyId, taskName, query);
    }

    /**
     * The update presets follow the same company, task name and query pattern as the scan presets.
     */
    @ServiceOperation
    public TaskInstance executeTaskUpdateVPSByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query) {
        return taskExecuteService.executeTaskUpdateVPSByCompanyAndConstraint(companyId, taskName, query);
    }

    @ServiceOperation
    public TaskInstance executeTaskUpdatePrgByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query) {
        return taskExecuteService.executeTaskUpdatePrgByCompanyAndConstraint(companyId, taskName, query);
    }

    /**
     * Adds a message argument to the usual company, name and query triple and forwards it
     * unchanged.
     */
    @ServiceOperation
    public TaskInstance executeTaskShowMsgByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query, String message) {
        return taskExecuteService.executeTaskShowMsgByCompanyAndConstraint(companyId, taskName, query, message);
    }

    /**
     * force and timeOut are passed straight through; no range or unit check happens here, so their
     * meaning is decided by the execute service.
     */
    @ServiceOperation
    public TaskInstance executeTaskShutdownByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query, String message, boolean force, int timeOut) {
        return taskExecuteService.executeTaskShutdownByCompanyAndConstraint(companyId, taskName, query, message, force, timeOut);
    }

    /**
     * Takes exactly the shutdown method's arguments and differs only in the delegated call.
     */
    @ServiceOperation
    public TaskInstance executeTaskRebootByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String taskName,
            ConstrainedQuery query, String message, boolean force, int timeOut) {
        return taskExecuteService.executeTaskRebootByCompanyAndConstraint(companyId, taskName, query, message, force, timeOut);
    }

    /**
     * Custom task entry point: the TaskInstance argument is declared for CREATE with Company as
     * its id kind, and the group and station id arrays each declare their own area,
     * TaskAssignmentGroup or TaskAssignmentStation, so each target list carries a separate
     * permission.
     */
    @ServiceOperation
    public TaskInstance executeTask(
            @RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = Company.class) TaskInstance taskInstance,
            TaskDraft taskDraft,
            @RequiredPermission(operation = AuthorizedOperation.CREATE, area = TaskAssignmentGroup.class, idInfo = Group.class) com.google.protobuf.ByteString[] targetGroupIds,
            @RequiredPermission(operation = AuthorizedOperation.CREATE, area = TaskAssignmentStation.class, idInfo = Station.class) ByteString[] targetStationIds,
            ConstrainedQuery targetQuery, boolean inheritSubGroupsWithTriggers) {
        // Both id arrays become fixed-size list views backed by the arrays; a null array makes
        // Arrays.asList throw NullPointerException before the execute service is reached, so
        // callers must send empty arrays when they have no group or station targets.
        return taskExecuteService.executeTaskCustom(taskInstance, taskDraft, Arrays.asList(targetGroupIds),
                Arrays.asList(targetStationIds),
                targetQuery, inheritSubGroupsWithTriggers);
    }

    /**
     * Here the permission is declared on the method rather than on a parameter, requiring CREATE
     * with TaskInstance as the id kind for the single instanceId argument.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = TaskInstance.class)
    public TaskInstance runAgainTask(ByteString instanceId) {
        return taskExecuteService.runAgainTask(instanceId);
    }

    /**
     * Terminating requires UPDATE while deleting below requires DELETE; both accept many instance
     * ids at once and return the kill service's boolean.
     */
    @ServiceOperation
    public boolean terminateTask(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = TaskInstance.class) ByteString[] instanceIds) {
        // The array is wrapped, not copied; a null array throws NullPointerException here.
        return taskKillService.terminateTaskByTaskInstanceId(Arrays.asList(instanceIds));
    }

    @ServiceOperation
    public boolean deleteTask(@RequiredPermission(operation = AuthorizedOperation.DELETE, idInfo = TaskInstance.class) ByteString[] instanceIds) {
        return taskKillService.deleteTaskByTaskInstanceId(Arrays.asList(instanceIds));
    }

    /**
     * Company-wide task list narrowed by the TaskViewFilter and returned wrapped in a
     * ConstrainedQueryResult.
     */
    @ServiceOperation
    public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndViewFilter(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, TaskViewFilter filter) {
        return taskViewService.getTaskViewByCompanyAndViewFilter(companyId, filter);
    }

    /**
     * Narrows the company view to one station; each of the two ids declares READ with its own id
     * kind.
     */
    @ServiceOperation
    public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndStationAndViewFilter(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) ByteString stationId,
            TaskViewFilter filter) {
        return taskViewService.getTaskViewByCompanyAndStationAndViewFilter(companyId, stationId, filter);
    }

    @ServiceOperation
    public TaskViewItem getViewByTaskInstance(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) ByteString instanceId) {
        return taskViewService.getViewByTaskInstance(instanceId);
    }

    /**
     * stationId's permission is declared nullable, the only such argument in this class, and
     * iterationIndex goes to the view service without any range check here.
     */
    @ServiceOperation
    public TaskDetailSummary getTaskDetailSummaryByTaskInstanceAndStationAndIterationIndex(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) ByteString instanceId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class, nullable = true) ByteString stationId,
            int iterationIndex) {
        return taskViewService.getTaskDetailSummaryByTaskInstanceAndStationAndIterationIndex(instanceId, stationId, iterationIndex);
    }

    @ServiceOperation
    public TaskDetailOverView getTaskDetailOverViewByTaskInstance(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) ByteString instanceId) {
        return taskViewService.getTaskDetailOverViewByTaskInstance(instanceId);
    }

    @ServiceOperation
    public TaskDetailSettings getTaskDetailSettingsByTaskInstance(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) ByteString instanceId) {
        return taskViewService.getTaskDetailSettingsByTaskInstance(instanceId);
    }

    /**
     * Lists per-station items for one task instance within a company, shaped by the given query.
     */
    @ServiceOperation
    public ConstrainedQueryResult<TaskStationViewItem> getTaskStationViewByCompanyAndTaskInstanceAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) ByteString instanceId,
            ConstrainedQuery query) {
        return taskViewService.getTaskStationViewByCompanyAndTaskInstanceAndConstraint(companyId, instanceId, query);
    }

    /**
     * Adds a station to the previous method's arguments and returns the iteration items for that
     * station and instance.
     */
    @ServiceOperation
    public ConstrainedQueryResult<TaskIterationViewItem> getTaskIterationViewByCompanyAndTaskInstanceAndStationAndConstraint(
            ByteString companyId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) ByteString instanceId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) ByteString stationId,
            ConstrainedQuery query) {
        return taskViewService
                .getTaskIterationViewByCompanyAndTaskInstanceAndStationAndConstraint(companyId, instanceId, stationId, query);
    }

    /**
     * Takes the same instance, station and index triple as the summary method, but here stationId
     * is not declared nullable.
     */
    @ServiceOperation
    public TaskViewResult getTaskViewResultByTaskInstanceAndStationAndIterationIndex(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = TaskInstance.class) com.google.protobuf.ByteString instanceId,
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Station.class) com.google.protobuf.ByteString stationId,
            int iterationIndex) {
        return taskViewService.getTaskViewResultByTaskInstanceAndStationAndIterationIndex(instanceId, stationId, iterationIndex);
    }

    /**
     * Returns default parameter sets for a license feature and a task command; neither argument is
     * an id.
     */
    @ServiceOperation
    public List<TaskParameters> getTaskDefaults(BCLicenseFeature feature, TaskCommand taskCommand) {
        return taskViewService.getTaskDefaults(feature, taskCommand);
    }

}
