/*
 * Declares two conversions that build a TaskResult from a station, a task instance and an incoming
 * result, one for normal and one for failed outcomes.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.station.model.Station;

public interface AvastBusinessTaskResultConverter {
    TaskResult taskResult(Station station, TaskInstance task, TaskResult taskResult);
    TaskResult failedTaskResult(Station station, TaskInstance task, TaskResult taskResult);
}
