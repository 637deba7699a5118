package com.avast.bc.endpoint.agent.controller.ability.request;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityFailure;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * What every ability request carries: the ability type and, when the agent reports a failure, its
 * kind, detail and trace id. Setters let Jackson fill the optional fields after a subclass's
 * no-argument creator has fixed the type.
 */
@Getter
@Setter
@EqualsAndHashCode
public abstract class AgentAbilityRequestBase
{
    @NotNull
    @JsonProperty( "type" )
    private AgentAbilityType type;

    @Nullable
    @JsonProperty( "failure" )
    private AgentAbilityFailure failure;

    @Nullable
    @JsonProperty( "failureDetail" )
    private String failureDetail;

    @Nullable
    @JsonProperty( "traceId" )
    private String traceId;

    protected AgentAbilityRequestBase( AgentAbilityType type, @Nullable AgentAbilityFailure failure,
        @Nullable String failureDetail, @Nullable String traceId )
    {
        this.type = type;
        this.failure = failure;
        this.failureDetail = failureDetail;
        this.traceId = traceId;
    }
}
