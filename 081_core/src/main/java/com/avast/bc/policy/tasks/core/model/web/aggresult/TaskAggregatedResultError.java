/*
 * Holds an error outcome of an aggregated task result: a status and two nullable integer codes,
 * plus the stopped flag handed to the superclass. All three fields can be changed through setters.
 * equals, hashCode and toString are all built from those same three fields.
 */
package com.avast.bc.policy.tasks.core.model.web.aggresult;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TaskAggregatedResultError extends TaskAggregatedResultAbstract {

	/**
	 * Fixed tag for this result kind, which the static getModel also returns; the scan variant
	 * uses "scan" instead.
	 */
	public static final String model = "error";

	private TaskAggregatedResultErrorStatus status;
	private Integer errorCode;
	private Integer specificCode;

	public TaskAggregatedResultError(boolean stopped, TaskAggregatedResultErrorStatus status, Integer errorCode, Integer specificCode) {
		super(stopped);
		this.status = status;
		this.errorCode = errorCode;
		this.specificCode = specificCode;
	}

	public TaskAggregatedResultErrorStatus getStatus() {
		return status;
	}

	public void setStatus(TaskAggregatedResultErrorStatus status) {
		this.status = status;
	}

	public static String getModel() {
		return model;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public Integer getSpecificCode() {
		return specificCode;
	}

	public void setSpecificCode(Integer specificCode) {
		this.specificCode = specificCode;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("status", status)
				.add("errorCode", errorCode)
				.add("specificCode", specificCode)
				.toString();
	}

	/**
	 * Only status and the two codes feed the hash, so the inherited stopped flag plays no part
	 * here or in equals. Objects.hashCode also accepts null codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(status, errorCode, specificCode);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TaskAggregatedResultError other = (TaskAggregatedResultError) obj;
		return Objects.equal(this.status, other.status) && Objects.equal(this.errorCode, other.errorCode)
				&& Objects.equal(this.specificCode, other.specificCode);
	}
}
