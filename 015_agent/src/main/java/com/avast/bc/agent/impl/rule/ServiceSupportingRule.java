package com.avast.bc.agent.impl.rule;

import com.avast.bc.agent.model.Agent;
import com.avast.dm.model.EndpointService;

/**
 * Rule to determine whether the service is supported for a given agent.
 */
public interface ServiceSupportingRule {

	/**
	 * Gets the endpoint service this rule is applicable to.
	 *
	 * @return the service
	 */
	EndpointService getService();

	/**
	 * Determines whether the service is supported.
	 *
	 * @param agent
	 *         an agent which the service will be installed on
	 *
	 * @return {@code true} if the service is to be supported on the agent's device. Otherwise, {@code false}
	 */
	boolean isSupported(Agent agent);
}
