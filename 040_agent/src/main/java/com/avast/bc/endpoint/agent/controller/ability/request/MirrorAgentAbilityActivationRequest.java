package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityFailure;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;

import lombok.EqualsAndHashCode;

/**
 * Activation of the MIRROR ability; it carries no data beyond the common fields.
 */
@EqualsAndHashCode( callSuper  = true )
public class MirrorAgentAbilityActivationRequest extends AgentAbilityActivationRequest
{
    @lombok.Builder( builderMethodName = "builder", builderClassName = "MirrorAgentAbilityActivationRequestBuilder",
        setterPrefix = "with" )
    public MirrorAgentAbilityActivationRequest( AgentAbilityFailure failure, String failureDetail, String traceId )
    {
        // The type is fixed to MIRROR, so the builder takes no type argument.
        super( AgentAbilityType.MIRROR, failure, failureDetail, traceId );
    }

    /**
     * Jackson builds the object with no arguments and then sets the optional fields through their
     * setters.
     */
    @JsonCreator
    public MirrorAgentAbilityActivationRequest()
    {
        super( AgentAbilityType.MIRROR, null, null, null );
    }
}
