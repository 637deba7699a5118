/*
 * Defines the polymorphic JSON contract for aggregated task results. Each serialized result
 * carries a "model" property whose value selects the concrete class when Jackson reads it back.
 */
package com.avast.bc.policy.tasks.core.model.web.aggresult;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "model")
@JsonSubTypes({
	// The scan and error names come from each subclass's model constant, while "generic" is a
	// literal written here.
	@JsonSubTypes.Type(value = TaskAggregatedResultScan.class, name = TaskAggregatedResultScan.model),
	@JsonSubTypes.Type(value = TaskAggregatedResultGeneric.class, name = "generic"),
	@JsonSubTypes.Type(value = TaskAggregatedResultError.class, name = TaskAggregatedResultError.model),
})
public interface TaskAggregatedResult {

	boolean isStopped();

}
