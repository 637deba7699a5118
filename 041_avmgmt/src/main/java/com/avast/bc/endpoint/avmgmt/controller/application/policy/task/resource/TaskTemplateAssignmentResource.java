/*
 * Immutable response body for the result of assigning a task template, exposing a status string,
 * the template id, the failed devices and the task ids under snake_case JSON names.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.FailedDevice;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

public final class TaskTemplateAssignmentResource {

    private final String status;

    private final String templateId;

    /**
     * The collections are stored as passed, with no copy, so later changes by the caller show up
     * in the serialized output.
     */
    private final Collection<FailedDevice> failures;

    private final Collection<String> taskIds;


    public TaskTemplateAssignmentResource(
            String status,
            String templateId,
            Collection<FailedDevice> failures,
            Collection<String> taskIds) {
        this.status = status;
        this.templateId = templateId;
        this.failures = failures;
        this.taskIds = taskIds;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("task_template_id")
    public String getTemplateId() {
        return templateId;
    }

    @JsonProperty("failed_devices")
    public Collection<FailedDevice> getFailures() {
        return failures;
    }

    @JsonProperty("task_ids")
    public Collection<String> getTaskIds() {
        return taskIds;
    }
}
