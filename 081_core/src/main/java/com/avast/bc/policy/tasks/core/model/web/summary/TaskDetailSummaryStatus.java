package com.avast.bc.policy.tasks.core.model.web.summary;

/**
 * Overall outcome shown in a task summary. NONE means there is no result to show (or the scan
 * failed); the others follow the aggregated scan status. Jackson writes constants by name.
 */
public enum TaskDetailSummaryStatus {

	NONE, SAFE, WARNING, SEVERE,

}
