package com.avast.bc.policy.tasks.core.model.web.aggresult;

/**
 * Holds the stopped flag that every aggregated result reports.
 */
public abstract class TaskAggregatedResultAbstract implements TaskAggregatedResult {

	private boolean stopped;

	public TaskAggregatedResultAbstract(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
