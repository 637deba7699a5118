/*
 * Supplies the agent helper URLs straight from CCAgentSettings, returning the product version info
 * URL and the app remover download URL as configured, with no fallback or change.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.endpoint.agent.config.settings.CCAgentSettings;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DefaultAgentSupportiveUrlProvider implements AgentSupportiveUrlProvider {

	final private CCAgentSettings settings;

	@Inject
	public DefaultAgentSupportiveUrlProvider(CCAgentSettings settings) {
		this.settings = settings;
	}

	@Override
	public String getProductVersionInfoUrl() {
		return settings.getProductVersionInfoUrl();
	}

	@Override
	public String getAppRemoverUrl() {
		return settings.getAppRemoverDownloadUrl();
	}
}
