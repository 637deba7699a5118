/*
 * Builds the per-station list for one task iteration, each item carrying the station's progress,
 * its last trigger time and its aggregated result. Items are keyed by station id, and results for
 * all those stations within the iteration window are loaded in a single query. They are then
 * aggregated per station, and each aggregate is attached to the matching item. Stations without
 * results keep a null result.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.TaskResultAggregator;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.bc.policy.tasks.core.model.web.TaskStationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskStationViewModelMapper extends AbstractTaskModelMapper {
    private final TaskResultAggregator taskResultAggregator;

    @Inject
    public TaskStationViewModelMapper(TaskProvider taskProvider, TaskResultAggregator taskResultAggregator) {
        super(taskProvider);
        this.taskResultAggregator = taskResultAggregator;
    }

    /**
     * An empty station list returns an empty list without touching the provider; a station id
     * listed twice makes Collectors.toMap throw IllegalStateException.
     */
    public List<TaskStationViewItem> fromStationItem(List<TaskStationItem> stationItemList, TaskInstance instance, TimeSchedule timeSchedule,
                                    TaskViewIterationTimes viewIterationTimes) {
        Map<ByteString, TaskStationViewItem> workingMap = stationItemList.stream().map(t -> taskStationViewItemFromTaskStationItem(t, timeSchedule, viewIterationTimes))
                .collect(Collectors.toMap(TaskStationViewItem::getStationId,
                        Function.identity()));
        if (workingMap.isEmpty()) {
            return new ArrayList<>(workingMap.values());
        }
        // The displayed window is turned back into a boundary for this task so it can serve as the
        // query range.
        TaskIterationBoundary iterationBoundary = mapTaskViewIterationTimesToTaskIterationBoundary(instance, viewIterationTimes);

        // All station ids go into one query rather than one query per station.
        List<ByteString> stationList = new ArrayList<>(workingMap.keySet());
        List<TaskResultDetail> taskResultList = taskProvider
                .getResultDetailByTaskIterationBoundaryAndStation(iterationBoundary, stationList);

        Map<ByteString, TaskAggregatedResult> resultMap = taskResultAggregator
                .aggregateResultsByStation(taskResultList);

        // Each aggregate is attached to the item whose station id is its key.
        resultMap.forEach((byteString, result) -> workingMap.get(byteString).setResult(result));

        return new ArrayList<>(workingMap.values());
    }


    /**
     * Progress and last trigger time are both computed from the same iteration window and the
     * station's assignment and result fields; the result slot starts null and is filled only from
     * the aggregate.
     */
    private TaskStationViewItem taskStationViewItemFromTaskStationItem(TaskStationItem stationItem, TimeSchedule timeSchedule,
                                                                       TaskViewIterationTimes viewIterationTimes) {
        long lastTriggeredTime = getLastTriggeredTime(viewIterationTimes.getBoundaryLeft(),
                                            viewIterationTimes.getBoundaryRight(),
                                            stationItem.getAssProgress(),
                                            stationItem.getAssTimeExecuted(),
                                            stationItem.getrTimeExecuted());
        return new TaskStationViewItem(stationItem.getId(), stationItem.getVersion(), stationItem.isValid(),
                stationItem.getCompanyId(), stationItem.getStationId(),
                stationItem.getLabel(), stationItem.getOsDisplay(),
                stationItem.getCommand(),
                getStationProgress(stationItem.isRunning(), stationItem.isCancelled(),
                        viewIterationTimes.getBoundaryLeft(), viewIterationTimes.getBoundaryRight(),
                        timeSchedule,
                        stationItem.getAssProgress(), stationItem.getAssTimeExecuted(),
                        stationItem.getrTimeExecuted(), stationItem.getrStatus()),
                 lastTriggeredTime, null);
    }



}
