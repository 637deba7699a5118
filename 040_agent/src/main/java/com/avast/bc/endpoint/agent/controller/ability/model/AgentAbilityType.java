/*
 * Names the ability kinds, and each name has a String constant because annotation attributes such
 * as @JsonSubTypes names need compile-time constants, which Enum.name() is not.
 */
package com.avast.bc.endpoint.agent.controller.ability.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor( access = AccessLevel.PRIVATE )
public enum AgentAbilityType
{
    DISCOVERY,
    MIRROR,
    ISOLATION,
    TEST,
    ;

    public static final String DISCOVERY_VALUE = "DISCOVERY";
    public static final String MIRROR_VALUE = "MIRROR";
    public static final String ISOLATION_VALUE = "ISOLATION";
    public static final String TEST_VALUE = "TEST";
}
