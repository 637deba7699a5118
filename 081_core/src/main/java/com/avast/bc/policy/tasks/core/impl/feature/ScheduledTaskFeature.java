/*
 * Registers the scheduled-tasks feature with the web console under the fixed code SCHEDULED_TASKS,
 * returned by getCode.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.feature.web.model.WebConsoleFeature;

public class ScheduledTaskFeature implements WebConsoleFeature {
	public static final String SCHEDULED_TASK_FEATURE_CODE = "SCHEDULED_TASKS";

	@Override
	public String getCode() {
		return SCHEDULED_TASK_FEATURE_CODE;
	}
}
