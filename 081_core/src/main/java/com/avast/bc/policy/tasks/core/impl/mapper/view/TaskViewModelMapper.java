/*
 * Builds web view items for tasks, either from task instances or from per-station task items. Each
 * public method first turns its inputs into TaskViewItems keyed by task id, each with placeholder
 * device stats and no result. It then derives one iteration boundary per task and asks the
 * TaskProvider for device progress stats and result details for those boundaries. Finally it
 * writes the stats and the aggregated results back into the items. Each query covers all tasks in
 * a single batched call, and both queries are skipped on empty input.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.ScheduleIterationResolver;
import com.avast.bc.policy.tasks.core.impl.SchedulePatternStringMapper;
import com.avast.bc.policy.tasks.core.impl.TaskResultAggregator;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.db.TaskDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.web.TaskViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskViewModelMapper extends AbstractTaskModelMapper {

    /**
     * Groups raw result details into one aggregated result per task id; every public mapping
     * method uses it after the result query.
     */
    private final TaskResultAggregator taskResultAggregator;


    @Inject
    public TaskViewModelMapper(TaskProvider taskProvider, TaskResultAggregator taskResultAggregator) {
        super(taskProvider);
        this.taskResultAggregator = taskResultAggregator;
    }

    /**
     * Merge function for toMap that throws IllegalStateException instead of keeping one of two
     * entries with the same id, so duplicate task ids in the input stop the mapping.
     */
    private static <T> BinaryOperator<T> throwingMerger() {
        return (u, v) -> {
            throw new IllegalStateException(String.format("Duplicate key %s", u));
        };
    }

    /**
     * Instances are keyed by id in LinkedHashMaps, so the returned list keeps input order, and a
     * repeated id throws. Both maps share the same keys, because each boundary is built from a
     * view item entry plus its matching instance. Example: three instances give three items and
     * three boundaries, then one stats query and one result query covering all three.
     */
    public List<TaskViewItem> fromInstance(List<TaskInstance> instances) {
        Map<ByteString, TaskInstance> instanceMap = instances.stream()
                .collect(Collectors.toMap(ByteStringPersistable::getId, Function.identity(), throwingMerger(), LinkedHashMap::new));
        Map<ByteString, TaskViewItem> workingMap = instances.stream()
                .map(this::taskViewItemFromTaskInstance)
                .collect(Collectors.toMap(ByteStringPersistable::getId, Function.identity(), throwingMerger(), LinkedHashMap::new));

        // database queries from DB are not done on empty list
        if (workingMap.isEmpty()) {
            return new ArrayList<>(workingMap.values());
        }

        // map the minimal needed info to query DB
        List<TaskIterationBoundary> iterationBoundaryList = workingMap.entrySet().stream()
                .map(e -> mapTaskViewItemEntryToTaskIterationBoundaryByTaskInstance(instanceMap, e))
                .collect(Collectors.toList());

        List<TaskDeviceProgressStats> deviceProgressStatsList = taskProvider.getTaskDeviceProgressStatsByTaskIterationBoundary(iterationBoundaryList);
        // Stats rows whose id matches no item are ignored, and items with no row keep the empty
        // placeholder stats set at construction.
        deviceProgressStatsList.forEach(progressStats -> {
            TaskViewItem item = workingMap.get(progressStats.getId());
            if (item != null) {
                item.setDeviceStats(getViewDeviceProgressStats(progressStats));
            }
        });

        List<TaskResultDetail> taskResultList = taskProvider.getResultDetailByTaskIterationBoundary(iterationBoundaryList);
        Map<ByteString, TaskAggregatedResult> resultMap = taskResultAggregator.aggregateResultsByTask(taskResultList);
        // Each aggregated entry is written to the item with the same task id; tasks with no result
        // details keep a null result.
        resultMap.forEach((byteString, result) -> workingMap.get(byteString).setResult(result));

        return new ArrayList<>(workingMap.values());
    }

    /**
     * Single-task variant of the same steps with one boundary, using the superclass helper to
     * fetch and convert device stats directly. The result is looked up by the item's id and is
     * null when nothing was aggregated for it.
     */
    public TaskViewItem fromInstance(TaskInstance instance) {
        TaskViewItem result = taskViewItemFromTaskInstance(instance);
        TaskIterationBoundary iterationBoundary = mapTaskViewItemToTaskIterationBoundary(instance, result);

        TaskViewDeviceProgressStats viewDeviceProgressStats = getViewDeviceProgressStatsForTaskIterationBoundary(iterationBoundary);
        result.setDeviceStats(viewDeviceProgressStats);

        List<TaskResultDetail> taskResultList = taskProvider.getResultDetailByTaskIterationBoundary(iterationBoundary);
        Map<ByteString, TaskAggregatedResult> resultMap = taskResultAggregator.aggregateResultsByTask(taskResultList);
        result.setResult(resultMap.get(result.getId()));

        return result;
    }

    /**
     * Unlike the instance variant, the maps come from plain Collectors.toMap, which throws
     * IllegalStateException on a repeated id and builds a HashMap, so the returned list does not
     * follow input order. Device stats are fetched per boundary as before, but result details are
     * restricted to the given station.
     */
    public List<TaskViewItem> fromStationItem(List<TaskStationItem> instances, ByteString stationId) {

        Map<ByteString, TaskStationItem> instanceMap = instances.stream()
                .collect(Collectors.toMap(ByteStringPersistable::getId, Function.identity()));
        Map<ByteString, TaskViewItem> workingMap = instances.stream()
                .map(this::taskViewItemFromTaskStationItem)
                .collect(Collectors.toMap(ByteStringPersistable::getId, Function.identity()));

        // database queries from DB are not done on empty list
        if (workingMap.isEmpty()) {
            return new ArrayList<>(workingMap.values());
        }

        // map the minimal needed info to query DB
        List<TaskIterationBoundary> iterationBoundaryList = workingMap.entrySet().stream()
                .map(e -> mapTaskViewItemEntryToTaskIterationBoundaryByStationItem(instanceMap, e))
                .collect(Collectors.toList());

        List<TaskDeviceProgressStats> deviceProgressStatsList = taskProvider.getTaskDeviceProgressStatsByTaskIterationBoundary(iterationBoundaryList);
        deviceProgressStatsList.forEach(progressStats -> {
            TaskViewItem item = workingMap.get(progressStats.getId());
            if (item != null) {
                item.setDeviceStats(getViewDeviceProgressStats(progressStats));
            }
        });

        List<TaskResultDetail> taskResultList = taskProvider.getResultDetailByTaskIterationBoundaryAndStation(iterationBoundaryList, stationId);
        Map<ByteString, TaskAggregatedResult> resultMap = taskResultAggregator.aggregateResultsByTask(taskResultList);
        resultMap.forEach((byteString, result) -> workingMap.get(byteString).setResult(result));

        return new ArrayList<>(workingMap.values());
    }

    /**
     * Parses the schedule pattern into a TimeSchedule and resolves the current iteration's
     * boundaries from it. Progress comes straight from the instance, while the empty device stats,
     * a last triggered time of 0 and a null result are placeholders that the callers fill in
     * later.
     */
    private TaskViewItem taskViewItemFromTaskInstance(TaskInstance instance) {
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        TaskViewIterationTimes viewIterationTimes = ScheduleIterationResolver.findIterationBoundaries(instance, timeSchedule);

        return new TaskViewItem(instance.getId(),
                instance.getVersion(),
                instance.isValid(),
                instance.getCompanyId(),
                instance.getName(),
                instance.getCommand(),
                timeSchedule,
                instance.getProgress(),
                viewIterationTimes,
                TaskViewDeviceProgressStats.newBuilder().build(),
                0L,
                null
        );
    }

    private TaskViewItem taskViewItemFromTaskStationItem(TaskStationItem stationItem) {
        // Converted to a TaskInstance so that the same schedule parser and iteration resolver can
        // be reused.
        TaskInstance instance = taskInstanceFromTaskStationItem(stationItem);
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        TaskViewIterationTimes viewIterationTimes = ScheduleIterationResolver.findIterationBoundaries(instance, timeSchedule);
        // The superclass computes this from the iteration window and the station's getAssProgress,
        // getAssTimeExecuted and getrTimeExecuted values.
        long lastTriggeredTime = getLastTriggeredTime(viewIterationTimes.getBoundaryLeft(), viewIterationTimes.getBoundaryRight(),
                stationItem.getAssProgress(), stationItem.getAssTimeExecuted(), stationItem.getrTimeExecuted());

        // Progress here is per station, not taken from the task: the superclass derives it from
        // the running and cancelled flags, the iteration window, the schedule and the station's
        // execution fields and status.
        return new TaskViewItem(stationItem.getId(),
                stationItem.getVersion(),
                stationItem.isValid(),
                stationItem.getCompanyId(),
                stationItem.getName(),
                stationItem.getCommand(),
                timeSchedule,
                getStationProgress(stationItem.isRunning(),
                        stationItem.isCancelled(),
                        viewIterationTimes.getBoundaryLeft(),
                        viewIterationTimes.getBoundaryRight(),
                        timeSchedule,
                        stationItem.getAssProgress(),
                        stationItem.getAssTimeExecuted(),
                        stationItem.getrTimeExecuted(),
                        stationItem.getrStatus()),
                viewIterationTimes,
                TaskViewDeviceProgressStats.newBuilder().build(),
                lastTriggeredTime,
                null
        );
    }

}
