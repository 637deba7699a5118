/*
 * Policy item metadata for list-typed items, adding a description of the list's elements on top of
 * the common fields. The element metadata is written under "listItem" and left out when null.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListMetadataResource
    extends PolicyItemMetadataResource
{

    private final ListItemMetadataResource listItemMetadata;

    /**
     * obsolete is a Boolean here but is unboxed into the parent's boolean, so callers must not
     * pass null.
     */
    public ListMetadataResource(String name,
                                String type,
                                String os,
                                String description,
                                String oid,
                                Boolean obsolete,
                                ListItemMetadataResource listItemMetadata)
    {
        super(name, type, os, description, oid, obsolete);
        this.listItemMetadata = listItemMetadata;
    }

    /**
     * Exposed as "listItem" rather than under the field's name.
     */
    @JsonProperty("listItem")
    public ListItemMetadataResource getListItemMetadata()
    {
        return listItemMetadata;
    }
}
