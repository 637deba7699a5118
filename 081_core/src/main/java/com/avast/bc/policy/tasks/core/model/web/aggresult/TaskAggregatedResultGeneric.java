/*
 * Value object for a generic aggregated result. The stopped flag lives in the base class and is
 * read back through isStopped, and this class adds the status and the two counters. equals,
 * hashCode and toString all include the flag, so two results that differ only in being stopped
 * stay distinct.
 */
package com.avast.bc.policy.tasks.core.model.web.aggresult;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Aggregated result of a task whose results carry no model of their own: how many runs succeeded
 * and how many failed.
 */
public class TaskAggregatedResultGeneric extends TaskAggregatedResultAbstract {

	/**
	 * Static, so Jackson does not write it as an instance property.
	 */
	public static final String model = "generic";

	private TaskAggregatedResultGenericStatus status;
	private int succeed;
	private int failed;

	public TaskAggregatedResultGeneric(boolean stopped, TaskAggregatedResultGenericStatus status, int succeed, int failed) {
		super(stopped);
		this.status = status;
		this.succeed = succeed;
		this.failed = failed;
	}

	public TaskAggregatedResultGenericStatus getStatus() {
		return status;
	}

	public void setStatus(TaskAggregatedResultGenericStatus status) {
		this.status = status;
	}

	public int getSucceed() {
		return succeed;
	}

	public void setSucceed(int succeed) {
		this.succeed = succeed;
	}

	public int getFailed() {
		return failed;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("stopped", isStopped())
				.add("status", status)
				.add("succeed", succeed)
				.add("failed", failed)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(isStopped(), status, succeed, failed);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Compares with getClass rather than instanceof, so an instance of a subclass is never
		// equal to a plain one.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TaskAggregatedResultGeneric other = (TaskAggregatedResultGeneric) obj;
		// Example: stopped false, the same status, 3 succeeded and 1 failed on both sides gives
		// true. Null statuses on both sides also match through Objects.equal.
		return isStopped() == other.isStopped() && Objects.equal(this.status, other.status)
				&& this.succeed == other.succeed && this.failed == other.failed;
	}
}
