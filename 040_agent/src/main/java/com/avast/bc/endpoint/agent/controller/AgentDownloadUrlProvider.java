/*
 * Picks the agent installer download URL for the brand resolved at call time, asking the package
 * provider for the beta or the regular URL by the agent's beta flag and platform. The no-argument
 * form always asks for the regular Windows URL.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;

import javax.inject.Named;

import lombok.RequiredArgsConstructor;

@Named
@RequiredArgsConstructor
public class AgentDownloadUrlProvider {

	private final AgentInstallationPackageProvider agentInstallationPackageProvider;
	private final BrandResolver brandResolver;

	public String provide() {
		return provide(false, DevicePlatform.WIN);
	}

	String provide(Agent agent) {
		return provide(beta(agent), agent.getPlatform());
	}

	String provide(boolean beta, DevicePlatform platform) {
		final Brand brand = brandResolver.resolve();
		return beta ? agentInstallationPackageProvider.getAgentBetaUpdateUrl(brand, platform)
							  : agentInstallationPackageProvider.getAgentUpdateUrl(brand, platform);
	}

	private boolean beta(Agent agent) {
		// A null agent or a null beta flag counts as not beta, so unboxing the Boolean never
		// throws here.
		return agent != null && agent.getBeta() != null && agent.getBeta();
	}

}
