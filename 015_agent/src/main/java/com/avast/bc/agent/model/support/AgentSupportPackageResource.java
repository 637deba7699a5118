package com.avast.bc.agent.model.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request body of the agent's support package upload. The endpoint only checks the agent's token
 * so far, so the body carries nothing that is read; unknown properties are accepted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentSupportPackageResource {
}
