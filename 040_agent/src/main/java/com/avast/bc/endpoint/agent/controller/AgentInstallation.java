/*
 * Registers an agent when its installer runs: it creates a new agent record or updates a known
 * one, writes its network interface records, and installs the endpoint services tied to an
 * installation token. The token is the lowercase hex of the installation id's serialized bytes. It
 * keys both the installer configuration (setting id and build type, where BETA marks the agent as
 * beta) and the service list from AgentInstallerService. Service changes go through
 * ServiceBridgeService, and AgentService is told of a reinstall whenever a previous record for the
 * device exists.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.AgentInstallerService;
import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.ServiceBridgeService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.agent.model.ServiceBridgeRecord;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.ServiceBridgeStatus;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AgentInstallation {

	private static final Logger LOGGER = LoggerFactory.getLogger(AgentInstallation.class);

	private final AgentService agentService;
	private final AgentInstallerService agentInstallerService;
	private final ServiceBridgeService serviceBridgeService;

	@Inject
	public AgentInstallation(AgentService agentService, AgentInstallerService agentInstallerService,
			ServiceBridgeService serviceBridgeService) {
		this.agentService = agentService;
		this.agentInstallerService = agentInstallerService;
		this.serviceBridgeService = serviceBridgeService;
	}

	/**
	 * Creates Agent, AgentNICs, installs Services according to the Installation Token
	 *
	 * @param agentNics the set of agent NICs to be created
	 * @param installationId token present on installer
	 * @return Agent
	 */
	Agent createNewAgent(Agent agent, List<AgentNic> agentNics, ByteString companyId, ShardAwareId installationId, String agentVersion) {
		final String installationToken = toStringToken(installationId);

		LOGGER.info("New agent registration [installation-token={}; agent-version={}; agent new={}]", installationToken, agentVersion, agent);

		final var installationConfiguration = agentInstallerService.getConfiguration(installationToken);
		// Looked up before create, so the result reflects the database as it was before this
		// registration; when present, the new agent is reported as a reinstall of it at the end.
		final var existingAgent = agentService.lookupAgentInDatabase(companyId, agent, false);
		final var createdAgent = agentService.create(agent, companyId, installationId.getId(),
				installationConfiguration.getSettingId().orElse(null), agentVersion, installationConfiguration.getBuildType() == BuildType.BETA);

		// NICs need the id assigned by create, so they are written after it.
		createAgentNics(createdAgent.getId(), agentNics);

		// A brand-new agent always gets the installer's service list; earlier bridge records are
		// not reused on this path.
		installServicesAccordingToInstaller(createdAgent, installationToken);

		existingAgent.ifPresent(former -> agentService.agentReinstalled(createdAgent, former));
		return createdAgent;
	}

	/**
	 * Updates installing agent with one of already installed agent and also replaces agent NICs.
	 * Re-installs Services according to the Installation Token of previous installation;
	 * if the previous Installation Token differs or does not exist,
	 * re-installs Services according to installer
	 *
	 * @param agentNics the set of agent NICs to replace the existing ones
	 * @param installationId token present on installer
	 * @return updated Agent
	 */
	Agent reinstallAgent(
			Agent existingAgent,
			Agent installingAgent,
			List<AgentNic> agentNics,
			ShardAwareId installationId,
			String agentVersion,
			ByteString companyId
	) {

		final String installationToken = toStringToken(installationId);

		LOGGER.info("Reinstall agent [installation-token={}; agent-version={}; agent new={}; agent existing={}]",
				installationToken, agentVersion, installingAgent, existingAgent);

		// Compares the stored token with the raw installation id, not with the hex string; a
		// missing stored token counts as a different installer.
		final var differentInstaller = existingAgent.getInstallationToken() == null || !existingAgent.getInstallationToken().equals(installationId.getId());

		final var installationConfiguration = agentInstallerService.getConfiguration(installationToken);

		// Old NICs are removed before the update so the list passed in fully replaces them.
		deleteAgentNics(existingAgent.getId());

		final var updatedAgent = agentService.update(existingAgent, installingAgent, installationId.getId(),
				installationConfiguration.getSettingId().orElse(null), agentVersion, installationConfiguration.getBuildType() == BuildType.BETA);

		createAgentNics(updatedAgent.getId(), agentNics);

		// Example: an agent first installed with token A and reinstalled with A keeps its
		// INSTALLED or INSTALL_NEEDED services, grouped by their own tokens; reinstalled with B,
		// or with no stored token, it gets B's installer service list through reinstallServices.
		if (differentInstaller) {
			reinstallServicesAccordingToInstaller(updatedAgent, installationToken);
		} else {
			Map<String, Set<EndpointService>> servicesToReinstall = getServicesForReinstalledAgent(updatedAgent);

			// If no existing bridge record qualifies, the same-token path falls back to a plain
			// install from the installer list.
			if (servicesToReinstall.isEmpty()) {
				installServicesAccordingToInstaller(updatedAgent, installationToken);
			} else {
				reinstallServicesAccordingToPreviousInstallation(updatedAgent, servicesToReinstall);
			}
		}

		agentService.agentReinstalled(updatedAgent, existingAgent);

		return updatedAgent;
	}

	private void installServicesAccordingToInstaller(Agent agent, String installationToken) {
		var servicesToInstall = agentInstallerService.getServices(installationToken, agent.getPlatform());
		serviceBridgeService.installServices(agent, installationToken, servicesToInstall);
	}

	private void reinstallServicesAccordingToInstaller(Agent agent, String installationToken) {
		var servicesToInstall = agentInstallerService.getServices(installationToken, agent.getPlatform());
		serviceBridgeService.reinstallServices(agent, installationToken, servicesToInstall);
	}

	private void reinstallServicesAccordingToPreviousInstallation(Agent agent, Map<String, Set<EndpointService>> servicesWithTokens) {
		serviceBridgeService.reinstallServices(agent, servicesWithTokens);
	}

	private String toStringToken(ShardAwareId installationId) {
		return Hex.encodeHexString(installationId.toByteString().toByteArray());
	}

	private void deleteAgentNics(ByteString agentId) {
		agentService.deleteNic(agentId);
	}

	private void createAgentNics(ByteString agentId, List<AgentNic> agentNics) {
		// An empty list writes nothing, so the batch call never receives an empty list.
		if (agentNics.isEmpty()) {
			return;
		}

		// The agent id is set on the objects returned by AgentNic::copy rather than on the
		// caller's elements.
		final List<AgentNic> updatedCopyOfNics = agentNics.stream()
				.map(AgentNic::copy)
				.peek(p -> p.setAgentId(agentId))
				.collect(Collectors.toList());

		agentService.batchCreateNics(updatedCopyOfNics);
	}

	/**
	 * Groups qualifying bridge records by their token, so each token maps to the set of services
	 * it installed; the same service listed twice under one token collapses in the set.
	 */
	private Map<String, Set<EndpointService>> getServicesForReinstalledAgent(Agent agent) {
		Map<String, Set<EndpointService>> tokenToServicesMap = new HashMap<>();

		final var alreadyInstalledServices = serviceBridgeService.getServiceBridges(agent);

		alreadyInstalledServices.stream()
				.filter(serviceShouldBeReInstalled())
				.forEach(sb -> {
					final String token = sb.getToken();
					final Set<EndpointService> servicesSet;
					if (tokenToServicesMap.containsKey(token)) {
						servicesSet = tokenToServicesMap.get(token);
					} else {
						servicesSet = new HashSet<>();
						tokenToServicesMap.put(token, servicesSet);
					}

					servicesSet.add(sb.getService());
				});

		return tokenToServicesMap;
	}

	/**
	 * Selects services whose 'status' marks them as installed or to be installed.
	 *
	 * @return predicate
	 */
	private static Predicate<ServiceBridgeRecord> serviceShouldBeReInstalled() {
		// A null status excludes the record instead of throwing.
		return (r) ->
				r.getStatus() != null && (
						r.getStatus().equals(ServiceBridgeStatus.INSTALL_NEEDED) || r.getStatus().equals(ServiceBridgeStatus.INSTALLED)
				);
	}

}
