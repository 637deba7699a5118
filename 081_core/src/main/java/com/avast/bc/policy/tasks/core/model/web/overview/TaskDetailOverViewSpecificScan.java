/*
 * A scan-kind specific overview part with no data of its own; toString yields just the class name
 * with empty braces.
 */
package com.avast.bc.policy.tasks.core.model.web.overview;

import com.google.common.base.MoreObjects;

public class TaskDetailOverViewSpecificScan extends TaskDetailOverViewSpecificAbstract {

	public static final String model = "scan";

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.toString();
	}
}
