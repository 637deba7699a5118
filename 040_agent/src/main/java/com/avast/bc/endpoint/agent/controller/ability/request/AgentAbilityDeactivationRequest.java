/*
 * Request body that names one agent ability type, built by Jackson or a Lombok builder.
 */
package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Names the ability that the agent has switched off.
 */
@Data
public class AgentAbilityDeactivationRequest
{
    /**
     * A missing or null type fails Bean Validation when the body is validated.
     */
    @NotNull
    @JsonProperty( "type" )
    private AgentAbilityType type;

    /**
     * One constructor serves both Jackson and the builder, whose setter is withType.
     */
    @JsonCreator
    @lombok.Builder( builderMethodName = "builder", builderClassName = "AgentAbilityDeactivationRequestBuilder",
        setterPrefix = "with" )
    public AgentAbilityDeactivationRequest( @JsonProperty( "type" ) AgentAbilityType type )
    {
        this.type = type;
    }
}
