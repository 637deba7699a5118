package com.avast.bc.policy.tasks.core.model.web.result;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The part of a task result that depends on the result model. Uses the same "model" property
 * scheme as TaskAggregatedResult: Jackson writes the subtype name and reads it back to choose the
 * class. Null properties are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "model")
@JsonSubTypes({
	@JsonSubTypes.Type(value = TaskViewResultSpecificAvastBusinessScan.class, name = TaskViewResultSpecificAvastBusinessScan.model),
	@JsonSubTypes.Type(value = TaskViewResultSpecificErrorCodePureValue.class, name = TaskViewResultSpecificErrorCodePureValue.model),
})
public interface TaskViewResultSpecific {
}
