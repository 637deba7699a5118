/*
 * Enumerates the failure kinds an ability request may report, of which GENERAL is the only one.
 */
package com.avast.bc.endpoint.agent.controller.ability.model;

public enum AgentAbilityFailure
{
    GENERAL
    ;
}
