/*
 * Abstract base for ability activation bodies, where the JSON "type" field chooses the concrete
 * class. Jackson maps TEST, DISCOVERY, MIRROR and ISOLATION to their own subclasses, each of which
 * carries its type-specific payload. The shared type, failure, failureDetail and traceId values
 * are handed to AgentAbilityRequestBase.
 */
package com.avast.bc.endpoint.agent.controller.ability.request;

import static com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType.DISCOVERY_VALUE;
import static com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType.ISOLATION_VALUE;
import static com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType.MIRROR_VALUE;
import static com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType.TEST_VALUE;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityFailure;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.annotation.Nullable;

/**
 * EXISTING_PROPERTY means "type" is read to pick the subclass but stays an ordinary property, so
 * serialization writes no second type field. A type name not listed below makes deserialization
 * fail, and null properties are left out when the request is serialized.
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, property = "type", include = JsonTypeInfo.As.EXISTING_PROPERTY )
@JsonSubTypes( {
    @JsonSubTypes.Type( value = TestAgentAbilityActivationRequest.class, name = TEST_VALUE ),
    @JsonSubTypes.Type( value = DiscoveryAgentAbilityActivationRequest.class, name = DISCOVERY_VALUE ),
    @JsonSubTypes.Type( value = MirrorAgentAbilityActivationRequest.class, name = MIRROR_VALUE ),
    @JsonSubTypes.Type( value = IsolationAgentAbilityActivationRequest.class, name = ISOLATION_VALUE )
} )
@JsonInclude( JsonInclude.Include.NON_NULL )
public abstract class AgentAbilityActivationRequest extends AgentAbilityRequestBase
{
    @JsonCreator
    public AgentAbilityActivationRequest( @JsonProperty( "type" ) AgentAbilityType type,
        @JsonProperty( "failure" ) @Nullable AgentAbilityFailure failure,
        @JsonProperty( "failureDetail") @Nullable String failureDetail,
        @JsonProperty( "traceId") @Nullable String traceId )
    {
        super( type, failure,failureDetail, traceId );
    }
}
