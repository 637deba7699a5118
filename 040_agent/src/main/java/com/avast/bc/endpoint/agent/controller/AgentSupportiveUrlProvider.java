/*
 * Contract for two helper URLs an agent needs: product version info and the app remover download.
 */
package com.avast.bc.endpoint.agent.controller;

public interface AgentSupportiveUrlProvider {
	String getProductVersionInfoUrl();

	String getAppRemoverUrl();
}
