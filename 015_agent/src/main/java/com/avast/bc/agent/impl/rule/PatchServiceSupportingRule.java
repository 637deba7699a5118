/*
 * Decides whether the PATCH endpoint service may go to an agent. The agent must be on a Windows or
 * Windows Server platform, must not run one of the listed older Windows systems, and must have
 * agent version 4.6 or later.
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
public class PatchServiceSupportingRule extends AbstractServiceSupportingRule {

	private static final int AGENT_MINIMAL_MAJOR_VERSION = 4;

	private static final int AGENT_MINIMAL_MINOR_VERSION = 6;

	private static final DeviceOs[] deniedOs = {DeviceOs.WIN_NOSUPPORT,
			DeviceOs.WIN_2000,
			DeviceOs.WIN_XP,
			DeviceOs.WIN_XP_64,
			DeviceOs.WIN_VISTA,
			DeviceOs.WIN_SERVER_2003,
			DeviceOs.WIN_SERVER_2003_R2,
			DeviceOs.WIN_SERVER_2008};

	private static final DevicePlatform[] supportedPlatforms = {DevicePlatform.WIN, DevicePlatform.WIN_SERVER};

	@Inject
	public PatchServiceSupportingRule(AgentSettings agentSettings) {
		super(agentSettings);
	}

	@Override
	public EndpointService getService() {
		return EndpointService.PATCH;
	}

	@Override
	public boolean isSupported(Agent agent) {
		// Missing platform, OS or version counts as supported unless the aggressive filter setting
		// is on. Version 4.5 fails because major equals 4 and minor 5 is below 6, while 5.0 passes
		// whatever its minor part.
		return isSupported(!agentSettings.isAggressiveSupportedServicesFilter(), agent, supportedPlatforms, deniedOs, AGENT_MINIMAL_MAJOR_VERSION, AGENT_MINIMAL_MINOR_VERSION);
	}
}
