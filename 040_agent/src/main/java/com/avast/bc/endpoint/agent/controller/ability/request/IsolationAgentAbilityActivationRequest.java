package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityFailure;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;

import lombok.EqualsAndHashCode;

/**
 * Activation of the ISOLATION ability; it carries no data beyond the common fields.
 */
@EqualsAndHashCode( callSuper  = true )
public class IsolationAgentAbilityActivationRequest extends AgentAbilityActivationRequest
{
    @lombok.Builder( builderMethodName = "builder", builderClassName = "IsolationAgentAbilityActivationRequestBuilder",
        setterPrefix = "with" )
    public IsolationAgentAbilityActivationRequest( AgentAbilityFailure failure, String failureDetail, String traceId )
    {
        // The type is fixed to ISOLATION, so the builder takes no type argument.
        super( AgentAbilityType.ISOLATION, failure, failureDetail, traceId );
    }

    /**
     * Jackson builds the object with no arguments and then sets the optional fields through their
     * setters.
     */
    @JsonCreator
    public IsolationAgentAbilityActivationRequest()
    {
        super( AgentAbilityType.ISOLATION, null, null, null );
    }
}
