/*
 * Common contract for task results, each naming its result model.
 */
package com.avast.bc.policy.tasks.core.model.client.result;

public interface TaskResult {
    String getResultsModel();
}
