/*
 * Activation body for the TEST ability, whose payload is a TestAgentAbilityDataRequest, and both
 * constructors fix the type to TEST so callers cannot pass another.
 */
package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityFailure;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode( callSuper  = true )
public class TestAgentAbilityActivationRequest extends AgentAbilityActivationRequest
{
    @Valid
    @NotNull
    @Setter
    @Getter
    protected TestAgentAbilityDataRequest data;

    @lombok.Builder( builderMethodName = "builder", builderClassName = "TestAgentAbilityActivationRequestBuilder",
        setterPrefix = "with" )
    public TestAgentAbilityActivationRequest( TestAgentAbilityDataRequest data,
        AgentAbilityFailure failure, String failureDetail, String traceId )
    {
        super( AgentAbilityType.TEST, failure, failureDetail, traceId );
        this.data = data;
    }

    /**
     * Jackson starts from this no-argument creator with the failure fields null and then fills
     * data through its setter.
     */
    @JsonCreator
    public TestAgentAbilityActivationRequest()
    {
        super( AgentAbilityType.TEST, null, null, null );
    }
}
