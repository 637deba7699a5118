/*
 * Gives every agent the same fixed WAN IP; in the on-premise and local profiles, @Primary makes it
 * preferred over the cloud resolver when both are candidates for injection.
 */
package com.avast.bc.agent.impl.wanip;

import com.avast.bc.agent.model.Agent;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Primary
@Profile({ "on-premise", "local" })
public class AgentWanIpResolverOnPremise implements AgentWanIpResolver {

	@Override
	public String resolveWanIp(Agent agent) {
		/* Same fixed address for every agent in on-premise */
		return "1.1.1.1";
	}

}
