/*
 * Describes one policy setting for output: its name, type, platform, description and optional oid.
 * It also marks obsolete settings. Null properties are left out. The obsolete flag is emitted only
 * when it is true, so a false value produces no key at all.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PolicyItemMetadataResource
{

    private final String name;
    private final String type;
    private final String os;
    private final String description;
    private final String oid;
    /**
     * Kept as a primitive, so the flag is always either true or false inside this object.
     */
    private final boolean obsolete;

    public PolicyItemMetadataResource(String name,
                                      String type,
                                      String os,
                                      String description,
                                      String oid,
                                      boolean obsolete)
    {
        this.name = name;
        this.type = type;
        this.os = os;
        this.description = description;
        this.oid = oid;
        this.obsolete = obsolete;
    }

    @JsonProperty("name")
    public String getName()
    {
        return name;
    }

    @JsonProperty("type")
    public String getType()
    {
        return type;
    }

    @JsonProperty("os")
    public String getOs()
    {
        return os;
    }

    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }

    @JsonProperty(value = "oid", required = false)
    public String getOid()
    {
        return oid;
    }

    @JsonProperty("obsolete")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean isObsolete()
    {
        // Returns null instead of false so that NON_NULL drops the key. For example,
        // obsolete=false serializes with no "obsolete" property, and true serializes as
        // "obsolete": true.
        return obsolete ? true : null;
    }

}
