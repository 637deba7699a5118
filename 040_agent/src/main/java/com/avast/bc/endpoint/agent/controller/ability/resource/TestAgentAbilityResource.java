package com.avast.bc.endpoint.agent.controller.ability.resource;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityStatus;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class TestAgentAbilityResource extends AgentAbilityResource {
    @Builder(builderClassName = "TestAgentAbilityResourceBuilder", builderMethodName = "builder", setterPrefix = "with")
    public TestAgentAbilityResource(AgentAbilityStatus status) {
        // Fixing the type here keeps it in step with the "TEST" subtype name, whatever status is
        // passed.
        super(AgentAbilityType.TEST, status);
    }

    /**
     * Used by Jackson; status stays null until set.
     */
    public TestAgentAbilityResource() {
        super(AgentAbilityType.TEST, null);
    }
}
