/*
 * Returns the WAN IP stored on the agent, except when the
 * MASTER_AGENT_DEBUG_AGENT_WANIP_IN_CLOUD_AS_ONPREMISE toggle is active; then it returns the fixed
 * address the on-premise resolver uses.
 */
package com.avast.bc.agent.impl.wanip;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;

import javax.inject.Named;

@Named
public class AgentWanIpResolverCloud implements AgentWanIpResolver {

	@Override
	public String resolveWanIp(Agent agent) {
		if (BusinessConsoleFeature.MASTER_AGENT_DEBUG_AGENT_WANIP_IN_CLOUD_AS_ONPREMISE.isActive()) {
			return "1.1.1.1";
		}
		return agent.getWanIp(); // in cloud return the external IP
	}

}
