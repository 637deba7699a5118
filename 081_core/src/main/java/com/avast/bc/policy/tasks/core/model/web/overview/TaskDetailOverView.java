/*
 * Bundles one task's data into a persistable object whose id, version and valid flag come from
 * ByteStringPersistable. The data covers the owning company, command, name, schedule, progress,
 * device statistics, current and next iteration times, latest iteration index, aggregated result
 * and a kind-specific part. An instance can be built three ways: empty and then filled through
 * setters, from the full constructor, or as a copy of another instance via copy(). equals and
 * hashCode first defer to the superclass and then take in every task field, so two objects match
 * only when both the inherited state and all the task data match.
 */
package com.avast.bc.policy.tasks.core.model.web.overview;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskProgress;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.policy.tasks.core.model.web.TaskViewDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class TaskDetailOverView extends ByteStringPersistable implements BelongsToCompany {

	/**
	 * Tags companyId as a reference to a Company record; it is the only field here with such a
	 * link.
	 */
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	private TaskCommand command;
	private String name;
	private TimeSchedule schedulePattern;
	private TaskProgress progress;
	private TaskViewDeviceProgressStats deviceStats;
	private TaskViewIterationTimes iterationTimes;
	private TaskViewIterationTimes nextIterationTimes;
	/**
	 * This is a primitive, so it reads 0 on an instance made by the no-argument constructor until
	 * it is set.
	 */
	private int latestIterationIndex;
	private TaskAggregatedResult result;
	private TaskDetailOverViewSpecific specific;

	/**
	 * Leaves every object field null and latestIterationIndex at 0, ready to be filled through
	 * setters.
	 */
	public TaskDetailOverView() {
	}

	/**
	 * Makes a shallow copy. Id, version and valid come from the other instance's superclass
	 * fields, and every object field is shared by reference. Any change made inside a shared field
	 * object is therefore seen by both instances.
	 */
	public TaskDetailOverView(TaskDetailOverView other) {
		super(other.id, other.version, other.valid);
		this.companyId = other.companyId;
		this.command = other.command;
		this.name = other.name;
		this.schedulePattern = other.schedulePattern;
		this.progress = other.progress;
		this.deviceStats = other.deviceStats;
		this.iterationTimes = other.iterationTimes;
		this.nextIterationTimes = other.nextIterationTimes;
		this.latestIterationIndex = other.latestIterationIndex;
		this.result = other.result;
		this.specific = other.specific;
	}

	public TaskDetailOverView(ByteString id, long version, boolean valid, ByteString companyId, TaskCommand command, String name,
			TimeSchedule schedulePattern, TaskProgress progress, TaskViewDeviceProgressStats deviceStats, TaskViewIterationTimes iterationTimes,
			TaskViewIterationTimes nextIterationTimes, int latestIterationIndex, TaskAggregatedResult result, TaskDetailOverViewSpecific specific) {
		super(id, version, valid);
		this.companyId = companyId;
		this.command = command;
		this.name = name;
		this.schedulePattern = schedulePattern;
		this.progress = progress;
		this.deviceStats = deviceStats;
		this.iterationTimes = iterationTimes;
		this.nextIterationTimes = nextIterationTimes;
		this.latestIterationIndex = latestIterationIndex;
		this.result = result;
		this.specific = specific;
	}

	/**
	 * Returns the shallow copy made by the copy constructor, declared with the narrower return
	 * type TaskDetailOverView.
	 */
	@Override
	public TaskDetailOverView copy() {
		return new TaskDetailOverView(this);
	}

	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public TaskCommand getCommand() {
		return command;
	}

	public void setCommand(TaskCommand command) {
		this.command = command;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TimeSchedule getSchedulePattern() {
		return schedulePattern;
	}

	public void setSchedulePattern(TimeSchedule schedulePattern) {
		this.schedulePattern = schedulePattern;
	}

	public TaskProgress getProgress() {
		return progress;
	}

	public void setProgress(TaskProgress progress) {
		this.progress = progress;
	}

	public TaskViewDeviceProgressStats getDeviceStats() {
		return deviceStats;
	}

	public void setDeviceStats(TaskViewDeviceProgressStats deviceStats) {
		this.deviceStats = deviceStats;
	}

	public TaskViewIterationTimes getIterationTimes() {
		return iterationTimes;
	}

	public void setIterationTimes(TaskViewIterationTimes iterationTimes) {
		this.iterationTimes = iterationTimes;
	}

	public TaskViewIterationTimes getNextIterationTimes() {
		return nextIterationTimes;
	}

	public void setNextIterationTimes(TaskViewIterationTimes nextIterationTimes) {
		this.nextIterationTimes = nextIterationTimes;
	}

	public int getLatestIterationIndex() {
		return latestIterationIndex;
	}

	public void setLatestIterationIndex(int latestIterationIndex) {
		this.latestIterationIndex = latestIterationIndex;
	}

	public TaskAggregatedResult getResult() {
		return result;
	}

	public void setResult(TaskAggregatedResult result) {
		this.result = result;
	}

	public TaskDetailOverViewSpecific getSpecific() {
		return specific;
	}

	public void setSpecific(TaskDetailOverViewSpecific specific) {
		this.specific = specific;
	}

	/**
	 * Multiplies the superclass hash by 31, then adds Guava's hash of all eleven task fields.
	 * latestIterationIndex is boxed for that call.
	 */
	@Override
	public int hashCode() {
		return 31 * super.hashCode()
				+ Objects.hashCode(companyId, command, name, schedulePattern, progress, deviceStats, iterationTimes, nextIterationTimes,
						latestIterationIndex, result, specific);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// This runs after the exact-class test, so the superclass only ever compares two
		// TaskDetailOverView instances. Any difference there ends the comparison before the task
		// fields are checked.
		if (!super.equals(obj)) {
			return false;
		}
		TaskDetailOverView other = (TaskDetailOverView) obj;
		return Objects.equal(this.companyId, other.companyId) && Objects.equal(this.command, other.command)
				&& Objects.equal(this.name, other.name) && Objects.equal(this.schedulePattern, other.schedulePattern)
				&& Objects.equal(this.progress, other.progress) && Objects.equal(this.deviceStats, other.deviceStats)
				&& Objects.equal(this.iterationTimes, other.iterationTimes) && Objects.equal(this.nextIterationTimes, other.nextIterationTimes)
				&& Objects.equal(this.latestIterationIndex, other.latestIterationIndex) && Objects.equal(this.result, other.result)
				&& Objects.equal(this.specific, other.specific);
	}

	/**
	 * Lists the task fields only; id, version and valid from the superclass are not printed.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("companyId", companyId)
				.add("command", command)
				.add("name", name)
				.add("schedulePattern", schedulePattern)
				.add("progress", progress)
				.add("deviceStats", deviceStats)
				.add("iterationTimes", iterationTimes)
				.add("nextIterationTimes", nextIterationTimes)
				.add("latestIterationIndex", latestIterationIndex)
				.add("result", result)
				.add("specific", specific)
				.toString();
	}
}
