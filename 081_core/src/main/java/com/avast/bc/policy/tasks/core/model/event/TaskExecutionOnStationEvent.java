/*
 * Company event, registered as Task.station.execution, that announces one task instance for a set
 * of devices. Callers start with onCompany, set the task with forTask, add any number of device
 * batches with onDevices, then call get, which checks that a task was supplied before the
 * package-private constructor copies the builder's device set. Identity is the task id alone:
 * equals, hashCode and toString all read it from the held task.
 */
package com.avast.bc.policy.tasks.core.model.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.util.assertion.StateAssertion;
import com.avast.bc.common.event.eventbus.EventId;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

@EventId("Task.station.execution")
public class TaskExecutionOnStationEvent extends CompanyEvent {

	private TaskInstance task;
	private Collection<ByteString> deviceIds;

	public static Builder onCompany(ByteString comapnyId) {
		return new Builder(comapnyId);
	}

	/**
	 * Copies the device set, so adding devices to the builder after get does not change events
	 * already built.
	 */
	TaskExecutionOnStationEvent(Builder builder) {
		super(builder.companyId);
		this.task = builder.task;
		this.deviceIds = new HashSet<>(builder.deviceIds);
	}

	TaskExecutionOnStationEvent() {

	}

	public Collection<ByteString> getDeviceIds() {
		// Returns a read-only view of the event's own copy of the builder's set.
		return Collections.unmodifiableCollection(deviceIds);
	}

	public TaskInstance getTask() {
		return task;
	}

	/**
	 * Throws NullPointerException when no task is held, which only the no-arg constructor allows;
	 * equals, hashCode and toString all depend on it.
	 */
	public ByteString getTaskId() {
		return this.task.getId();
	}

	@Override
	public String toString() {
		return new StringBuilder("TaskExecutionOnStationEvent[").append(getTaskId()).append(",").append("devices=")
				.append(getDeviceIds()).append("]").toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		else if (!(obj instanceof TaskExecutionOnStationEvent)) {
			return false;
		}
		TaskExecutionOnStationEvent that = (TaskExecutionOnStationEvent) obj;

		// Two events for the same task id are equal even with different devices or companies.
		return this.getTaskId().equals(that.getTaskId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getTaskId());
	}

	public static final class Builder {
		final ByteString companyId;
		TaskInstance task;
		/**
		 * A HashSet, so an id passed in several onDevices calls is kept once; adding [a, b] and
		 * then [b, c] leaves three ids.
		 */
		Collection<ByteString> deviceIds = new HashSet<>();

		Builder(ByteString companyId) {
			ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
			this.companyId = companyId;
		}

		public Builder forTask(TaskInstance task) {
			ArgumentAssertion.mustNotBeNull(task, "Task instance");
			this.task = task;
			return this;
		}

		public Builder onDevices(Collection<ByteString> deviceIds) {
			ArgumentAssertion.mustNotBeNull(deviceIds, "Device ids");
			this.deviceIds.addAll(deviceIds);
			return this;
		}

		/**
		 * Can be called repeatedly; each call builds a separate event from the builder's current
		 * state.
		 */
		public TaskExecutionOnStationEvent get() {
			assertAllInserted();
			return new TaskExecutionOnStationEvent(this);
		}

		private void assertAllInserted() {
			StateAssertion.mustNotBeNull(companyId, "Company id");
			StateAssertion.mustNotBeNull(task, "Task");
		}
	}
}
