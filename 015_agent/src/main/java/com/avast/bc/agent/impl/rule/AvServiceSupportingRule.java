/*
 * Decides whether the AV endpoint service may go to an agent. It passes this class's platform
 * list, denied OS list and 4.0 minimum version to the shared check in
 * AbstractServiceSupportingRule, and treats missing agent data as supported.
 */
package com.avast.bc.agent.impl.rule;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.model.Agent;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.dm.model.EndpointService;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvServiceSupportingRule extends AbstractServiceSupportingRule {

	private static final int AGENT_MINIMAL_MAJOR_VERSION = 4;

	private static final int AGENT_MINIMAL_MINOR_VERSION = 0;

	private static final DeviceOs[] deniedOs = {DeviceOs.WIN_NOSUPPORT, DeviceOs.WIN_2000};

	private static final DevicePlatform[] supportedPlatforms = {DevicePlatform.WIN, DevicePlatform.WIN_SERVER, DevicePlatform.MAC};

	@Inject
	public AvServiceSupportingRule(AgentSettings agentSettings) {
		super(agentSettings);
	}

	@Override
	public EndpointService getService() {
		return EndpointService.AV;
	}

	@Override
	public boolean isSupported(Agent agent) {
		// The fallback is always true, so an agent with no platform, OS or readable version passes
		// those checks. For example, version 3.9 fails because major 3 is below 4.
		return isSupported(true, agent, supportedPlatforms, deniedOs, AGENT_MINIMAL_MAJOR_VERSION, AGENT_MINIMAL_MINOR_VERSION);
	}
}
