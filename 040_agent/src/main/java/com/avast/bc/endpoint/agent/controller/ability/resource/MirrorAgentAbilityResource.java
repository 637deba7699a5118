/*
 * Concrete ability resource pinned to the MIRROR type; callers supply just the status.
 */
package com.avast.bc.endpoint.agent.controller.ability.resource;

import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityStatus;
import com.avast.bc.endpoint.agent.controller.ability.model.AgentAbilityType;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class MirrorAgentAbilityResource extends AgentAbilityResource {
    /**
     * Only withStatus is generated, e.g. builder().withStatus(s).build() gives type MIRROR with
     * status s.
     */
    @Builder(builderClassName = "MirrorAgentAbilityResourceBuilder", builderMethodName = "builder", setterPrefix = "with")
    public MirrorAgentAbilityResource(AgentAbilityStatus status) {
        super(AgentAbilityType.MIRROR, status);
    }
    
    /**
     * Jackson instantiates through this and fills status afterwards.
     */
    public MirrorAgentAbilityResource() {
        super(AgentAbilityType.MIRROR, null);
    }
}
