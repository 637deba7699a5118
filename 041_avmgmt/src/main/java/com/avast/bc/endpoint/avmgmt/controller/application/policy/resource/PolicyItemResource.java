/*
 * An abstract base for named, platform-bound policy items. It is itself a PolicyListValue, so
 * items can be nested inside list values. It holds name, os and an optional PolicyValueState that
 * is only written when non-null. The Type constants use the same spellings as the subtype names
 * registered on PolicyListValue.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueState;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class PolicyItemResource
    extends PolicyListValue
{

    /**
     * The constants are lowercase so that name() gives the exact discriminator text, such as
     * "bool" or "table".
     */
    public enum Type
    {
        bool,
        string,
        number,
        selection,
        table,
        list
    }

    private final String name;
    private final StationPlatform os;
    /**
     * Null for objects read from JSON through the subclass creators, so state is an output-only
     * property.
     */
    private final PolicyValueState state;

    public PolicyItemResource(String name, StationPlatform os, PolicyValueState state)
    {
        this.name = name;
        this.os = os;
        this.state = state;
    }

    @JsonProperty("name")
    public String getName()
    {
        return name;
    }

    @JsonProperty("os")
    public StationPlatform getOs()
    {
        return os;
    }

    /**
     * Omitted from the JSON when null, which keeps request echoes free of a "state" key.
     */
    @JsonProperty("state")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PolicyValueState getState()
    {
        return state;
    }

}
