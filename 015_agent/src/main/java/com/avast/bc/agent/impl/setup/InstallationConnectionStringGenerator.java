/*
 * Builds the command-line string passed to the agent installer. The brand becomes a numeric brand
 * id and the server address is assembled from link settings. Fixed parameters are then compiled by
 * the inherited ParametersCompiler into space-separated options.
 */
package com.avast.bc.agent.impl.setup;

import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.agent.model.AgentSetupParameters;
import com.avast.business.branding.Brand;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.core.env.Environment;

@Named
public class InstallationConnectionStringGenerator extends ParametersCompiler
{
	private final String[] activeProfiles;
	private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;

	@Inject
	public InstallationConnectionStringGenerator(Environment environment, AgentLinkGeneratorSettings linkGenerator)
	{
		// Read once at construction; debugModeEnabled checks only this stored array.
		activeProfiles = environment.getActiveProfiles();
		this.agentLinkGeneratorSettings = linkGenerator;
	}

	/**
	 * Creates installation connection string
	 *
	 * @param token installation token
	 * @param brand partner brand
	 * @return parameters mapped to CLI
	 */
	public String create(String token, Brand brand)
	{
		// AVG maps to the AVG on-premise id, and any other brand to the AFB on-premise one.
		final int brandId = convertBrandToBrandId(brand);
		final List<AgentSetupParameters.KeyValuePair> setupParameters = setParameters(token, brandId, getServerConnection()).getParameters();

		// Each pair becomes -key "value", or a bare -key when the value is empty, joined by
		// spaces, e.g. -i -tok "T" -svr "..." -lid "1" -bid "..." -sil "1".
		return compile(setupParameters);
	}

	private AgentSetupParameters setParameters(String installationToken, int brandId, String serverConnection)
	{
		AgentSetupParameters setupParameters = new AgentSetupParameters();
		// The empty value makes compile emit a bare -i flag; the order of add calls is the order
		// of options in the output.
		setupParameters.add("i", "");
		setupParameters.add("tok", installationToken);
		setupParameters.add("svr", serverConnection);
		setupParameters.add("lid", "1");
		setupParameters.add("bid", Integer.toString(brandId));
		setupParameters.add("sil", "1");
		// Added only when an active profile is dev, test or local.
		if (debugModeEnabled())
		{
			setupParameters.add("debug", "1");
		}

		return setupParameters;
	}

	private boolean debugModeEnabled()
	{
		return Arrays.stream(activeProfiles).anyMatch(p -> p.equals("dev") || p.equals("test") || p.equals("local"));
	}

	private String getServerConnection()
	{
		// Scheme, host, port and path all come from settings, and the resulting URI string becomes
		// the svr value.
		URIBuilder serverConnection = new URIBuilder();
		serverConnection.setScheme(agentLinkGeneratorSettings.getProtocol());
		serverConnection.setHost(agentLinkGeneratorSettings.getHost());
		serverConnection.setPort(agentLinkGeneratorSettings.getPort());
		serverConnection.setPath(agentLinkGeneratorSettings.getBasePath());

		return serverConnection.toString();
	}
}
