/*
 * Exposes task operations to the web client over JSON-RPC: starting tasks on devices chosen by
 * query or by id list, re-running, terminating and deleting task instances, and reading task
 * views. The web side speaks in device ids while the task services work on station ids, so
 * TemporaryStationProvider translates in both directions. On the execute path, a public operation
 * hands a lambda to invokeTaskExecutionOverConstrainedQuery or its AndStations variant. That
 * method rewrites the query and device lists into station ids, collecting results in a
 * StationConversionResult, then runs the lambda against TaskExecuteService. Devices that could not
 * be mapped are reported back in the TaskExecuteResult.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.model.Device;
import com.avast.bc.group.model.Group;
import com.avast.bc.policy.tasks.core.TaskExecuteService;
import com.avast.bc.policy.tasks.core.TaskKillService;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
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
import com.avast.bc.station.model.Station;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.StationConversionResult;
import com.avast.bc.web.webservice.model.TaskExecuteResult;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import static com.avast.bc.web.auth.authz.AuthorizedOperation.CREATE;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.DELETE;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.READ;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.UPDATE;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(TaskInstance.class)
public class TaskWS {

    private final CurrentSession currentSession;
    private final TaskKillService taskKillService;
    private final TaskExecuteService taskExecuteService;
    private final TaskViewService taskViewService;
    /**
     * Maps device ids to station ids and back. A null return means the device has no station, and
     * every caller here treats that as a failed or empty case rather than an error.
     */
    private final TemporaryStationProvider temporaryStationProvider;
    /**
     * Used to turn unmapped device ids into id/label/name entries for the client, and to look up
     * device labels for station rows.
     */
    private final DeviceService deviceService;

    @Inject
    public TaskWS(CurrentSession currentSession, TaskKillService taskKillService, TaskExecuteService taskExecuteService, TaskViewService taskViewService, TemporaryStationProvider temporaryStationProvider, DeviceService deviceService) {
        this.currentSession = currentSession;
        this.taskKillService = taskKillService;
        this.taskExecuteService = taskExecuteService;
        this.taskViewService = taskViewService;
        this.temporaryStationProvider = temporaryStationProvider;
        this.deviceService = deviceService;
    }

    /**
     * Each company-wide execute operation from here down to the reboot variant wraps the matching
     * TaskExecuteService call in a lambda. This ensures the query's device id and status filters
     * are translated to station terms before the service sees them; companyId and taskName pass
     * through unchanged.
     */
    @ServiceOperation
    public TaskExecuteResult executeTaskScanQuickByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskScanQuickByCompanyAndConstraint(companyId,taskName, adjustedQuery));
    }

    @ServiceOperation
    public TaskExecuteResult executeTaskScanBootByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskScanBootByCompanyAndConstraint(companyId,taskName, adjustedQuery));
    }

    @ServiceOperation
    public TaskExecuteResult executeTaskScanFullByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskScanFullByCompanyAndConstraint(companyId,taskName, adjustedQuery));
    }

    @ServiceOperation
    public TaskExecuteResult executeTaskScanMediaByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskScanMediaByCompanyAndConstraint(companyId,taskName, adjustedQuery));
    }

    @ServiceOperation
    public TaskExecuteResult executeTaskUpdateVPSByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskUpdateVPSByCompanyAndConstraint(companyId,taskName, adjustedQuery));
    }

    @ServiceOperation
    public TaskExecuteResult executeTaskUpdatePrgByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskUpdatePrgByCompanyAndConstraint(companyId,taskName, adjustedQuery));
    }

    /**
     * The message is passed through to the service as given, with no checks made here.
     */
    @ServiceOperation
    public TaskExecuteResult executeTaskShowMsgByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query, String message) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskShowMsgByCompanyAndConstraint(companyId,taskName, adjustedQuery, message));
    }

    /**
     * The message, force and timeOut values are forwarded untouched; no range or null checks
     * happen at this layer.
     */
    @ServiceOperation
    public TaskExecuteResult executeTaskShutdownByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query, String message, boolean force, int timeOut) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskShutdownByCompanyAndConstraint(companyId,taskName, adjustedQuery, message, force, timeOut));
    }

    @ServiceOperation
    public TaskExecuteResult executeTaskRebootByCompanyAndConstraint(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId, String taskName, ConstrainedQuery query, String message, boolean force, int timeOut) {
        return invokeTaskExecutionOverConstrainedQuery(query, adjustedQuery -> taskExecuteService.executeTaskRebootByCompanyAndConstraint(companyId,taskName,  adjustedQuery, message, force, timeOut));
    }

    /**
     * Group ids go to the service as given, but both targetQuery and targetDeviceIds are
     * translated to stations first. Both arrays must be non-null because Arrays.asList is called
     * on them.
     */
    @ServiceOperation
    public TaskExecuteResult executeDeviceTask(@RequiredPermission(operation = CREATE, idInfo = Company.class) TaskInstance taskInstance,
                                               TaskDraft taskDraft,
                                               @RequiredPermission(operation = CREATE, area = TaskAssignmentGroup.class,  idInfo = Group.class) ByteString targetGroupIds[],
                                               @RequiredPermission(operation = CREATE, area = TaskAssignmentStation.class,  idInfo = Device.class) ByteString targetDeviceIds[],
                                               ConstrainedQuery targetQuery,
                                               boolean inheritSubGroupsWithTriggers) {

        return invokeTaskExecutionOverConstrainedQueryAndStations(targetQuery, targetDeviceIds, (adjustedQuery, stationIds) -> taskExecuteService.executeTaskCustom(taskInstance, taskDraft, Arrays.asList(targetGroupIds), stationIds, adjustedQuery, inheritSubGroupsWithTriggers));
    }

    /**
     * Runs the executor on the station-translated query unless the id filters named devices and
     * none of them mapped. For example, an id filter "a,b" where only a has a station still runs
     * the task on a's station, and b is listed as failed. A query with no id filter records
     * neither failures nor successes, so it always reaches the executor.
     */
    public TaskExecuteResult invokeTaskExecutionOverConstrainedQuery(ConstrainedQuery constrainedQuery, Function<ConstrainedQuery, TaskInstance> executor) {
        StationConversionResult queryConversionResult = new StationConversionResult();
        ConstrainedQuery adjustedQuery = adjustQuery(constrainedQuery, queryConversionResult);
        // Both conditions are needed: with failures alone, some devices still mapped and the task
        // should run on them. Without any failures there is nothing to stop.
        if (queryConversionResult.hasFailedDevice() && !queryConversionResult.hasSuccessStation()) {
            return TaskExecuteResult.builder()
                    .withFailedOnDevices(compileFailedDevices(queryConversionResult.getFailedDevices()))
                    .build();
        }

        return TaskExecuteResult.builder()
                .withTaskInstance(executor.apply(adjustedQuery))
                .withFailedOnDevices(compileFailedDevices(queryConversionResult.getFailedDevices()))
                .build();
    }

    /**
     * Builds one FailedDevice entry (id, label, name) for each Device that deviceService returns
     * for the given ids. Entries follow the order of that returned list.
     */
    private List<TaskExecuteResult.FailedDevice> compileFailedDevices(List<ByteString> failedDevices) {
        return deviceService.getByIds(failedDevices).stream()
                .map(d -> TaskExecuteResult.FailedDevice.builder()
                        .withId(d.getId())
                        .withLabel(d.getLabel())
                        .withName(d.getName())
                        .build())
                .collect(Collectors.toList());
    }

    /**
     * Two guarded stages run in sequence. The query is translated first, then the explicit device
     * list. Either stage returns early with only its own failures when all of its devices failed.
     * An early return at the query stage happens before targetDeviceIds is even converted, so a
     * query whose id filter maps to nothing blocks the run whatever devices were listed
     * explicitly.
     */
    public TaskExecuteResult invokeTaskExecutionOverConstrainedQueryAndStations(ConstrainedQuery constrainedQuery, ByteString[] targetDeviceIds, BiFunction<ConstrainedQuery, List<ByteString>, TaskInstance> executor) {
        StationConversionResult queryConversionResult = new StationConversionResult();
        ConstrainedQuery adjustedQuery = adjustQuery(constrainedQuery, queryConversionResult);
        if (queryConversionResult.hasFailedDevice() && !queryConversionResult.hasSuccessStation()) {
            return TaskExecuteResult.builder()
                    .withFailedOnDevices(compileFailedDevices(queryConversionResult.getFailedDevices()))
                    .build();
        }

        // A separate result object keeps explicit-list successes apart from query successes. Only
        // the explicit-list stations are passed to the executor as station ids.
        StationConversionResult stationConversionResult = new StationConversionResult();
        convertToStationIds(Arrays.asList(targetDeviceIds), stationConversionResult);
        // An empty targetDeviceIds array records no failures, so this guard passes and the task
        // runs on the query alone.
        if (stationConversionResult.hasFailedDevice() && !stationConversionResult.hasSuccessStation()) {
            return TaskExecuteResult.builder()
                    .withFailedOnDevices(compileFailedDevices(stationConversionResult.getFailedDevices()))
                    .build();
        }

        TaskInstance created = executor.apply(adjustedQuery, stationConversionResult.getSuccessStations());
        // Failures from both stages are reported together, explicit-list devices first and then
        // query devices. A device named in both places appears twice.
        List<ByteString> failedOnDevices = Stream.concat(stationConversionResult.getFailedDevices().stream(), queryConversionResult.getFailedDevices().stream()).collect(Collectors.toList());
        return TaskExecuteResult.builder()
                .withTaskInstance(created)
                .withFailedOnDevices(compileFailedDevices(failedOnDevices))
                .build();
    }

    /**
     * Translates each device id independently. Unmapped ids are recorded as failed and skipped, so
     * the success list can be shorter than the input while keeping input order.
     */
    private void convertToStationIds(List<ByteString> deviceIds, StationConversionResult conversionResult) {
        for (ByteString deviceId : deviceIds) {
            ByteString stationId = temporaryStationProvider.getStationIdByDeviceId(deviceId);
            if (stationId == null) {
                conversionResult.addFailedDevice(deviceId);
                continue;
            }
            conversionResult.addSuccessStation(stationId);
        }
    }

    // Rewrites a device-based query into a station-based one
    private ConstrainedQuery adjustQuery(ConstrainedQuery targetQuery, StationConversionResult conversionResult) {
        // Filters are rebuilt in their original order. Id filters are translated to station ids, a
        // status filter equal to "ACTIVE" is rewritten, and every other filter is copied as is.
        List<Filter> filterList = new ArrayList<>();
        for (Filter originalFilter : targetQuery.getFilter()) {
            // Field and value matches use exact, case-sensitive equals. A status of "active" or
            // any status other than "ACTIVE" is passed through unchanged.
            if (originalFilter.getField().equals("id")) {
                convertIdFilter(filterList, originalFilter, conversionResult);
            } else if (originalFilter.getField().equals("status") && originalFilter.getValue().equals("ACTIVE")) {
                // device status ACTIVE is matched by station status APPROVED
                Filter filter = Filter.newBuilder()
                        .withComparison(originalFilter.getComparison())
                        .withField(originalFilter.getField())
                        .withType(originalFilter.getType())
                        .withValue("APPROVED")
                        .build();
                filterList.add(filter);
            } else {
                filterList.add(originalFilter);
            }
        }


        // Only the sort and the rebuilt filters are set on the new query; nothing else from
        // targetQuery is copied by this builder.
        return ConstrainedQuery
                .newBuilder()
                .withSort(targetQuery.getSort())
                .withFilterAsList(filterList)
                .build();
    }

    /**
     * The filter value is a comma-separated list of web ids, converted to ByteString ids. Each id
     * is mapped to a station, and the value is rebuilt as web ids of the mapped stations only.
     * Example: "d1,d2,d3" with d2 unmapped gives "s1,s3" and records d2 as failed. The filter
     * keeps its field, type and comparison. It is added even when no id maps; the caller's
     * failed-without-success check keeps such a query from reaching the executor.
     */
    private void convertIdFilter(List<Filter> filterList, Filter originalFilter, StationConversionResult conversionResult) {
        List<ByteString> deviceIds = Arrays.stream(originalFilter.getValue().split(",")).map(IdUtil::webIdAsByteStringId).collect(Collectors.toList());
        ArrayList<ByteString> stationIds = new ArrayList<>();
        for (ByteString deviceId : deviceIds) {
            ByteString stationId = temporaryStationProvider.getStationIdByDeviceId(deviceId);
            if (stationId == null) {
                conversionResult.addFailedDevice(deviceId);
                continue;
            }
            // Successes are recorded on the shared conversion result as well as in the filter,
            // because the caller's guard reads them to decide whether to run the task.
            conversionResult.addSuccessStation(stationId);
            stationIds.add(stationId);
        }
        String value = stationIds.stream().map(IdUtil::byteStringIdAsWebId).collect(Collectors.joining(","));
        Filter filter = Filter.newBuilder()
                .withComparison(originalFilter.getComparison())
                .withField(originalFilter.getField())
                .withType(originalFilter.getType())
                .withValue(value)
                .build();
        filterList.add(filter);
    }

    /**
     * The permission is declared on the method and checked against the TaskInstance id, so
     * re-running requires CREATE on the existing instance.
     */
    @ServiceOperation
    @RequiredPermission(operation = CREATE, idInfo = TaskInstance.class)
    public TaskInstance runAgainTask(ByteString instanceId) {
        return taskExecuteService.runAgainTask(instanceId);
    }

    /**
     * Returns the boolean that the kill service reports for the whole batch of instance ids.
     */
    @ServiceOperation
    public boolean terminateTask(@RequiredPermission(operation = UPDATE, idInfo = TaskInstance.class) ByteString instanceIds[]) {
        return taskKillService.terminateTaskByTaskInstanceId(Arrays.asList(instanceIds));
    }

    /**
     * Deletion takes the same id-array shape as termination, but requires DELETE rather than
     * UPDATE on each instance.
     */
    @ServiceOperation
    public boolean deleteTask(@RequiredPermission(operation = DELETE, idInfo = TaskInstance.class) ByteString instanceIds[]) {
        return taskKillService.deleteTaskByTaskInstanceId(Arrays.asList(instanceIds));
    }

    @ServiceOperation
    public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndViewFilter(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, TaskViewFilter filter) {
        return taskViewService.getTaskViewByCompanyAndViewFilter(companyId, filter);
    }

    @ServiceOperation
    public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndStationAndViewFilter(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, @RequiredPermission(operation = READ, idInfo = Station.class) ByteString stationId, TaskViewFilter filter) {
        return taskViewService.getTaskViewByCompanyAndStationAndViewFilter(companyId, stationId, filter);
    }

    /**
     * The client addresses tasks by device, but task views are stored per station, so the device
     * is mapped first.
     */
    @ServiceOperation
    public ConstrainedQueryResult<TaskViewItem> getTaskViewByCompanyAndDeviceAndViewFilter(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId,
                                                                                           @RequiredPermission(operation = READ, idInfo = Device.class) ByteString deviceId,
                                                                                           TaskViewFilter filter) {
        ByteString stationId = temporaryStationProvider.getStationIdByDeviceId(deviceId);
        // A device without a station yields an empty page with zero counts instead of an error.
        if (stationId == null) {
            return new ConstrainedQueryResult<>(new ArrayList<>(), 0, 0);
        }
        return taskViewService.getTaskViewByCompanyAndStationAndViewFilter(companyId, stationId, filter);
    }

    @ServiceOperation
    public TaskViewItem getViewByTaskInstance(@RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId) {
        return taskViewService.getViewByTaskInstance(instanceId);
    }

    /**
     * stationId is declared nullable, so the summary may be fetched without naming a station.
     */
    @ServiceOperation
    public TaskDetailSummary getTaskDetailSummaryByTaskInstanceAndStationAndIterationIndex(@RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId, @RequiredPermission(operation = READ, idInfo = Station.class, nullable = true) ByteString stationId, int iterationIndex) {
        TaskDetailSummary summary = taskViewService.getTaskDetailSummaryByTaskInstanceAndStationAndIterationIndex(instanceId, stationId, iterationIndex);
        // When the returned summary carries a station, its device id is filled in so the client
        // can link back to the device. The returned object is modified in place before being
        // returned.
        if (summary.getStationId() != null) {
            summary.setDeviceId(temporaryStationProvider.getDeviceIdByStationId(summary.getStationId()));
        }
        return summary;
    }

    @ServiceOperation
    public TaskDetailOverView getTaskDetailOverViewByTaskInstance(@RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId) {
        return taskViewService.getTaskDetailOverViewByTaskInstance(instanceId);
    }

    @ServiceOperation
    public TaskDetailSettings getTaskDetailSettingsByTaskInstance(@RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId) {
        return taskViewService.getTaskDetailSettingsByTaskInstance(instanceId);
    }

    /**
     * After the station view is loaded, each row's label is replaced with the label of the device
     * mapped to its station. Rows whose station has no device, or maps to an empty id, or whose
     * device is not found keep the label they came with.
     */
    @ServiceOperation
    public ConstrainedQueryResult<TaskStationViewItem> getTaskStationViewByCompanyAndTaskInstanceAndConstraint(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId, @RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId, ConstrainedQuery query) {
        ConstrainedQueryResult<TaskStationViewItem> result = taskViewService.getTaskStationViewByCompanyAndTaskInstanceAndConstraint(companyId, instanceId, query);
        // This loop makes one mapping call and one device lookup per row, so its cost grows with
        // the page size of the query.
        for (TaskStationViewItem taskStationViewItem : result.getData()) {
            ByteString deviceId = temporaryStationProvider.getDeviceIdByStationId(taskStationViewItem.getStationId());
            if (deviceId == null || deviceId.isEmpty()) continue;
            Optional<Device> deviceOptional = deviceService.getById(deviceId);
            if (deviceOptional.isPresent()) taskStationViewItem.setLabel(deviceOptional.get().getLabel());
        }
        return result;
    }

    @ServiceOperation
    public ConstrainedQueryResult<TaskIterationViewItem> getTaskIterationViewByCompanyAndTaskInstanceAndStationAndConstraint(ByteString companyId, @RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId, @RequiredPermission(operation = READ, idInfo = Station.class) ByteString stationId, ConstrainedQuery query) {
        return taskViewService.getTaskIterationViewByCompanyAndTaskInstanceAndStationAndConstraint(companyId, instanceId, stationId, query);
    }

    @ServiceOperation
    public TaskViewResult getTaskViewResultByTaskInstanceAndStationAndIterationIndex(@RequiredPermission(operation = READ, idInfo = TaskInstance.class) ByteString instanceId, @RequiredPermission(operation = READ, idInfo = Station.class) ByteString stationId, int iterationIndex) {
        return taskViewService.getTaskViewResultByTaskInstanceAndStationAndIterationIndex(instanceId, stationId, iterationIndex);
    }

    /**
     * The company comes from the logged-in session rather than from a parameter, so defaults are
     * always those of the caller's own account.
     */
    @ServiceOperation
    public List<TaskParameters> getTaskDefaults(BCLicenseFeature feature, TaskCommand taskCommand) {
        return taskViewService.getTaskDefaults(getCompanyId(), feature, taskCommand);
    }

    /**
     * Converts the current user's application account id into the ByteString form that the task
     * services take as a company id.
     */
    private ByteString getCompanyId() {
        ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
        return IdUtil.idAsByteString(applicationAccountId.getId());
    }
}
