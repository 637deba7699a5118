package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityFailure;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;

import lombok.EqualsAndHashCode;

/**
 * Activation of the DISCOVERY ability; it carries no data beyond the common fields.
 */
@EqualsAndHashCode( callSuper  = true )
public class DiscoveryAgentAbilityActivationRequest extends AgentAbilityActivationRequest
{
    @lombok.Builder( builderMethodName = "builder", builderClassName = "DiscoveryAgentAbilityActivationRequestBuilder",
        setterPrefix = "with" )
    public DiscoveryAgentAbilityActivationRequest( AgentAbilityFailure failure, String failureDetail, String traceId )
    {
        // The type is fixed to DISCOVERY, so the builder takes no type argument.
        super( AgentAbilityType.DISCOVERY, failure, failureDetail, traceId );
    }

    /**
     * Jackson builds the object with no arguments and then sets the optional fields through their
     * setters.
     */
    @JsonCreator
    public DiscoveryAgentAbilityActivationRequest()
    {
        super( AgentAbilityType.DISCOVERY, null, null, null );
    }
}
