package com.avast.bc.endpoint.agent.controller.ability.request;

import lombok.Data;

/**
 * Data of the TEST ability activation. The test ability carries no values of its own; the object
 * only has to be present.
 */
@Data
public class TestAgentAbilityDataRequest
{
}
