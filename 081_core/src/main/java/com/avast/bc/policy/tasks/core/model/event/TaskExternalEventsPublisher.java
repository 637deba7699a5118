/*
 * Turns task results received from stations into TaskOnDeviceCompleted events for an external
 * publisher, in every profile except on-premise. The constructor registers the instance on the
 * event bus, and taskResultReceived then runs as an asynchronous subscriber for each
 * TaskResultReceivedEvent. It finds the station's Av entry, checks that the task's command has a
 * category, turns the raw result into a scan summary through TaskResultAggregator, looks up the
 * current account, and publishes to the configured tasks topic. The private overload only
 * assembles the outgoing event from those pieces.
 */
package com.avast.bc.policy.tasks.core.model.event;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.config.settings.ExternalEventSettings;
import com.avast.avm.event.AvEvent;
import com.avast.avm.event.TaskCategory;
import com.avast.avm.event.TaskOnDeviceCompleted;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventPublisher;
import com.avast.bc.policy.tasks.core.impl.TaskResultAggregator;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultScan;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import java.time.Instant;
import java.util.Optional;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise") //we don't want to publish task result event in on-premise
public class TaskExternalEventsPublisher {
	private static final Logger LOGGER = LoggerFactory.getLogger(TaskExternalEventsPublisher.class);

	private final ExternalEventSettings externalEventSettings;
	private final ExternalEventPublisher<AvEvent> kafkaEventPublisher;
	private final AccountService accountService;
	private final AvService avService;
	private final TaskResultAggregator taskResultAggregator;

	public TaskExternalEventsPublisher(ExternalEventSettings externalEventSettings, EventBus eventBus,
			@Named("avmKafkaEventPublisher") ExternalEventPublisher<AvEvent> kafkaEventPublisher, AccountService accountService, AvService avService, TaskResultAggregator taskResultAggregator) {
		this.externalEventSettings = externalEventSettings;
		this.kafkaEventPublisher = kafkaEventPublisher;
		this.accountService = accountService;
		this.avService = avService;
		this.taskResultAggregator = taskResultAggregator;
		// Subscription comes last, after every field is assigned, so an event delivered as soon as
		// the bean exists still finds its collaborators set.
		eventBus.subscribe(this);
	}

	@AsyncSubscriber(id = "Task.station.execution.TaskResultReceivedEvent")
	public void taskResultReceived(TaskResultReceivedEvent taskResultEvent) {
		// Needs an event built from a station; the JSON-created form leaves the raw result and
		// task instance unset, and both are used here without a null check.
		TaskResult rawTaskResult = taskResultEvent.getRawTaskResult();
		Optional<Av> avOptional = this.avService.getByStationId(rawTaskResult.getStationId());
		// A station with no Av entry is skipped with a warning and does not fail the handler.
		if (!avOptional.isPresent()) {
			LOGGER.warn("External event TaskChanged can't be published for station with ID {}. Device ID was not found.",
					rawTaskResult.getStationId());
			return;
		}
		final TaskInstance taskInstance = taskResultEvent.getTaskInstance();
		// Tasks with no command, or whose command has no category, are dropped silently, because
		// the category is read with get further down.
		if (taskInstance.getCommand() == null
				|| !taskInstance.getCommand().getCategory().isPresent()) {
			return;
		}
		StationPlatform platform = taskResultEvent.getStation().getPlatform();
		TaskAggregatedResultScan taskResult = this.parseTaskResult(rawTaskResult, taskInstance, platform);
		// Unlike the two skips above, a missing current account throws, so nothing is published
		// for that result.
		Optional<Account> maybeAccount = this.accountService.actual();
		if (!maybeAccount.isPresent()) {
			throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
		}

		TaskOnDeviceCompleted taskOnDeviceCompleted = this.taskResultReceived(maybeAccount.get().id(),
				IdUtil.idAsString(avOptional.get().getDeviceId()), taskInstance, taskInstance.getCommand().getCategory()
						.get(), rawTaskResult, taskResult);

		kafkaEventPublisher.publish(externalEventSettings.getTasksTopic(), taskOnDeviceCompleted);
	}

	/**
	 * Parse raw task result
	 */
	private TaskAggregatedResultScan parseTaskResult(TaskResult result, TaskInstance taskInstance, StationPlatform stationPlatform) {
		return this.taskResultAggregator.mapToScanResult(result, taskInstance, stationPlatform);
	}

	/**
	 * Passes two timestamps, the task's execution time and the result's, both read as epoch
	 * milliseconds; the result status is converted with toExternalTaskStatus.
	 */
	private TaskOnDeviceCompleted taskResultReceived(String accountId, String deviceId, TaskInstance task,
			TaskCategory category, TaskResult taskResult, TaskAggregatedResultScan resultScan) {
		// Packs the aggregated status with the getThreadsResolved, getThreadsDetected,
		// getNotScanned and getFailed counts, in the order the nested constructor takes them.
		final TaskOnDeviceCompleted.TaskResult taskScanResult = new TaskOnDeviceCompleted.TaskResult(
				resultScan.getStatus(), resultScan.getThreadsResolved(), resultScan.getThreadsDetected(),
				resultScan.getNotScanned(), resultScan.getFailed());

		return new TaskOnDeviceCompleted(accountId, taskResult.getIdAsString(), deviceId, task.getName(), category,
				task.getScheduleInterval(), Instant.ofEpochMilli(task.getTimeExecuted()), Instant.ofEpochMilli(taskResult.getTimeExecuted()),
				taskResult.getStatus().toExternalTaskStatus(), taskScanResult);
	}
}
