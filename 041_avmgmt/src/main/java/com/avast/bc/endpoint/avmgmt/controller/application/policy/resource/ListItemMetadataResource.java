package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describes one entry of a list-typed policy item: its type and a description. A null description
 * is dropped from the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListItemMetadataResource
{

    private final String type;
    private final String description;

    public ListItemMetadataResource(String type, String description)
    {
        this.type = type;
        this.description = description;
    }

    @JsonProperty("type")
    public String getType()
    {
        return type;
    }

    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }
}
