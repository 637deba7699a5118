/*
 * Immutable response body describing a task template type: the type, an os string and the metadata
 * of its policy items, all written by Jackson through the annotated getters.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemMetadataResource;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

public final class TaskTemplateMetadataResource {

    private final TaskTemplateType type;

    private final String os;

    private final Collection<PolicyItemMetadataResource> items;

    public TaskTemplateMetadataResource(TaskTemplateType type, String os, Collection<PolicyItemMetadataResource> items) {
        this.type = type;
        this.os = os;
        this.items = items;
    }

    /**
     * Writes the type's toString under "type"; a null type makes this throw a NullPointerException
     * during serialization.
     */
    @JsonProperty("type")
    public String getName() {
        return type.toString();
    }

    @JsonProperty("os")
    public String getOs() {
        return os;
    }

    @JsonProperty("items")
    public Collection<PolicyItemMetadataResource> getItems() {
        return items;
    }
}
