package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * A task template: read from the request body when a template is created, and written out with
 * its shard-aware web id when one is returned. The id is null in a creation request, and the
 * parameters are null when they were not requested; null fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class TaskTemplateResource {

    private final String id;

    private final String name;

    private final String description;

    private final TaskTemplateType type;

    private final TaskSchedulingResource scheduling;

    private final Collection<PolicyItemResource> parameters;

    @JsonCreator
    public TaskTemplateResource(
            @JsonProperty("id") String id,
            @JsonProperty("name") String name,
            @JsonProperty("description") String description,
            @JsonProperty("type") TaskTemplateType type,
            @JsonProperty("scheduling") TaskSchedulingResource scheduling,
            @JsonProperty("parameters") Collection<PolicyItemResource> parameters) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.scheduling = scheduling;
        this.parameters = parameters;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("type")
    public TaskTemplateType getType() {
        return type;
    }

    @JsonProperty("scheduling")
    public TaskSchedulingResource getScheduling() {
        return scheduling;
    }

    @JsonProperty("parameters")
    public Collection<PolicyItemResource> getParameters() {
        return parameters;
    }
}
