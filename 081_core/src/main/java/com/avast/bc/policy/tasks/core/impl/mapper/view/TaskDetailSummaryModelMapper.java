/*
 * Builds the detail summary of one task iteration, either across all stations or for a single
 * station. Both entry points derive the schedule and the iteration's time boundary from the task.
 * They then make a copy of the boundary that carries the run-once flag and use that copy for every
 * result and progress query. Only scan commands get a result status, which comes from aggregating
 * the iteration's result details and mapping the aggregate to a summary status; all other commands
 * report NONE. The view times and iteration index in the summary come from the boundary without
 * the run-once flag.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.SchedulePatternStringMapper;
import com.avast.bc.policy.tasks.core.impl.TaskIterationGenerator;
import com.avast.bc.policy.tasks.core.impl.TaskResultAggregator;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultError;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultScan;
import com.avast.bc.policy.tasks.core.model.web.summary.TaskDetailSummary;
import com.avast.bc.policy.tasks.core.model.web.summary.TaskDetailSummaryStatus;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Injectable mapper; taskProvider is inherited from the base class and is the source of every
 * result and progress query here.
 */
@Named
public class TaskDetailSummaryModelMapper extends AbstractTaskModelMapper {
    /**
     * Groups result details by task id; only the entry for the task being summarised is read.
     */
    private final TaskResultAggregator taskResultAggregator;
    /**
     * Turns a task instance and an iteration index into that iteration's time boundary.
     */
    private final TaskIterationGenerator taskIterationGenerator;

    @Inject
    public TaskDetailSummaryModelMapper(TaskProvider taskProvider, TaskResultAggregator taskResultAggregator, TaskIterationGenerator taskIterationGenerator) {
        super(taskProvider);
        this.taskResultAggregator = taskResultAggregator;
        this.taskIterationGenerator = taskIterationGenerator;
    }


    /**
     * Summary for the task as a whole: results are queried for the iteration across all stations,
     * progress is the instance's own, and the station id and label are left null.
     */
    public TaskDetailSummary fromInstance(TaskInstance instance, int iterationIndex) {
        TaskDetailSummaryStatus summaryStatus = TaskDetailSummaryStatus.NONE;
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        // The generated boundary is rebuilt with the task id, so provider queries on it are scoped
        // to this task.
        TaskIterationBoundary iteration = TaskIterationBoundary.newBuilder(taskIterationGenerator.generate(instance, iterationIndex))
                .withTaskId(instance.getId()).build();
        boolean isOnce = SchedulePatternStringMapper.isOnceFromInstance(instance);
        // Run-once tasks are queried with the once flag set, while iteration itself stays
        // unflagged and feeds the displayed times and index.
        TaskIterationBoundary iterationReal = TaskIterationBoundary.newBuilder(iteration).onlyOnce(isOnce).build();

        // Scan commands (custom, full, quick, media, boot) are the only ones whose results are
        // aggregated; any other command keeps the NONE status set above.
        switch (instance.getCommand()) {
            case avast_business_scan_custom:
            case avast_business_scan_full:
            case avast_business_scan_quick:
            case avast_business_scan_media:
            case avast_business_scan_boot: {
                List<TaskResultDetail> taskResultList = taskProvider.getResultDetailByTaskIterationBoundary(iterationReal);
                summaryStatus = returnAggregatedSummaryStatus(instance, taskResultList);
                break;
            }
            default:
                break;
        }
        // Device progress stats are requested with the flagged boundary alone, with no station
        // passed.
        TaskViewDeviceProgressStats viewDeviceProgressStats = getViewDeviceProgressStatsForTaskIterationBoundary(
                iterationReal);
        return new TaskDetailSummary(instance.getId(), instance.getVersion(), instance.isValid(), instance.getCompanyId(),
            instance.getName(), instance.getCommand(), instance.getProgress(), viewDeviceProgressStats,
            summaryStatus, timeSchedule, TaskViewIterationTimes.newBuilder().withBoundaryLeft(iteration.getBoundaryFrom())
                                    .withBoundaryRight(iteration.getBoundaryTo()).build(), iteration.getIndex(), null, null);
    }

    /**
     * Per-station variant: the station item is first turned into a task instance, results are
     * limited to this station, and progress comes from the station's assignment and result fields
     * rather than from the instance.
     */
    public TaskDetailSummary fromStationItem(TaskStationItem stationItem, int iterationIndex) {
        TaskDetailSummaryStatus summaryStatus = TaskDetailSummaryStatus.NONE;
        TaskInstance instance = taskInstanceFromTaskStationItem(stationItem);
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        TaskIterationBoundary iteration = TaskIterationBoundary.newBuilder(taskIterationGenerator.generate(instance, iterationIndex))
                .withTaskId(instance.getId()).build();
        boolean isOnce = SchedulePatternStringMapper.isOnceFromInstance(instance);
        TaskIterationBoundary iterationReal = TaskIterationBoundary.newBuilder(iteration).onlyOnce(isOnce).build();
        switch (instance.getCommand()) {
            case avast_business_scan_custom:
            case avast_business_scan_full:
            case avast_business_scan_quick:
            case avast_business_scan_media:
            case avast_business_scan_boot: {
                // Only this station's result details within the flagged boundary take part in the
                // status.
                List<TaskResultDetail> taskResultList = taskProvider.getResultDetailByTaskIterationBoundaryAndStation(iterationReal,
                    stationItem.getStationId());
                summaryStatus = returnAggregatedSummaryStatus(instance, taskResultList);
                break;
            }
            default:
                break;
        }

        TaskViewDeviceProgressStats viewDeviceProgressStats = getViewDeviceProgressStatsForTaskIterationBoundary(
            iterationReal);

        return new TaskDetailSummary(instance.getId(), instance.getVersion(), instance.isValid(), instance.getCompanyId(),
            instance.getName(), instance.getCommand(), getStationProgress(instance.isRunning(), instance.isCancelled(),
                iteration.getBoundaryFrom(), iteration.getBoundaryTo(), timeSchedule, stationItem.getAssProgress(),
                stationItem.getAssTimeExecuted(), stationItem.getrTimeExecuted(), stationItem.getrStatus()),
                viewDeviceProgressStats, summaryStatus, timeSchedule,
                TaskViewIterationTimes.newBuilder().withBoundaryLeft(iteration.getBoundaryFrom()).withBoundaryRight(
                    iteration.getBoundaryTo()).build(), iteration.getIndex(), stationItem.getStationId(), stationItem.getLabel());
    }

    /**
     * Aggregates the result details per task and turns this task's aggregate into a summary
     * status; with no results, or no entry for this task id, the answer stays NONE.
     */
    private TaskDetailSummaryStatus returnAggregatedSummaryStatus(TaskInstance instance, List<TaskResultDetail> taskResultList) {
        TaskDetailSummaryStatus summaryStatus = TaskDetailSummaryStatus.NONE;
        Map<ByteString, TaskAggregatedResult> resultMap = taskResultAggregator.aggregateResultsByTask(taskResultList);
        TaskAggregatedResult resultAgg = resultMap.get(instance.getId());
        if(resultAgg != null) {
            // Scan aggregates map SEVERE, WARNING and SAFE straight across, while FAILED and any
            // other status give NONE, so a failed scan shows no verdict at all.
            if (resultAgg instanceof TaskAggregatedResultScan) {
                TaskAggregatedResultScan resultScan = (TaskAggregatedResultScan) resultAgg;
                switch (resultScan.getStatus()) {
                    case SEVERE:
                        summaryStatus = TaskDetailSummaryStatus.SEVERE;
                        break;
                    case WARNING:
                        summaryStatus = TaskDetailSummaryStatus.WARNING;
                        break;
                    case FAILED:
                        summaryStatus = TaskDetailSummaryStatus.NONE;
                        break;
                    case SAFE:
                        summaryStatus = TaskDetailSummaryStatus.SAFE;
                        break;
                    default:
                        break;
                }
            } else if (resultAgg instanceof TaskAggregatedResultError) {
                TaskAggregatedResultError resultError = (TaskAggregatedResultError) resultAgg;
                switch (resultError.getStatus()) {
                    case FAILED:
                        summaryStatus = TaskDetailSummaryStatus.NONE;
                        break;
                    default:
                        break;
                }
            }
        }
        return summaryStatus;
    }



}
