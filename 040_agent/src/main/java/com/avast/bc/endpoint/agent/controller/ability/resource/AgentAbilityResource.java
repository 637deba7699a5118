/*
 * Base JSON form of an agent ability, holding a type and a status. Jackson reads the "type" value
 * to pick the concrete subclass when deserializing.
 */
package com.avast.bc.endpoint.agent.controller.ability.resource;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityStatus;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * EXISTING_PROPERTY makes Jackson use the ordinary "type" field as the subtype key, so no extra
 * type property is written.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", include = JsonTypeInfo.As.EXISTING_PROPERTY)
@JsonSubTypes({
    @JsonSubTypes.Type(value = TestAgentAbilityResource.class, name = "TEST"),
    @JsonSubTypes.Type(value = DiscoveryAgentAbilityResource.class, name = "DISCOVERY"),
    @JsonSubTypes.Type(value = MirrorAgentAbilityResource.class, name = "MIRROR"),
    @JsonSubTypes.Type(value = IsolationAgentAbilityResource.class, name = "ISOLATION")
})
@JsonInclude(JsonInclude.Include.NON_NULL)
@AllArgsConstructor
@Getter
@Setter
public abstract class AgentAbilityResource {
    // Discovery, Isolation and Mirror subclasses fix this in their constructors to match their
    // subtype name.
    @NotNull
    private AgentAbilityType type;

    // Omitted from JSON while null because of NON_NULL.
    @NotNull
    private AgentAbilityStatus status;

}
