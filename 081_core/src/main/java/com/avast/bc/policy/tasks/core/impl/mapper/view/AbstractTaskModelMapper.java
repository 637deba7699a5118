/*
 * Shared helpers for the task view mappers. They turn station rows and task instances into
 * iteration boundaries, and derive a per-station progress state and last trigger time from running
 * and cancelled flags and execution times. They also copy device progress counters into view
 * stats. Each boundary helper takes its left and right bounds from view iteration times and its
 * once flag from SchedulePatternStringMapper. The stats helper then looks that boundary up through
 * the injected TaskProvider, which subclasses also query directly.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.SchedulePatternStringMapper;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.policy.tasks.core.model.db.TaskDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.web.TaskViewItem;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.google.protobuf.ByteString;

import java.util.Map;

public abstract class AbstractTaskModelMapper {

	protected final TaskProvider taskProvider;

	public AbstractTaskModelMapper(TaskProvider taskProvider) {
		this.taskProvider = taskProvider;
	}

	/**
	 * Copies each counter one to one, with devicesDone becoming the completed count; progressStats
	 * must not be null.
	 */
	protected TaskViewDeviceProgressStats getViewDeviceProgressStats(TaskDeviceProgressStats progressStats) {
		return TaskViewDeviceProgressStats.newBuilder()
				.withDeviceTotal(progressStats.getDevicesTotal())
				.withDeviceAssigned(progressStats.getDevicesAssigned())
				.withDeviceScheduled(progressStats.getDevicesScheduled())
				.withDeviceRescheduled(progressStats.getDevicesRescheduled())
				.withDeviceRunning(progressStats.getDevicesRunning())
				.withDeviceCompleted(progressStats.getDevicesDone())
				.withDeviceStopping(progressStats.getDevicesStopping())
				.withDeviceStopped(progressStats.getDevicesStopped())
				.build();
	}

	/**
	 * The decision rests on the running and cancelled flags first, then on whether a result time
	 * exists. For example, running, cancelled and timeExecutedResult 0 gives STOPPING, while the
	 * same with result time 5 and final status STOPPED gives STOPPED.
	 */
	protected TaskProgress getStationProgress(boolean isRunning, boolean isCancelled, long boundaryLeft, long boundaryRight, TimeSchedule timeSchedule, TaskProgress progress, Long timeExecutedProgress, Long timeExecutedResult, TaskFinalStatus statusResult) {
		if (!isRunning) {
			if (isCancelled) {
				// A cancelled task that no longer runs shows STOPPED only when the final status
				// says so; a missing or other status counts as DONE.
				return statusResult != null && statusResult == TaskFinalStatus.STOPPED ? TaskProgress.STOPPED : TaskProgress.DONE;
			} else {
				return TaskProgress.DONE;
			}
		} else {
			if (isCancelled) {
				// A cancellation with no positive result time is still being processed, so
				// STOPPING; once a result time exists, the final status chooses between STOPPED
				// and DONE.
				return timeExecutedResult != null && timeExecutedResult > 0L ? (statusResult == TaskFinalStatus.STOPPED ? TaskProgress.STOPPED : TaskProgress.DONE) : TaskProgress.STOPPING;
			} else {
				// No reported progress is treated as finished.
				if (progress == null) {
					return TaskProgress.DONE;
				}
				// Active states pass through unchanged; terminal or unknown states are recomputed
				// from the result time below.
				switch (progress) {
					case ASSIGNED:
						return progress;
					case RESCHEDULED:
						return progress;
					case SCHEDULED:
						return progress;
					case RUNNING:
						return progress;
					case STOPPING:
					case STOPPED:
					case DONE:
					default:
						if (timeExecutedResult != null && timeExecutedResult != 0L) {
							// With a result recorded, a missing or ONCE schedule is finished,
							// while any other schedule type is shown as RESCHEDULED for its next
							// run.
							return (timeSchedule == null || timeSchedule.getType() == TimeScheduleType.ONCE ? TaskProgress.DONE : TaskProgress.RESCHEDULED);
						} else {
							// No result time yet, so the station is reported as scheduled.
							return TaskProgress.SCHEDULED;
						}
				}
			}
		}
	}

	/**
	 * Zero stands for "no trigger time". For example, result null, progress time 42 and progress
	 * DONE gives 0, because a progress time counts only while RUNNING.
	 */
	protected long getLastTriggeredTime(long boundaryLeft, long boundaryRight, TaskProgress progress, Long timeExecutedProgress, Long timeExecutedResult) {
		if (timeExecutedResult != null && timeExecutedResult != 0L) {
			// a recorded result takes precedence
			return timeExecutedResult;
		} else if (timeExecutedProgress != null && timeExecutedProgress != 0L && progress == TaskProgress.RUNNING) {
			// if it's running
			return timeExecutedProgress;
		}
		return 0L;
	}

	/**
	 * Lets instance-based helpers such as the once check work on station rows; meta and progress
	 * are not set on the new instance.
	 */
	protected TaskInstance taskInstanceFromTaskStationItem(TaskStationItem stationItem) {
		TaskInstance instance = new TaskInstance();
		instance.setId(stationItem.getId());
		instance.setValid(stationItem.isValid());
		instance.setVersion(stationItem.getVersion());
		instance.setCompanyId(stationItem.getCompanyId());
		instance.setCommand(stationItem.getCommand());
		instance.setScheduleInterval(stationItem.getScheduleInterval());
		instance.setSchedulePattern(stationItem.getSchedulePattern());
		instance.setScheduleFrom(stationItem.getScheduleFrom());
		instance.setScheduleTo(stationItem.getScheduleTo());
		instance.setName(stationItem.getName());
		instance.setCancelled(stationItem.isCancelled());
		instance.setTimeExecuted(stationItem.getTimeExecuted());
		instance.setTimeStopped(stationItem.getTimeStopped());
		instance.setRunning(stationItem.isRunning());
		return instance;
	}

	/**
	 * Returns null when the provider has no stats for the boundary, so callers must accept a
	 * missing stats block.
	 */
	protected TaskViewDeviceProgressStats getViewDeviceProgressStatsForTaskIterationBoundary(TaskIterationBoundary iterationBoundary) {
		TaskDeviceProgressStats deviceProgressStats = taskProvider.getTaskDeviceProgressStatsByTaskIterationBoundary(iterationBoundary);
		if (deviceProgressStats == null) {
			return null;
		}
		return getViewDeviceProgressStats(deviceProgressStats);
	}

	/**
	 * A key absent from the map passes a null instance on to the boundary builder.
	 */
	protected TaskIterationBoundary mapTaskViewItemEntryToTaskIterationBoundaryByTaskInstance(Map<ByteString, TaskInstance> instanceMap, Map.Entry<ByteString, TaskViewItem> entry) {
		TaskViewItem viewItem = entry.getValue();
		ByteString instanceId = entry.getKey();
		TaskInstance taskInstance = instanceMap.get(instanceId);
		return mapTaskViewItemToTaskIterationBoundary(taskInstance, viewItem);
	}

	/**
	 * Every entry key must be present in the map, since the station item is dereferenced while it
	 * is copied into a TaskInstance.
	 */
	protected TaskIterationBoundary mapTaskViewItemEntryToTaskIterationBoundaryByStationItem(Map<ByteString, TaskStationItem> instanceMap, Map.Entry<ByteString, TaskViewItem> entry) {
		TaskViewItem viewItem = entry.getValue();
		ByteString instanceId = entry.getKey();
		TaskStationItem stationItem = instanceMap.get(instanceId);
		TaskInstance taskInstance = taskInstanceFromTaskStationItem(stationItem);
		return mapTaskViewItemToTaskIterationBoundary(taskInstance, viewItem);
	}

	/**
	 * The task id comes from the view item while the once flag comes from the instance, so both
	 * must describe the same task.
	 */
	protected TaskIterationBoundary mapTaskViewItemToTaskIterationBoundary(TaskInstance instance, TaskViewItem viewItem) {
		boolean isOnce = SchedulePatternStringMapper.isOnceFromInstance(instance);
		return TaskIterationBoundary.newBuilder()
				.withTaskId(viewItem.getId())
				.withBoundaryFrom(viewItem.getIterationTimes().getBoundaryLeft())
				.withBoundaryTo(viewItem.getIterationTimes().getBoundaryRight())
				.onlyOnce(isOnce)
				.build();
	}

	/**
	 * Same as the view item variant, but takes the task id from the instance itself.
	 */
	protected TaskIterationBoundary mapTaskViewIterationTimesToTaskIterationBoundary(TaskInstance instance, TaskViewIterationTimes iterationTimes) {
		boolean isOnce = SchedulePatternStringMapper.isOnceFromInstance(instance);
		return TaskIterationBoundary.newBuilder()
				.withTaskId(instance.getId())
				.withBoundaryFrom(iterationTimes.getBoundaryLeft())
				.withBoundaryTo(iterationTimes.getBoundaryRight())
				.onlyOnce(isOnce)
				.build();
	}

}
