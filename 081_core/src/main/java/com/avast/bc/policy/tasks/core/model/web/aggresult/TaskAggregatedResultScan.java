/*
 * Holds a scan outcome of an aggregated task result: a status and four int counters, plus the
 * stopped flag handed to the superclass. The counters take whatever values the constructor or
 * setters receive, and nothing here checks their range or how they relate to each other. equals,
 * hashCode and toString all use the same five fields.
 */
package com.avast.bc.policy.tasks.core.model.web.aggresult;

import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultScanStatus;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TaskAggregatedResultScan extends TaskAggregatedResultAbstract {

	public static final String model = "scan";

	private TaskAggregatedResultScanStatus status;
	/**
	 * These counters are primitives, so unlike the codes of the error variant they can never be
	 * null; they read 0 only when 0 is passed in.
	 */
	private int threadsResolved;
	private int threadsDetected;
	private int notScanned;
	private int failed;

	public TaskAggregatedResultScan(boolean stopped, TaskAggregatedResultScanStatus status, int threadsResolved, int threadsDetected, int notScanned, int failed) {
		super(stopped);
		this.status = status;
		this.threadsResolved = threadsResolved;
		this.threadsDetected = threadsDetected;
		this.notScanned = notScanned;
		this.failed = failed;
	}

	public TaskAggregatedResultScanStatus getStatus() {
		return status;
	}

	public void setStatus(TaskAggregatedResultScanStatus status) {
		this.status = status;
	}

	public int getThreadsResolved() {
		return threadsResolved;
	}

	public void setThreadsResolved(int threadsResolved) {
		this.threadsResolved = threadsResolved;
	}

	public int getThreadsDetected() {
		return threadsDetected;
	}

	public void setThreadsDetected(int threadsDetected) {
		this.threadsDetected = threadsDetected;
	}

	public int getNotScanned() {
		return notScanned;
	}

	public void setNotScanned(int notScanned) {
		this.notScanned = notScanned;
	}

	public int getFailed() {
		return failed;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	/**
	 * Objects.hashCode boxes the ints. As in equals, the superclass stopped flag is left out, so
	 * two results that differ only in stopped are equal and share a hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(status, threadsResolved, threadsDetected, notScanned, failed);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class comparison means a scan result never equals an error result or an
		// instance of a subclass, even when the field values match.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TaskAggregatedResultScan other = (TaskAggregatedResultScan) obj;
		return Objects.equal(this.status, other.status) && Objects.equal(this.threadsResolved, other.threadsResolved)
				&& Objects.equal(this.threadsDetected, other.threadsDetected) && Objects.equal(this.notScanned, other.notScanned)
				&& Objects.equal(this.failed, other.failed);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("status", status)
				.add("threadsResolved", threadsResolved)
				.add("threadsDetected", threadsDetected)
				.add("notScanned", notScanned)
				.add("failed", failed)
				.toString();
	}
}
