/*
 * Carries a task result tied to a task instance, a station and a company. It also holds an
 * iteration index, a kind-specific part, a license feature, the command, two times, a final status
 * and a warning flag. Instances can be changed through setters and can be created by the
 * no-argument constructor, the full constructor, or the nested Builder, whose build copies its
 * current values into a new object. newBuilder(other) seeds a builder from an existing result, so
 * a modified copy can be made without touching the original. equals, hashCode and toString all
 * cover the same eleven fields.
 */
package com.avast.bc.policy.tasks.core.model.web.result;

import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatusWarningFlag;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class TaskViewResult {

	/**
	 * Tags the three id fields as references to TaskInstance, Station and Company records. They
	 * hold raw ByteString ids, not the referenced objects.
	 */
	@ForeignObjectProperty(foreignClass = TaskInstance.class)
	private ByteString instanceId;
	@ForeignObjectProperty(foreignClass = Station.class)
	private ByteString stationId;
	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	/**
	 * This is a primitive, so on an instance from the no-argument constructor, or from a builder
	 * where it was never set, it reads 0 rather than null. The same holds for timeExecuted and
	 * timeFinished.
	 */
	private int iterationIndex;
	private TaskViewResultSpecific specific;
	private BCLicenseFeature feature;
	private TaskCommand taskCommand;
	/**
	 * Both times are stored exactly as given; nothing here requires timeFinished to be at least
	 * timeExecuted.
	 */
	private long timeExecuted;
	private long timeFinished;
	private TaskFinalStatus status;
	private TaskFinalStatusWarningFlag warningFlag;

	/**
	 * Leaves reference fields null and numbers at zero, ready to be filled through setters.
	 */
	public TaskViewResult() {
	}

	public TaskViewResult(ByteString instanceId, ByteString stationId, ByteString companyId, int iterationIndex, TaskViewResultSpecific specific,
			BCLicenseFeature feature, TaskCommand taskCommand, long timeExecuted, long timeFinished, TaskFinalStatus status,
			TaskFinalStatusWarningFlag warningFlag) {
		this.instanceId = instanceId;
		this.stationId = stationId;
		this.companyId = companyId;
		this.iterationIndex = iterationIndex;
		this.specific = specific;
		this.feature = feature;
		this.taskCommand = taskCommand;
		this.timeExecuted = timeExecuted;
		this.timeFinished = timeFinished;
		this.status = status;
		this.warningFlag = warningFlag;
	}

	public ByteString getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(ByteString instanceId) {
		this.instanceId = instanceId;
	}

	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(ByteString stationId) {
		this.stationId = stationId;
	}

	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public int getIterationIndex() {
		return iterationIndex;
	}

	public void setIterationIndex(int iterationIndex) {
		this.iterationIndex = iterationIndex;
	}

	public TaskViewResultSpecific getSpecific() {
		return specific;
	}

	public void setSpecific(TaskViewResultSpecific specific) {
		this.specific = specific;
	}

	public BCLicenseFeature getFeature() {
		return feature;
	}

	public void setFeature(BCLicenseFeature feature) {
		this.feature = feature;
	}

	public TaskCommand getTaskCommand() {
		return taskCommand;
	}

	public void setTaskCommand(TaskCommand taskCommand) {
		this.taskCommand = taskCommand;
	}

	public long getTimeExecuted() {
		return timeExecuted;
	}

	public void setTimeExecuted(long timeExecuted) {
		this.timeExecuted = timeExecuted;
	}

	public long getTimeFinished() {
		return timeFinished;
	}

	public void setTimeFinished(long timeFinished) {
		this.timeFinished = timeFinished;
	}

	public TaskFinalStatus getStatus() {
		return status;
	}

	public void setStatus(TaskFinalStatus status) {
		this.status = status;
	}

	public TaskFinalStatusWarningFlag getWarningFlag() {
		return warningFlag;
	}

	public void setWarningFlag(TaskFinalStatusWarningFlag warningFlag) {
		this.warningFlag = warningFlag;
	}

	/**
	 * Objects.hashCode boxes the primitive fields and hashes null reference fields without error.
	 * equals uses the same eleven fields, so equal objects always get equal hashes.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(instanceId, stationId, companyId, iterationIndex, specific, feature, taskCommand, timeExecuted, timeFinished, status,
				warningFlag);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// With an exact class comparison, a subclass instance never equals a TaskViewResult, even
		// with identical fields.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TaskViewResult other = (TaskViewResult) obj;
		return Objects.equal(this.instanceId, other.instanceId) && Objects.equal(this.stationId, other.stationId)
				&& Objects.equal(this.companyId, other.companyId) && Objects.equal(this.iterationIndex, other.iterationIndex)
				&& Objects.equal(this.specific, other.specific) && Objects.equal(this.feature, other.feature)
				&& Objects.equal(this.taskCommand, other.taskCommand) && Objects.equal(this.timeExecuted, other.timeExecuted)
				&& Objects.equal(this.timeFinished, other.timeFinished) && Objects.equal(this.status, other.status)
				&& Objects.equal(this.warningFlag, other.warningFlag);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("instanceId", instanceId)
				.add("stationId", stationId)
				.add("companyId", companyId)
				.add("iterationIndex", iterationIndex)
				.add("specific", specific)
				.add("feature", feature)
				.add("taskCommand", taskCommand)
				.add("timeExecuted", timeExecuted)
				.add("timeFinished", timeFinished)
				.add("status", status)
				.add("warningFlag", warningFlag)
				.toString();
	}

	/**
	 * This constructor is private, and build is its only caller. It copies the builder's current
	 * values, so later changes to the builder do not reach the new object.
	 */
	private TaskViewResult(Builder builder) {
		this.instanceId = builder.instanceId;
		this.stationId = builder.stationId;
		this.companyId = builder.companyId;
		this.iterationIndex = builder.iterationIndex;
		this.specific = builder.specific;
		this.feature = builder.feature;
		this.taskCommand = builder.taskCommand;
		this.timeExecuted = builder.timeExecuted;
		this.timeFinished = builder.timeFinished;
		this.status = builder.status;
		this.warningFlag = builder.warningFlag;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Starts a builder prefilled from other, with field references shared rather than deep-copied.
	 * A null other throws NullPointerException as soon as the Builder constructor reads its
	 * fields.
	 */
	public static Builder newBuilder(TaskViewResult other) {
		return new Builder(other);
	}


	/**
	 * The builder is mutable and not tied to any result. Each with call overwrites one field and
	 * returns the same builder for chaining. build may be called repeatedly, each time producing a
	 * new TaskViewResult with the values set so far. Fields that were never set stay null or 0,
	 * and build checks nothing.
	 */
	public static class Builder {

		private ByteString instanceId;
		private ByteString stationId;
		private ByteString companyId;
		private int iterationIndex;
		private TaskViewResultSpecific specific;
		private BCLicenseFeature feature;
		private TaskCommand taskCommand;
		private long timeExecuted;
		private long timeFinished;
		private TaskFinalStatus status;
		private TaskFinalStatusWarningFlag warningFlag;

		public Builder() {
		}

		/**
		 * Copies every field of other one by one, capturing other's state at this moment; setter
		 * calls on other afterwards do not change the builder.
		 */
		public Builder(TaskViewResult other) {
			this.instanceId = other.instanceId;
			this.stationId = other.stationId;
			this.companyId = other.companyId;
			this.iterationIndex = other.iterationIndex;
			this.specific = other.specific;
			this.feature = other.feature;
			this.taskCommand = other.taskCommand;
			this.timeExecuted = other.timeExecuted;
			this.timeFinished = other.timeFinished;
			this.status = other.status;
			this.warningFlag = other.warningFlag;
		}

		public Builder withInstanceId(ByteString instanceId) {
			this.instanceId = instanceId;
			return this;
		}

		public Builder withStationId(ByteString stationId) {
			this.stationId = stationId;
			return this;
		}

		public Builder withCompanyId(ByteString companyId) {
			this.companyId = companyId;
			return this;
		}

		public Builder withIterationIndex(int iterationIndex) {
			this.iterationIndex = iterationIndex;
			return this;
		}

		public Builder withSpecific(TaskViewResultSpecific specific) {
			this.specific = specific;
			return this;
		}

		public Builder withFeature(BCLicenseFeature feature) {
			this.feature = feature;
			return this;
		}

		public Builder withTaskCommand(TaskCommand taskCommand) {
			this.taskCommand = taskCommand;
			return this;
		}

		public Builder withTimeExecuted(long timeExecuted) {
			this.timeExecuted = timeExecuted;
			return this;
		}

		public Builder withTimeFinished(long timeFinished) {
			this.timeFinished = timeFinished;
			return this;
		}

		public Builder withStatus(TaskFinalStatus status) {
			this.status = status;
			return this;
		}

		public Builder withWarningFlag(TaskFinalStatusWarningFlag warningFlag) {
			this.warningFlag = warningFlag;
			return this;
		}

		/**
		 * For example, newBuilder(r).withStatus(s).build() gives a new result equal to r except
		 * for its status, while r itself keeps its old status.
		 */
		public TaskViewResult build() {
			return new TaskViewResult(this);
		}
	}
}
