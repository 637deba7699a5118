package com.avast.bc.agent.impl.rule;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.model.Agent;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;

import java.util.Arrays;
import java.util.Objects;

/**
 * Base for per-service rules. A service is supported only when the platform, OS and agent version
 * checks all pass. Any check that lacks its data returns the caller's fallback instead.
 */
abstract class AbstractServiceSupportingRule implements ServiceSupportingRule {

	protected final AgentSettings agentSettings;

	public AbstractServiceSupportingRule(AgentSettings agentSettings) {
		this.agentSettings = agentSettings;
	}

	/**
	 * Determines whether the endpoint service is supported.
	 *
	 * @param noDataFallback
	 *         what to return (for {@code true}/{@code false}) when there is no data necessary for evaluation
	 * @param agent
	 *         an agent which the service will be installed on
	 * @param supportedPlatforms
	 *         the supported platforms for the service
	 * @param deniedOs
	 *         the denied operating systems for the service. All systems that are not denied are allowed
	 * @param agentMajorMinimal
	 *         the minimal version of the agent ("major" part) that is supported
	 * @param agentMinorMinimal
	 *         the minimal version of the agent ("minor" part) that is supported
	 *
	 * @return {@code true} if the service is to be supported on the agent's device. Otherwise, {@code false}
	 */
	boolean isSupported(boolean noDataFallback, Agent agent, DevicePlatform[] supportedPlatforms, DeviceOs[] deniedOs, int agentMajorMinimal, int agentMinorMinimal) {
		ArgumentAssertion.mustNotBeNull(agent, "Agent");

		// Checks run in order: platform, OS, version. The first false ends the evaluation, so a
		// true fallback never overrides a definite false from another check.
		if (!isSupportedByPlatform(noDataFallback, agent, supportedPlatforms)) {
			return false;
		}

		if (!isSupportedByOs(noDataFallback, agent, deniedOs)) {
			return false;
		}

		if (!isSupportedByAgent(noDataFallback, agent, agentMajorMinimal, agentMinorMinimal)) {
			return false;
		}

		return true;
	}

	private boolean isSupportedByPlatform(boolean noDataFallback, Agent agent, DevicePlatform... supportedPlatforms) {
		ArgumentAssertion.mustNotBeNull(supportedPlatforms, "DevicePlatform");

		if (agent.getPlatform() == null) {
			return noDataFallback;
		}

		// The platform must be listed. An empty array rejects every agent whose platform is known.
		return Arrays.stream(supportedPlatforms).anyMatch(supported -> Objects.equals(agent.getPlatform(), supported));
	}

	private boolean isSupportedByOs(boolean noDataFallback, Agent agent, DeviceOs... deniedOs) {
		ArgumentAssertion.mustNotBeNull(deniedOs, "DeniedOs");

		if (agent.getOs() == null) {
			return noDataFallback;
		}

		// This is a deny-list: an empty array allows every known OS.
		return Arrays.stream(deniedOs).noneMatch(denied -> Objects.equals(agent.getOs(), denied));
	}

	private boolean isSupportedByAgent(boolean noDataFallback, Agent agent, int agentMajorMinimal, int agentMinorMinimal) {
		if (!agent.hasAgentVersion()) {
			return noDataFallback;
		}
		AgentReleaseInfo releaseInfo = new AgentReleaseInfo(agent.getAgentVersion(), agent.getAgentBuild());
		ProductVersion productVersion = releaseInfo.getProductVersion();
		// An agent that has a version but yields no product version is treated like one with no
		// version data.
		if (productVersion == null) {
			return noDataFallback;
		}

		if (productVersion.getMajor() < agentMajorMinimal) {
			return false;
		}
		// Minor is compared only when major equals the minimum. With a 4.5 minimum, 4.4 fails,
		// while 4.5 and 5.0 pass.
		if (productVersion.getMajor() == agentMajorMinimal && productVersion.getMinor() < agentMinorMinimal) {
			return false;
		}

		return true;
	}
}
