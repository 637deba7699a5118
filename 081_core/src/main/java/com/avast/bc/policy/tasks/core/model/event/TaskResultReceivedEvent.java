/*
 * Station domain event, registered as TaskResultReceivedEvent, that carries a snapshot of one task
 * result. The station constructor keeps the live TaskInstance and TaskResult beside the snapshot
 * and takes its timestamp from the result's finish time. The JSON creator rebuilds only the
 * snapshot from the serialized timestamp, company, station and result. The id getters read from
 * the snapshot, and equals and hashCode use it plus the inherited company, station and timestamp,
 * so the live objects never affect identity.
 */
package com.avast.bc.policy.tasks.core.model.event;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.station.event.StationDomainEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.common.event.eventbus.EventId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@EventId("TaskResultReceivedEvent")
public class TaskResultReceivedEvent extends StationDomainEvent {
	/**
	 * Assigned by both constructors, unlike the two live fields below.
	 */
	private final TaskResultSnapshot taskResultSnapshot;
	// set only when created from a station, not by the JSON creator
	private TaskResult rawTaskResult;
	private TaskInstance taskInstance;

	@JsonCreator
	public TaskResultReceivedEvent(@JsonProperty("timestamp") long timestamp, @JsonProperty("companyId") ByteString companyId,
			@JsonProperty("station") StationSnapshot station, @JsonProperty("taskResult") TaskResultSnapshot taskResult) {
		super(timestamp, companyId, station);
		this.taskResultSnapshot = taskResult;
	}

	public TaskResultReceivedEvent(Station station, TaskInstance taskInstance, TaskResult taskResult) {
		// The event timestamp is the result's finish time, not the moment the event is created.
		super(station, taskResult.getTimeFinished());
		this.rawTaskResult = taskResult;
		this.taskInstance = taskInstance;
		this.taskResultSnapshot = new TaskResultSnapshot(taskInstance, taskResult);
	}

	/**
	 * Kept out of the serialized form; after deserialization the ids are read again from the
	 * snapshot.
	 */
	@JsonIgnore
	public ByteString getTaskInstanceId() {
		return this.taskResultSnapshot.getTaskInstanceId();
	}

	@JsonIgnore
	public ByteString getTaskResultId() {
		return this.taskResultSnapshot.getTaskResultId();
	}

	public TaskResult getRawTaskResult() {
		return rawTaskResult;
	}

	public TaskInstance getTaskInstance() {
		return taskInstance;
	}

	/**
	 * Named getTaskResult to match the taskResult property that the JSON creator reads back.
	 */
	public TaskResultSnapshot getTaskResult() {
		return this.taskResultSnapshot;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Leaves out rawTaskResult and taskInstance, so their absence after JSON creation does not
		// change the hash.
		result = prime * result
				+ Objects.hashCode(taskResultSnapshot, getCompanyId(), getStation(), getTimestamp());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Exact class comparison keeps equality symmetric when subclasses exist.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		TaskResultReceivedEvent other = (TaskResultReceivedEvent) obj;
		return Objects.equal(taskResultSnapshot, other.taskResultSnapshot)
				&& Objects.equal(getCompanyId(), other.getCompanyId())
				&& Objects.equal(getTimestamp(), other.getTimestamp())
				&& Objects.equal(getStation(), other.getStation());
	}

	@Override
	public String toString() {
		// Nests the superclass toString and the snapshot; the live result and task instance are
		// not printed.
		return MoreObjects.toStringHelper(this)
				.add("stationDomainEvent", super.toString())
				.add("taskResultSnapshot", taskResultSnapshot)
				.toString();
	}
}
