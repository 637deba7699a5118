/*
 * Concrete ability resource whose constructors always pass DISCOVERY as the type, so only the
 * status varies.
 */
package com.avast.bc.endpoint.agent.controller.ability.resource;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityStatus;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class DiscoveryAgentAbilityResource extends AgentAbilityResource {
    /**
     * The builder exposes only withStatus, e.g. builder().withStatus(s).build() gives type
     * DISCOVERY with status s.
     */
    @Builder(builderClassName = "DiscoveryAgentAbilityResourceBuilder", builderMethodName = "builder", setterPrefix = "with")
    public DiscoveryAgentAbilityResource(AgentAbilityStatus status) {
        super(AgentAbilityType.DISCOVERY, status);
    }
    
    /**
     * Jackson uses this, then sets status through the setter.
     */
    public DiscoveryAgentAbilityResource() {
        super(AgentAbilityType.DISCOVERY, null);
    }
}
