/*
 * Two-state status enum holding the values SUCCESS and FAILED.
 */
package com.avast.bc.policy.tasks.core.model.web.aggresult;

public enum TaskAggregatedResultGenericStatus {

	SUCCESS, FAILED,

}
