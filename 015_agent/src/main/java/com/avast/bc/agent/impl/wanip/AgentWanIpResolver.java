package com.avast.bc.agent.impl.wanip;

import com.avast.bc.agent.model.Agent;

/**
 * Chooses the WAN IP reported for an agent. Which implementation is used depends on the active
 * Spring profile.
 */
public interface AgentWanIpResolver {

	/**
	 * Resolve Agent WAN IP address.
	 *
	 * @param agent
	 *           agent model
	 * @return WAN IP for the agent
	 */
	String resolveWanIp(Agent agent);

}
