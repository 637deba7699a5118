/*
 * Request body listing the abilities an agent supports, deserialized by Jackson through the
 * annotated constructor and also buildable with a with-prefixed Lombok builder.
 */
package com.avast.bc.endpoint.agent.controller.ability.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class AgentAbilitiesSupportedRequest
{
    @NotNull
    @JsonProperty( "abilities" )
    private List<@Valid AgentAbilitySupportedRequest> abilities;

    @JsonCreator
    @lombok.Builder( builderMethodName = "builder", builderClassName = "AgentAbilitiesSupportedRequestBuilder",
        setterPrefix = "with" )
    public AgentAbilitiesSupportedRequest( @JsonProperty( "abilities" ) List<@Valid AgentAbilitySupportedRequest> abilities )
    {
        this.abilities = abilities;
    }
}
