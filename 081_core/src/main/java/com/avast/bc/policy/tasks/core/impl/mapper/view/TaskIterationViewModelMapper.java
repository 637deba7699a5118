/*
 * Builds the per-iteration list for one task on one station, marking each iteration with its
 * result and a progress state. Iterations are keyed by index, and result details for one span
 * covering all of them are fetched for the station and aggregated per iteration. Iterations with a
 * result become DONE or STOPPED, and the rest become SKIPPED. The station's assignment and the
 * instance's run and cancel flags then give one current progress, which overwrites some SKIPPED
 * iterations. For timed states it overwrites every skipped iteration not ended before the
 * reference time; for waiting states it overwrites only the current one. Run-once tasks are
 * aggregated against their first iteration only.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.SchedulePatternStringMapper;
import com.avast.bc.policy.tasks.core.impl.TaskResultAggregator;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.web.TaskIterationViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskIterationViewModelMapper extends AbstractTaskModelMapper {
    /**
     * Groups result details per iteration index against the supplied iteration list.
     */
    private final TaskResultAggregator taskResultAggregator;

    @Inject
    public TaskIterationViewModelMapper(TaskProvider taskProvider, TaskResultAggregator taskResultAggregator) {
        super(taskProvider);
        this.taskResultAggregator = taskResultAggregator;
    }

    /**
     * The returned list follows the map's iteration order, not the order of iterationItemList.
     */
    public List<TaskIterationViewItem> fromIterationItem(List<TaskIterationBoundary> iterationItemList, TaskInstance instance,
                                                          ByteString stationId, TaskIterationBoundary currentIteration) {
        // Each item starts with NONE progress and no result; two boundaries with the same index
        // make Collectors.toMap throw IllegalStateException.
        Map<Integer, TaskIterationViewItem> workingMap = iterationItemList.stream().map(i -> taskIterationViewItemFromTaskIterationItem(i, instance, stationId))
                .collect(Collectors.toMap(TaskIterationViewItem::getIterationIndex,
                        Function.identity()));
        if (workingMap.isEmpty()) {
            return new ArrayList<>(workingMap.values());
        }
        // One boundary spanning all iterations, so a single provider query covers them.
        TaskIterationBoundary iterationBoundary = aggregateBoundaries(iterationItemList);
        iterationBoundary.setTaskId(instance.getId());
        boolean isOnce = SchedulePatternStringMapper.isOnceFromInstance(instance);
        TaskIterationBoundary iterationBoundaryReal;
        List<TaskIterationBoundary> iterationItemListReal;
        // For a run-once task the query boundary is flagged once, and only the first listed
        // iteration, also flagged, is handed to the aggregator.
        if(isOnce) {
            iterationBoundaryReal = TaskIterationBoundary.newBuilder(iterationBoundary).onlyOnce(true).build();
            TaskIterationBoundary polishedFirst = TaskIterationBoundary.newBuilder(iterationItemList.get(0)).onlyOnce(true).build();
            iterationItemListReal = Lists.newArrayList(polishedFirst);
        } else {
            iterationBoundaryReal = iterationBoundary.copy();
            iterationItemListReal = iterationItemList;
        }

        List<TaskResultDetail> taskResultList = taskProvider.getAllResultsByTaskIterationBoundaryAndStation(iterationBoundaryReal,
            stationId);
        Map<Integer, TaskAggregatedResult> resultMap = taskResultAggregator.aggregateResultsByIteration(taskResultList, iterationItemListReal);
        // An iteration with an aggregated result is finished: STOPPED if the result reports it was
        // stopped, DONE otherwise.
        resultMap.forEach((integer, result) -> {
            TaskIterationViewItem viewItem = workingMap.get(integer);
            viewItem.setResult(result);
            viewItem.setProgress(result.isStopped()?TaskProgress.STOPPED:TaskProgress.DONE);
        });

        // Anything still without a result is SKIPPED, a state the loop below may overwrite.
        workingMap.values().stream().filter(viewItem -> viewItem.getResult() == null).forEach(
            toSet -> toSet.setProgress(TaskProgress.SKIPPED));

        // progress and timeFrom describe the current state; index is set only for waiting states
        // and then names the one iteration to mark.
        TaskProgress progress = TaskProgress.NONE;
        long timeFrom = 0;
        int index = 0;
        // Only the first assignment in the returned list is consulted.
        List<TaskAssignmentStation> assList = taskProvider.getStationAssignmentsByStationIdAndInstanceId(stationId,
            instance.getId());
        if(!assList.isEmpty()) {
            TaskAssignmentStation ass = assList.get(0);
            // A cancelled running instance is STOPPING from its stop time. Otherwise the
            // assignment decides: RUNNING from its execution time, or a waiting state tied to
            // currentIteration's index. Any other assignment progress leaves NONE, and then
            // nothing changes below.
            if(instance.isRunning()) {
                if(instance.isCancelled()) {
                    progress = TaskProgress.STOPPING;
                    timeFrom = instance.getTimeStopped();
                } else {
                    switch (ass.getProgress()) {
                        case RUNNING:
                            progress = TaskProgress.RUNNING;
                            timeFrom = ass.getTimeExecuted();
                            break;
                        case ASSIGNED:
                        case SCHEDULED:
                        case RESCHEDULED:
                            index = currentIteration.getIndex();
                            progress = ass.getProgress();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // An instance that is not running reports STOPPED if cancelled and DONE otherwise,
                // both timed from the instance's stop time.
                if(instance.isCancelled()) {
                    progress = TaskProgress.STOPPED;
                    timeFrom = instance.getTimeStopped();

                } else {
                    progress = TaskProgress.DONE;
                    timeFrom = instance.getTimeStopped();
                }
            }
        } else {
            // Without any assignment the same instance-based rules apply, except that a running,
            // uncancelled instance leaves progress at NONE.
            if(instance.isRunning()) {
                if(instance.isCancelled()) {
                    progress = TaskProgress.STOPPING;
                    timeFrom = instance.getTimeStopped();

                }
            } else {
                if(instance.isCancelled()) {
                    progress = TaskProgress.STOPPED;
                    timeFrom = instance.getTimeStopped();

                } else {
                    progress = TaskProgress.DONE;
                    timeFrom = instance.getTimeStopped();
                }
            }
        }

        // Only SKIPPED items change. Example for the timed states: with timeFrom 1500, an item
        // whose right boundary is 1000 ended earlier and stays SKIPPED, while one with right
        // boundary 2000 or an open boundary of 0 takes the current progress.
        for (TaskIterationViewItem item : workingMap.values()) {
            switch (progress) {
                case RUNNING:
                case DONE:
                case STOPPED:
                case STOPPING:
                    if ((item.getIterationTimes().getBoundaryRight() != 0L &&
                            timeFrom > item.getIterationTimes().getBoundaryRight()) || item.getProgress() != TaskProgress.SKIPPED) {
                        continue;
                    }
                    item.setProgress(progress);
                    break;
                case ASSIGNED:
                case SCHEDULED:
                case RESCHEDULED:
                    // Waiting states mark only the SKIPPED item whose index equals the current
                    // iteration's index.
                    if (!(item.getIterationIndex() == index && item.getProgress() == TaskProgress.SKIPPED)) {
                        continue;
                    }
                    item.setProgress(progress);
                    break;
                default:
                    break;
            }
        }



        return new ArrayList<>(workingMap.values());
    }

    /**
     * Merges boundaries into one span from the earliest start to the latest end, taking the list
     * as sorted either ascending or descending. Example: [100–200, 300–400] and [300–400, 100–200]
     * both give 100–400, and an empty list gives a builder-default boundary.
     */
    private TaskIterationBoundary aggregateBoundaries(List<TaskIterationBoundary> source) {
        int count = source.size();
        if(count == 0) {
            return TaskIterationBoundary.newBuilder().build();
        }
        if(count == 1) {
            return TaskIterationBoundary.newBuilder().withBoundaryFrom(source.get(0).getBoundaryFrom())
                                .withBoundaryTo(source.get(0).getBoundaryTo()).build();
        }
        TaskIterationBoundary first = source.get(0);
        TaskIterationBoundary last = source.get(source.size()-1);
        if(first.getBoundaryFrom() > last.getBoundaryFrom()) {
            return TaskIterationBoundary.newBuilder().withBoundaryFrom(last.getBoundaryFrom())
                                .withBoundaryTo(first.getBoundaryTo()).build();

        }
        return TaskIterationBoundary.newBuilder().withBoundaryFrom(first.getBoundaryFrom())
                            .withBoundaryTo(last.getBoundaryTo()).build();
    }

    /**
     * Fresh view item with NONE progress, no result and the iteration's window as its displayed
     * times.
     */
    private TaskIterationViewItem taskIterationViewItemFromTaskIterationItem(TaskIterationBoundary iterationItem, TaskInstance instance, ByteString stationId) {

        return new TaskIterationViewItem(instance.getId(), instance.getVersion(), instance.isValid(),
                instance.getCompanyId(),
                iterationItem.getIndex(),
                instance.getCommand(),
                TaskProgress.NONE,
                null,
                TaskViewIterationTimes.newBuilder()
                        .withBoundaryLeft(iterationItem.getBoundaryFrom())
                        .withBoundaryRight(iterationItem.getBoundaryTo()).build(), null, stationId);
    }
}
