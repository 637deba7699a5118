/*
 * Builds the overview for a task detail page from a single TaskInstance. It derives the time
 * schedule and current iteration bounds, then turns them into a once-aware boundary. That boundary
 * is used to fetch device progress counts and, for scan commands only, the task's aggregated
 * results through the provider and aggregator. Command-specific extras are attached, with the user
 * or restart message read from the draft stored in the instance meta. Finally it counts iterations
 * and, for a recurring task that is running and not cancelled, generates the next iteration
 * window.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.policy.tasks.core.impl.ScheduleIterationResolver;
import com.avast.bc.policy.tasks.core.impl.SchedulePatternStringMapper;
import com.avast.bc.policy.tasks.core.impl.TaskIterationGenerator;
import com.avast.bc.policy.tasks.core.impl.TaskResultAggregator;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskDraftConverter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemShutdown;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.policy.tasks.core.model.web.TaskViewDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverView;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverViewSpecific;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverViewSpecificRestart;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverViewSpecificScan;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverViewSpecificShowMsg;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverViewSpecificShutDown;
import com.avast.bc.policy.tasks.core.model.web.overview.TaskDetailOverViewSpecificUpdate;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskDetailOverviewModelMapper extends AbstractTaskModelMapper {


	private final TaskResultAggregator taskResultAggregator;

	private final TaskIterationGenerator taskIterationGenerator;

	@Inject
	public TaskDetailOverviewModelMapper(TaskProvider taskProvider, TaskIterationGenerator taskIterationGenerator, TaskResultAggregator taskResultAggregator) {
		super(taskProvider);
		this.taskIterationGenerator = taskIterationGenerator;
		this.taskResultAggregator = taskResultAggregator;
	}

	public TaskDetailOverView fromInstance(TaskInstance instance) {

		TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
		TaskViewIterationTimes viewIterationTimes = ScheduleIterationResolver.findIterationBoundaries(instance, timeSchedule);
		// Built without the once flag and then copied with it; only the flagged copy is used for
		// the stats and result queries.
		TaskIterationBoundary iterationBoundary = TaskIterationBoundary.newBuilder()
				.withTaskId(instance.getId())
				.withBoundaryFrom(viewIterationTimes.getBoundaryLeft())
				.withBoundaryTo(viewIterationTimes.getBoundaryRight())
				.build();
		boolean isOnce = SchedulePatternStringMapper.isOnceFromInstance(instance);
		TaskIterationBoundary iterationBoundaryReal = TaskIterationBoundary.newBuilder(iterationBoundary)
				.onlyOnce(isOnce)
				.build();
		// May be null when the provider holds no stats for this iteration.
		TaskViewDeviceProgressStats viewDeviceProgressStats = getViewDeviceProgressStatsForTaskIterationBoundary(iterationBoundaryReal);

		// Stays null for every command except the scan variants.
		TaskAggregatedResult aggResult = null;

		TaskDetailOverViewSpecific specific = null;
		// A null command would make this enum switch throw NullPointerException.
		switch (instance.getCommand()) {
			case avast_business_scan_custom:
			case avast_business_scan_full:
			case avast_business_scan_quick:
			case avast_business_scan_media:
			case avast_business_scan_boot:
				// Results are restricted to the current iteration; the aggregator groups them by
				// task id and only this task's entry is kept, which is null when it has none.
				List<TaskResultDetail> taskResultList = taskProvider.getResultDetailByTaskIterationBoundary(iterationBoundaryReal);
				Map<ByteString, TaskAggregatedResult> resultMap = taskResultAggregator.aggregateResultsByTask(taskResultList);
				aggResult = resultMap.get(instance.getId());
				specific = new TaskDetailOverViewSpecificScan();
				break;
			case avast_business_update_prg:
			case avast_business_update_vps:
				specific = new TaskDetailOverViewSpecificUpdate();
				break;
			case avast_business_show_user_msg:
				specific = new TaskDetailOverViewSpecificShowMsg(findOutUserMessage(instance));
				break;
			case operating_system_shutdown:
				// Shutdown and reboot both use findOutRestartMessage, which accepts only an
				// operating_system_shutdown parameter model.
				specific = new TaskDetailOverViewSpecificShutDown(findOutRestartMessage(instance));
				break;
			case operating_system_reboot:
				specific = new TaskDetailOverViewSpecificRestart(findOutRestartMessage(instance));
				break;
			default:
				// do not fill anything
		}

		// The total count is needed both for the view and to number the next iteration.
		int total = taskIterationGenerator.computeTotal(instance);
		// Only a recurring schedule (interval set and not ONCE) on a running, uncancelled task can
		// have a next iteration.
		boolean nextPossible = instance.getScheduleInterval() != null && instance.getScheduleInterval() != TaskScheduleInterval.ONCE && instance.isRunning() && !instance.isCancelled();
		// The next iteration is numbered one past the total; for example, total 3 asks the
		// generator for iteration 4.
		TaskIterationBoundary nextIteration = nextPossible ? taskIterationGenerator.generate(instance, total + 1, true) : null;
		// The generator's from/to boundary is reshaped into view left/right times; the field is
		// null when no next iteration is possible.
		return new TaskDetailOverView(instance.getId(),
				instance.getVersion(),
				instance.isValid(),
				instance.getCompanyId(),
				instance.getCommand(),
				instance.getName(),
				timeSchedule,
				instance.getProgress(),
				viewDeviceProgressStats,
				viewIterationTimes,
				nextIteration != null ? TaskViewIterationTimes.newBuilder().withBoundaryLeft(nextIteration.getBoundaryFrom()).withBoundaryRight(nextIteration.getBoundaryTo()).build() : null,
				total,

				aggResult,
				specific
		);

	}

	/**
	 * Returns the text of the first draft parameter only when its model is
	 * avast_business_show_msg. Missing or empty meta, an undecodable draft, or a null list or
	 * first parameter yields null. An empty list would make get(0) throw
	 * IndexOutOfBoundsException.
	 */
	private String findOutUserMessage(TaskInstance instance) {
		ByteString meta = instance.getMeta();
		if (meta == null || meta.isEmpty()) {
			return null;
		}
		TaskDraft draft = new TaskDraftConverter().toModel(meta);
		if (draft == null) {
			return null;
		}
		List<TaskParameters> draftParameters = draft.getParameters();
		if (draftParameters == null) {
			return null;
		}
		TaskParameters draftParameter = draftParameters.get(0);
		if (draftParameter == null) {
			return null;
		}
		// The model string check guards the cast below.
		if (!draftParameter.getParametersModel().equals("avast_business_show_msg")) {
			return null;
		}
		TaskParameterAvastBusinessShowMsg msgParameter = (TaskParameterAvastBusinessShowMsg) draftParameter;
		return msgParameter.getText();
	}

	/**
	 * Follows the same path as findOutUserMessage but expects the operating_system_shutdown model,
	 * so reboot tasks only get a message when their draft carries that model.
	 */
	private String findOutRestartMessage(TaskInstance instance) {
		ByteString meta = instance.getMeta();
		if (meta == null || meta.isEmpty()) {
			return null;
		}
		TaskDraft draft = new TaskDraftConverter().toModel(meta);
		if (draft == null) {
			return null;
		}
		List<TaskParameters> draftParameters = draft.getParameters();
		if (draftParameters == null) {
			return null;
		}
		TaskParameters draftParameter = draftParameters.get(0);
		if (draftParameter == null) {
			return null;
		}
		if (!draftParameter.getParametersModel().equals("operating_system_shutdown")) {
			return null;
		}
		TaskParameterOperatingSystemShutdown shutdownParameter = (TaskParameterOperatingSystemShutdown) draftParameter;
		return shutdownParameter.getMessage();

	}


}
