/*
 * Builds the list of key/value setup parameters handed to an agent installer. A new installation
 * takes every value from a ConfiguredAgentInstallationRequest, while other callers use the
 * explicit overload directly. Both paths run the same sequence that adds the token, backend URL,
 * brand, optional flags, proxy settings, mirror and public key. The backend URL comes from
 * link-generator settings plus the caller's host and port, and the debug flag depends on the
 * Spring profiles read at construction.
 */
package com.avast.bc.agent.impl.setup;

import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.agent.model.AgentProxy;
import com.avast.bc.agent.model.AgentSetupParameters;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;

import java.util.Arrays;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.core.env.Environment;

/**
 * Creates agent parameters either from installation request (for new agent) or explicitly given values (for agent upgrade/reinstallation)
 */
@Named
public class AgentParametersCompiler extends ParametersCompiler {

	private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;
	/**
	 * Captured once in the constructor, so debugModeEnabled scans this array instead of asking the
	 * environment on each call.
	 */
	private final String[] activeProfiles;

	@Inject
	public AgentParametersCompiler(AgentLinkGeneratorSettings agentLinkGeneratorSettings, Environment environment) {
		this.agentLinkGeneratorSettings = agentLinkGeneratorSettings;
		activeProfiles = environment.getActiveProfiles();
	}

	public AgentSetupParameters createParameters(ConfiguredAgentInstallationRequest installationRequest) {
		// The MSI flag needs a package type that is both present and MSI. An absent proxy becomes
		// null, so no proxy keys are written, and forceAV is always false on this path.
		return createParameters(
				installationRequest.getServerHostName(),
				installationRequest.getServerPort(),
				installationRequest.installationIdAsHexString(),
				installationRequest.getPackageType().isPresent() && installationRequest.getPackageType().get() == PackageType.MSI,
				installationRequest.getAddons().contains(AdditionalInstallerProduct.SILENT_INSTALLATION),
				installationRequest.getProxyConfiguration().orElse(null),
				installationRequest.getMirrorAddress(),
				false,
				installationRequest.getBrand(),
				installationRequest.getServerPublicKey());
	}

	public AgentSetupParameters createParameters(String serverHostName, int serverPort, String installationId, boolean msi, boolean silent,
			ProxyConfiguration proxyConfiguration, @Nullable String mirrorAddress, boolean forceAV, Brand brand, String onPremisePublicKey) {
		AgentSetupParameters parameters = new AgentSetupParameters();

		// The installation id is also the token later passed to setProxyCredentials for encoding
		// the proxy password.
		parameters.add("tok", installationId);
		parameters.add("svr", getBackendForAgent(serverHostName, serverPort));
		parameters.add("lid", "1");
		parameters.add("bid", Integer.toString(convertBrandToBrandId(brand)));

		// Written as a flag with an empty value rather than "1".
		if (msi) {
			parameters.add("msi", "");
		}

		if (silent) {
			parameters.add("sil", "1");
		}

		// With a proxy, mode and type are fixed to allow-bypass and manual, and only host and port
		// come from the configuration.
		if (proxyConfiguration != null) {
			parameters.add(AgentProxy.UrlParameter.MODE.getName(), AgentProxy.ProxyMode.ALLOW_BYPASS.getValue());
			parameters.add(AgentProxy.UrlParameter.TYPE.getName(), AgentProxy.ProxyType.MANUAL.getValue());
			parameters.add(AgentProxy.UrlParameter.HOST.getName(), proxyConfiguration.getIp());
			parameters.add(AgentProxy.UrlParameter.PORT.getName(), Integer.toString(proxyConfiguration.getPort()));

			// Only BASIC and NTLM add the user name and encoded password. Any other authorization
			// value gets the NONE auth type, just like a proxy without authorization, but only
			// this authorized branch writes the auth-enabled key.
			if (proxyConfiguration.hasAuthorization()) {
				parameters.add(AgentProxy.UrlParameter.AUTH_ENABLED.getName(), "1");

				switch (proxyConfiguration.getAuthorization()) {
					case BASIC:
						parameters.add(AgentProxy.UrlParameter.AUTH_TYPE.getName(), AgentProxy.ProxyAuthorizationType.BASIC.getValue());
						setProxyCredentials(parameters, proxyConfiguration.getUser(), proxyConfiguration.getPassword(), installationId);
						break;
					case NTLM:
						parameters.add(AgentProxy.UrlParameter.AUTH_TYPE.getName(), AgentProxy.ProxyAuthorizationType.NTLM.getValue());
						setProxyCredentials(parameters, proxyConfiguration.getUser(), proxyConfiguration.getPassword(), installationId);
						break;
					default:
						parameters.add(AgentProxy.UrlParameter.AUTH_TYPE.getName(), AgentProxy.ProxyAuthorizationType.NONE.getValue());
						break;
				}
			} else {
				parameters.add(AgentProxy.UrlParameter.AUTH_TYPE.getName(), AgentProxy.ProxyAuthorizationType.NONE.getValue());
			}
		}

		// Null and empty mirror addresses are both skipped, so callers may pass either.
		if (mirrorAddress != null && !mirrorAddress.isEmpty()) {
			parameters.add("mirror", mirrorAddress);
		}

		if (forceAV) {
			parameters.add("fav", "1");
		}

		if (debugModeEnabled()) {
			parameters.add("debug", "1");
		}

		parameters.add("avc", "/managed");

		// An empty key is skipped too, which is how the upgrade generator's empty-string default
		// leaves this parameter out.
		if (onPremisePublicKey != null && !onPremisePublicKey.isEmpty()) {
			parameters.add("publickey", onPremisePublicKey);
		}

		return parameters;
	}

	private void setProxyCredentials(AgentSetupParameters parameters, String userName, String password, String token) {
		parameters.add(AgentProxy.UrlParameter.USER.getName(), userName);
		parameters.add(AgentProxy.UrlParameter.PASSWORD.getName(), ProxyPasswordEncryption.encodePassword(password, token));
	}

	private String getBackendForAgent(String serverHostName, int serverPort) {
		if (serverPort == 0) {
			throw new BusinessConsoleException("Port of CC backend for agent not explicitly specified and this server has no embedded servlet container running.");
		}

		URIBuilder backendUriBuilder = new URIBuilder();

		backendUriBuilder.setScheme(agentLinkGeneratorSettings.getProtocol());
		backendUriBuilder.setHost(serverHostName);
		backendUriBuilder.setPort(serverPort);
		backendUriBuilder.setPath(agentLinkGeneratorSettings.getBasePath());

		return backendUriBuilder.toString();
	}

	private boolean debugModeEnabled() {
		// Debug is enabled when any one of dev, test or local is among the active profiles.
		// Matching is exact and case-sensitive.
		return Arrays.stream(activeProfiles).anyMatch(p -> p.equals("dev") || p.equals("test") || p.equals("local"));
	}
}
