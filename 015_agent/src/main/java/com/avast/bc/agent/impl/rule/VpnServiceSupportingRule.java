/*
 * Decides whether the VPN endpoint service may go to an agent. The agent must be on a Windows or
 * Windows Server platform, must not run one of the five denied older Windows systems, and must
 * have agent version 4.5 or later.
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
public class VpnServiceSupportingRule extends AbstractServiceSupportingRule {

	private static final int AGENT_MINIMAL_MAJOR_VERSION = 4;

	private static final int AGENT_MINIMAL_MINOR_VERSION = 5;

	private static final DeviceOs[] deniedOs = {DeviceOs.WIN_NOSUPPORT, DeviceOs.WIN_2000, DeviceOs.WIN_XP, DeviceOs.WIN_XP_64, DeviceOs.WIN_VISTA};

	private static final DevicePlatform[] supportedPlatforms = {DevicePlatform.WIN, DevicePlatform.WIN_SERVER};

	@Inject
	public VpnServiceSupportingRule(AgentSettings agentSettings) {
		super(agentSettings);
	}

	@Override
	public EndpointService getService() {
		return EndpointService.VPN;
	}

	@Override
	public boolean isSupported(Agent agent) {
		// As for PATCH, the aggressive filter setting turns missing data into a rejection. For
		// example, 4.4 fails because its minor 4 is below 5, while 4.5 passes.
		return isSupported(!agentSettings.isAggressiveSupportedServicesFilter(), agent, supportedPlatforms, deniedOs, AGENT_MINIMAL_MAJOR_VERSION, AGENT_MINIMAL_MINOR_VERSION);
	}
}
