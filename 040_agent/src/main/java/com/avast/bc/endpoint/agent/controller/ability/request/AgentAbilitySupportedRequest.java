/*
 * One entry of the supported-abilities list, pairing an ability type with a version number.
 */
package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class AgentAbilitySupportedRequest
{
    @NotNull
    @JsonProperty( "type" )
    private AgentAbilityType type;

    @Min( 1 )
    @JsonProperty( "supportedVersion" )
    private int supportedVersion;

    @JsonCreator
    @lombok.Builder( builderMethodName = "builder", builderClassName = "AgentAbilitySupportedRequestBuilder",
        setterPrefix = "with" )
    public AgentAbilitySupportedRequest( @JsonProperty( "type" ) AgentAbilityType type,
        @JsonProperty( "supportedVersion" ) int supportedVersion )
    {
        this.type = type;
        this.supportedVersion = supportedVersion;
    }
}
