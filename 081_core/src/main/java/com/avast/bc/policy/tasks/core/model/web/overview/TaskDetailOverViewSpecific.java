/*
 * Marker interface for task-detail overview payloads, handled polymorphically by Jackson. Jackson
 * writes a "model" property naming the subtype, reads that property to pick the class, and omits
 * null fields.
 */
package com.avast.bc.policy.tasks.core.model.web.overview;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "model")
@JsonSubTypes({
	// Scan and update take their names from model constants, while message and shutdown are
	// literals that fix the JSON value.
	@JsonSubTypes.Type(value = TaskDetailOverViewSpecificScan.class, name = TaskDetailOverViewSpecificScan.model),
	@JsonSubTypes.Type(value = TaskDetailOverViewSpecificShowMsg.class, name = "message"),
	@JsonSubTypes.Type(value = TaskDetailOverViewSpecificUpdate.class, name = TaskDetailOverViewSpecificUpdate.model),
	@JsonSubTypes.Type(value = TaskDetailOverViewSpecificShutDown.class, name = "shutdown"),
})
public interface TaskDetailOverViewSpecific {
}
