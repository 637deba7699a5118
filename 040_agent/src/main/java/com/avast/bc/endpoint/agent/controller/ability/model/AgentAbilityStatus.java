/*
 * Lifecycle states of an agent ability, split into an enabled group and a disabled group, with
 * each of the six constants in exactly one group.
 */
package com.avast.bc.endpoint.agent.controller.ability.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public enum AgentAbilityStatus
{
    JOIN,
    JOINING,
    ACTIVE,
    LEAVE,
    LEAVING,
    UNBOUND
    ;

    /**
     * isEnabled and isDisabled test these same sets by identity, so a new constant must be added
     * to both a list and a method.
     */
    public static final List<AgentAbilityStatus> ENABLED_STATUSES = List.of( JOIN, JOINING, ACTIVE );
    public static final List<AgentAbilityStatus> DISABLED_STATUSES = List.of( LEAVE, LEAVING, UNBOUND );

    @JsonIgnore
    public boolean isEnabled()
    {
        return this == JOIN || this == JOINING || this == ACTIVE;
    }

    @JsonIgnore
    public boolean isDisabled()
    {
        return this == LEAVE || this == LEAVING || this == UNBOUND;
    }
}
