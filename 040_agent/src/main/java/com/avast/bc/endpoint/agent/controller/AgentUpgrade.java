/*
 * Decides whether an agent should be told to upgrade and, if so, returns the updater tool URL for
 * its platform. The checks run in order: the feature toggle, a period since the last upgrade
 * request taken from AgentSettings, a version comparison against AgentVersionProvider's latest
 * release, the throttle's calm time, and URL availability. Any failing check yields an empty
 * Optional. Only when all of them pass is the agent's last upgrade request recorded through
 * AgentDao, which starts the next throttling period.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.impl.AgentDao;
import com.avast.bc.agent.impl.setup.AgentUpgradeThrottle;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.installation.impl.AgentInstallationPackageProvider;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoEquality;

import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
class AgentUpgrade {

	private final AgentVersionProvider agentVersionProvider;
	private final AgentUpgradeThrottle agentUpgradeThrottle;
	private final AgentInstallationPackageProvider agentInstallationPackageProvider;
	private final AgentSettings agentSettings;
	private final AgentDao agentDao;
	private final Clock clock;

	Optional<String> getUpgradeUrlIfAvailable(Agent agent) {
		if (!BusinessConsoleFeature.BUSINESS_AGENT_UPGRADE.isActive()) {
			return Optional.empty();
		}

		if (isUpgradeLimited(agent)) {
			return Optional.empty();
		}

		if (!agentHasUpdateAvailable(agent)) {
			return Optional.empty();
		}

		// The calm-time check is consulted only for agents that already made an upgrade request; a
		// first request skips it.
		if (agent.getLastUpgradeRequest() != null && agentUpgradeThrottle.hasAgentACalmTimeForUpgrades(agent)) {
			LOGGER.debug("Agent [{}] should be upgraded, but currently agent in calm time!", IdUtil.idAsString(agent.getId()));
			return Optional.empty();
		}

		final var maybeDownloadUrl = getAgentDownloadInstaller(agent);
		if (maybeDownloadUrl.isEmpty()) {
			LOGGER.debug("Agent [{}] should be upgraded, but download url is null!", IdUtil.idAsString(agent.getId()));
			return Optional.empty();
		}

		// Recorded after the URL is known, so an agent that got no URL is not throttled by this
		// call.
		agentDao.updateLastUpgradeRequest(agent);
		return maybeDownloadUrl;
	}

	private boolean agentHasUpdateAvailable(Agent agent) {
		// An agent with no version is treated as outdated and is offered an upgrade.
		if (!agent.hasAgentVersion() || agent.getAgentVersion() == null) {
			LOGGER.debug("Agent [{}] does not have version, it is outdated!", IdUtil.idAsString(agent.getId()));
			return true;
		}

		final AgentReleaseInfo releasedVersion = agentVersionProvider.latestAsReleaseInfo(agent);

		// Without release info nothing is compared and no upgrade is offered.
		if (releasedVersion == null) {
			LOGGER.debug("Release info is null! Agent [{}] we will considered as up to date by now!", IdUtil.idAsString(agent.getId()));
			return false;
		}

		final AgentReleaseInfo agentVersion = new AgentReleaseInfo(agent.getAgentVersion(), agent.getAgentBuild());
		final ReleaseInfoEquality upToDate = AgentReleaseInfo.compare(agentVersion, releasedVersion);
		// A null comparison result also counts as an update being available.
		final boolean hasUpdateAvailable = upToDate == null || !upToDate.isUpToDate();

		LOGGER.debug(
				"Agent [{}] has version [{}] build [{}]! Release info [{}] up to date {}; hasUpdateAvailable {}",
				IdUtil.idAsString(agent.getId()), agent.getAgentVersion(), agent.getAgentBuild(),
				AgentReleaseInfo.toUnifiedString(releasedVersion), upToDate, hasUpdateAvailable
		);
		return hasUpdateAvailable;
	}

	private Optional<String> getAgentDownloadInstaller(Agent agent) {
		return Optional.ofNullable(agentInstallationPackageProvider.getAgentUpdaterToolUrl(agent.getPlatform()));
	}

	private boolean isUpgradeLimited(Agent agent) {
		if (agent.getLastUpgradeRequest() == null) {
			LOGGER.debug("Agent [{}] upgrade is not limited when last upgrade request is null!", IdUtil.idAsString(agent.getId()));
			return false;
		}

		// Example: a last request at 10:00 with a 60-minute period gives an 11:00 threshold; a
		// call at 10:30 is throttled and one after 11:00 is not. At exactly 11:00 isAfter is
		// false, so that call is still throttled.
		final Instant threshold = agent.getLastUpgradeRequest()
				.plus(agentSettings.getUpgradePeriodMinutes(), ChronoUnit.MINUTES);

		if (clock.instant().isAfter(threshold)) {
			LOGGER.debug(
					"Agent [{}] upgrade is not limited! last request [{}] now [{}] upgrade period in minutes [{}] threshold [{}]",
					IdUtil.idAsString(agent.getId()),
					agent.getLastUpgradeRequest(),
					clock.instant(),
					agentSettings.getUpgradePeriodMinutes(),
					threshold
			);
			return false;
		}

		LOGGER.debug("Agent [{}] upgrade throttled by last upgrade request! last request [{}] now [{}] upgrade period in minutes [{}]",
				IdUtil.idAsString(agent.getId()),
				agent.getLastUpgradeRequest(),
				clock.instant(),
				agentSettings.getUpgradePeriodMinutes()
		);
		return true;
	}

}
