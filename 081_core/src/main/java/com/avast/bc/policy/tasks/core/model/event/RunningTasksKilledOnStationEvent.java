/*
 * Company event, registered as Task.kill, that names one device and the running task ids killed on
 * it. The getter hands out a fresh list copy, while equals, hashCode and toString read the stored
 * device id and task-id collection directly.
 */
package com.avast.bc.policy.tasks.core.model.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

@EventId("Task.kill")
public class RunningTasksKilledOnStationEvent extends CompanyEvent {

	private ByteString deviceId;
	private Collection<ByteString> taskIds;

	/**
	 * Keeps the caller's collection reference as given, so later changes to it show up in equals,
	 * hashCode and toString.
	 */
	public RunningTasksKilledOnStationEvent(ByteString companyId, ByteString deviceId, Collection<ByteString> taskIds) {
		super(companyId);
		this.deviceId = deviceId;
		this.taskIds = taskIds;
	}

	public RunningTasksKilledOnStationEvent() {

	}

	/**
	 * Builds a new ArrayList on each call, so callers can change the result without touching the
	 * event; a null collection yields an empty list.
	 */
	public Collection<ByteString> getTaskId() {
		final List<ByteString> result = new ArrayList<>();
		if (this.taskIds == null) {
			return result;
		}
		result.addAll(this.taskIds);
		return result;
	}

	public ByteString getDeviceId() {
		return deviceId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		else if (!(obj instanceof RunningTasksKilledOnStationEvent)) {
			return false;
		}
		RunningTasksKilledOnStationEvent that = (RunningTasksKilledOnStationEvent) obj;
		if (!this.deviceId.equals(that.deviceId)) {
			return false;
		}
		else {
			// Defers to the stored collection's own equals, so a list and a set holding the same
			// ids compare unequal.
			return this.taskIds.equals(that.taskIds);
		}
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + deviceId.hashCode();
		result = 37 * result + taskIds.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Decodes the device id and each task id as UTF-8 text and concatenates the task ids with
		// no delimiter.
		return "RunningTasksKilledOnStationEvent[" + "device:" + deviceId.toStringUtf8() + ", " + "tasks: "
				+ this.taskIds.stream().map(ByteString::toStringUtf8).collect(Collectors.joining()) + "]";
	}

}
