/*
 * Concrete ability resource whose constructors always pass ISOLATION as the type, leaving status
 * as the only input.
 */
package com.avast.bc.endpoint.agent.controller.ability.resource;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityStatus;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class IsolationAgentAbilityResource extends AgentAbilityResource {
    /**
     * The builder offers only withStatus; builder().withStatus(s).build() yields type ISOLATION
     * and status s.
     */
    @Builder(builderClassName = "IsolationAgentAbilityResourceBuilder", builderMethodName = "builder", setterPrefix = "with")
    public IsolationAgentAbilityResource(AgentAbilityStatus status) {
        super(AgentAbilityType.ISOLATION, status);
    }
    
    /**
     * For Jackson: status stays null, and so is omitted from JSON, until set.
     */
    public IsolationAgentAbilityResource() {
        super(AgentAbilityType.ISOLATION, null);
    }
}
