/*
 * Mutable persistence row that joins a task's definition and schedule with one station, plus two
 * groups of task-instance fields prefixed r and ass, each holding its own task id and timing.
 * Besides plain getters and setters, it has a copy constructor that carries over every field and
 * the superclass id, version and valid flag. equals and hashCode are value-based over the
 * superclass state and all twenty-one declared fields, and toString prints only those fields.
 */
package com.avast.bc.policy.tasks.core.model.db;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Marked for validation and as a custom DTO whose primary object is TaskInstance; id, version and
 * valid come from ByteStringPersistable.
 */
@Validable
@CustomDto(primaryObject = TaskInstance.class)
public class TaskStationItem extends ByteStringPersistable {

	/**
	 * Annotated as a reference to Company, but held as the raw ByteString id rather than the
	 * Company object.
	 */
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;

	private String name;
	private TaskCommand command;
	private TaskScheduleInterval scheduleInterval;
	/**
	 * The schedule pattern and bounds can be null, while timeExecuted and timeStopped below are
	 * primitives that read 0 when never set.
	 */
	private String schedulePattern;
	private Long scheduleFrom;
	private Long scheduleTo;
	private long timeExecuted;
	private long timeStopped;
	/**
	 * The two flags are independent; nothing in this class stops both from being true at once.
	 */
	private boolean cancelled;
	private boolean running;

	/**
	 * Station reference; label and osDisplay are plain strings kept next to it, not looked up
	 * through the id.
	 */
	@ForeignObjectProperty(foreignClass = Station.class)
	private ByteString stationId;
	private String label;
	private String osDisplay;

	/**
	 * First of two groups that each point at a TaskInstance by id; every field in this r group,
	 * including the final status, can be null.
	 */
	@ForeignObjectProperty(foreignClass = TaskInstance.class)
	private ByteString rTaskId;
	private Long rTimeExecuted;
	private Long rTimeFinished;
	private TaskFinalStatus rStatus;

	/**
	 * Second TaskInstance group, with its own progress value and nullable execution time, kept
	 * apart from the r group.
	 */
	@ForeignObjectProperty(foreignClass = TaskInstance.class)
	private ByteString assTaskId;
	private TaskProgress assProgress;
	private Long assTimeExecuted;

	/**
	 * Leaves every reference null, both primitive times at 0 and both flags false until the
	 * setters fill them.
	 */
	public TaskStationItem() {
		super();
	}

	/**
	 * Shallow copy: ByteString ids and strings are immutable, but the new item shares the same
	 * TaskCommand, TaskScheduleInterval, TaskFinalStatus and TaskProgress objects with the source.
	 * A null argument throws NullPointerException at the first field read.
	 */
	public TaskStationItem(TaskStationItem taskStationItem) {
		// Reads the inherited id, version and valid fields directly, so the copy keeps the
		// source's identity and version instead of getting new ones.
		super(taskStationItem.id, taskStationItem.version, taskStationItem.valid);
		this.companyId = taskStationItem.companyId;
		this.name = taskStationItem.name;
		this.command = taskStationItem.command;
		this.scheduleInterval = taskStationItem.scheduleInterval;
		this.schedulePattern = taskStationItem.schedulePattern;
		this.scheduleFrom = taskStationItem.scheduleFrom;
		this.scheduleTo = taskStationItem.scheduleTo;
		this.timeExecuted = taskStationItem.timeExecuted;
		this.timeStopped = taskStationItem.timeStopped;
		this.cancelled = taskStationItem.cancelled;
		this.running = taskStationItem.running;
		this.stationId = taskStationItem.stationId;
		this.label = taskStationItem.label;
		this.osDisplay = taskStationItem.osDisplay;
		this.rTaskId = taskStationItem.rTaskId;
		this.rTimeExecuted = taskStationItem.rTimeExecuted;
		this.rTimeFinished = taskStationItem.rTimeFinished;
		this.rStatus = taskStationItem.rStatus;
		this.assTaskId = taskStationItem.assTaskId;
		this.assProgress = taskStationItem.assProgress;
		this.assTimeExecuted = taskStationItem.assTimeExecuted;
	}

	@Override
	public Persistable copy() {
		return null;
	}

	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TaskCommand getCommand() {
		return command;
	}

	public void setCommand(TaskCommand command) {
		this.command = command;
	}

	public TaskScheduleInterval getScheduleInterval() {
		return scheduleInterval;
	}

	public void setScheduleInterval(TaskScheduleInterval scheduleInterval) {
		this.scheduleInterval = scheduleInterval;
	}

	public String getSchedulePattern() {
		return schedulePattern;
	}

	public void setSchedulePattern(String schedulePattern) {
		this.schedulePattern = schedulePattern;
	}

	public Long getScheduleFrom() {
		return scheduleFrom;
	}

	public void setScheduleFrom(Long scheduleFrom) {
		this.scheduleFrom = scheduleFrom;
	}

	public Long getScheduleTo() {
		return scheduleTo;
	}

	public void setScheduleTo(Long scheduleTo) {
		this.scheduleTo = scheduleTo;
	}

	public long getTimeExecuted() {
		return timeExecuted;
	}

	public void setTimeExecuted(long timeExecuted) {
		this.timeExecuted = timeExecuted;
	}

	public long getTimeStopped() {
		return timeStopped;
	}

	public void setTimeStopped(long timeStopped) {
		this.timeStopped = timeStopped;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(ByteString stationId) {
		this.stationId = stationId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOsDisplay() {
		return osDisplay;
	}

	public void setOsDisplay(String osDisplay) {
		this.osDisplay = osDisplay;
	}

	/**
	 * Accessor names keep the lower-case r after get and set, so bean-style tools see the property
	 * as rTaskId; renaming an accessor changes that property name.
	 */
	public ByteString getrTaskId() {
		return rTaskId;
	}

	public void setrTaskId(ByteString rTaskId) {
		this.rTaskId = rTaskId;
	}

	public Long getrTimeExecuted() {
		return rTimeExecuted;
	}

	public void setrTimeExecuted(Long rTimeExecuted) {
		this.rTimeExecuted = rTimeExecuted;
	}

	public Long getrTimeFinished() {
		return rTimeFinished;
	}

	public void setrTimeFinished(Long rTimeFinished) {
		this.rTimeFinished = rTimeFinished;
	}

	public TaskFinalStatus getrStatus() {
		return rStatus;
	}

	public void setrStatus(TaskFinalStatus rStatus) {
		this.rStatus = rStatus;
	}

	public ByteString getAssTaskId() {
		return assTaskId;
	}

	public void setAssTaskId(ByteString assTaskId) {
		this.assTaskId = assTaskId;
	}

	public TaskProgress getAssProgress() {
		return assProgress;
	}

	public void setAssProgress(TaskProgress assProgress) {
		this.assProgress = assProgress;
	}

	public Long getAssTimeExecuted() {
		return assTimeExecuted;
	}

	public void setAssTimeExecuted(Long assTimeExecuted) {
		this.assTimeExecuted = assTimeExecuted;
	}

	/**
	 * Result is 31 times the superclass hash plus one Guava varargs hash over the same fields
	 * equals compares, so equal items hash alike. For example, a superclass hash of 7 and a field
	 * hash of h give 217 + h.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hashCode(companyId, name, command, scheduleInterval, schedulePattern, scheduleFrom,
						scheduleTo, timeExecuted, timeStopped, cancelled, running, stationId, label, osDisplay, rTaskId,
						rTimeExecuted, rTimeFinished, rStatus, assTaskId, assProgress, assTimeExecuted);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Exact class match, not instanceof, so a subclass instance never equals a TaskStationItem
		// even with identical fields, which keeps equals symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// Superclass state is compared before any field here, so items with different ids are
		// unequal even when every listed field matches.
		if (!super.equals(obj)) {
			return false;
		}
		TaskStationItem other = (TaskStationItem) obj;
		// Objects.equal counts two nulls as equal, so unset nullable fields such as scheduleFrom
		// match; primitives are boxed and compared by value.
		return Objects.equal(companyId, other.companyId)
				&& Objects.equal(name, other.name)
				&& Objects.equal(command, other.command)
				&& Objects.equal(scheduleInterval, other.scheduleInterval)
				&& Objects.equal(schedulePattern, other.schedulePattern)
				&& Objects.equal(scheduleFrom, other.scheduleFrom)
				&& Objects.equal(scheduleTo, other.scheduleTo)
				&& Objects.equal(timeExecuted, other.timeExecuted)
				&& Objects.equal(timeStopped, other.timeStopped)
				&& Objects.equal(cancelled, other.cancelled)
				&& Objects.equal(running, other.running)
				&& Objects.equal(stationId, other.stationId)
				&& Objects.equal(label, other.label)
				&& Objects.equal(osDisplay, other.osDisplay)
				&& Objects.equal(rTaskId, other.rTaskId)
				&& Objects.equal(rTimeExecuted, other.rTimeExecuted)
				&& Objects.equal(rTimeFinished, other.rTimeFinished)
				&& Objects.equal(rStatus, other.rStatus)
				&& Objects.equal(assTaskId, other.assTaskId)
				&& Objects.equal(assProgress, other.assProgress)
				&& Objects.equal(assTimeExecuted, other.assTimeExecuted);
	}

	@Override
	public String toString() {
		// Only declared fields are printed; the inherited id and version do not appear in the
		// output.
		return MoreObjects.toStringHelper(this)
				.add("companyId", companyId)
				.add("name", name)
				.add("command", command)
				.add("scheduleInterval", scheduleInterval)
				.add("schedulePattern", schedulePattern)
				.add("scheduleFrom", scheduleFrom)
				.add("scheduleTo", scheduleTo)
				.add("timeExecuted", timeExecuted)
				.add("timeStopped", timeStopped)
				.add("cancelled", cancelled)
				.add("running", running)
				.add("stationId", stationId)
				.add("label", label)
				.add("osDisplay", osDisplay)
				.add("rTaskId", rTaskId)
				.add("rTimeExecuted", rTimeExecuted)
				.add("rTimeFinished", rTimeFinished)
				.add("rStatus", rStatus)
				.add("assTaskId", assTaskId)
				.add("assProgress", assProgress)
				.add("assTimeExecuted", assTimeExecuted)
				.toString();
	}

}
