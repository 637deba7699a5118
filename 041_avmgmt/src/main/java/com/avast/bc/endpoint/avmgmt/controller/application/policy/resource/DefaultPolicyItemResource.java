/*
 * An immutable JSON pair of policy item name and platform, with both properties marked required in
 * the creator. The getters write them back under the same names, "name" and "os".
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class DefaultPolicyItemResource
{

    private final String name;
    private final StationPlatform os;

    @JsonCreator
    public DefaultPolicyItemResource(@JsonProperty(value = "name", required = true) String name,
                                     @JsonProperty(value = "os", required = true) StationPlatform os)
    {
        this.name = name;
        this.os = os;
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
}
