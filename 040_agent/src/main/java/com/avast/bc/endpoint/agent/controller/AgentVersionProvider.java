/*
 * Answers which agent release is the latest for a given agent, and builds the version view shown
 * for a device. The latest release comes from ReleaseInfoStore by brand, platform and a
 * stable-or-beta classifier, falling back to the Mac or Windows versions configured in
 * CCAgentSettings. Windows agents on an obsolete OS are pinned to a fixed version instead.
 * AgentUpgrade uses latestAsReleaseInfo to decide upgrades, and compileAgentView compares the
 * stored agent's version with the same value.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.impl.AgentDao;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.device.AgentReleaseInfoStore;
import com.avast.bc.endpoint.agent.config.settings.CCAgentSettings;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.platform.releaseinfo.ReleaseInfoStore;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.ReleaseInfoEquality;
import com.avast.bc.common.model.web.ReleaseInfoStatus;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Named;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Named
@RequiredArgsConstructor
class AgentVersionProvider implements AgentReleaseInfoStore {

	// Version reported as latest for Windows agents running on an obsolete OS
	private static final AgentReleaseInfo WIN_AGENT_FROZEN_VERSION = new AgentReleaseInfo("22.1.707");

	private final ReleaseInfoStore releaseInfoStore;
	private final CCAgentSettings ccAgentSettings;
	private final AgentDao agentDao;
	private final BrandResolver brandResolver;

	@Override
	public AgentReleaseInfo getLatestAgentReleaseInfo(final Brand brand, final DevicePlatform platform, final ReleaseInfoClassifier classifier) {
		final Optional<AgentReleaseInfo> agentReleaseInfoOptional;
		agentReleaseInfoOptional = releaseInfoStore.latestAgent(brand, platform, classifier);

		if (agentReleaseInfoOptional.isPresent()) {
			return agentReleaseInfoOptional.get();
		}

		// Any platform other than MAC, including the null platform used for a missing agent, falls
		// back to the Windows settings.
		return platform == DevicePlatform.MAC
		? new AgentReleaseInfo(ccAgentSettings.getLatestMacAgentVersion(), ccAgentSettings.getLatestMacAgentBuild())
		: new AgentReleaseInfo(ccAgentSettings.getLatestWinAgentVersion(), ccAgentSettings.getLatestWinAgentBuild());
	}

	AgentReleaseInfo latestAsReleaseInfo(Agent agent) {
		// The pinned version applies to both WIN and WIN_SERVER and skips the store lookup
		// entirely, so the beta flag and brand have no effect for those agents.
		if (agent != null && agent.getOs() != null && agent.getOs().isObsolete() &&
				(agent.getPlatform() == DevicePlatform.WIN_SERVER || agent.getPlatform() == DevicePlatform.WIN)) {
			return WIN_AGENT_FROZEN_VERSION;
		}
		return getLatestAgentReleaseInfo(brand(agent), platform(agent), classifier(agent));
	}

	String latestUnifiedAsString(Agent agent) {
		return AgentReleaseInfo.toUnifiedString(latestAsReleaseInfo(agent));
	}

	private Brand brand(final Agent agent) {
		// A missing agent gets its brand from the no-argument resolver instead of by company id.
		return agent == null ? brandResolver.resolve() : brandResolver.resolveByCompanyId(agent.getCompanyId());
	}

	private DevicePlatform platform(final Agent agent) {
		return agent == null ? null : agent.getPlatform();
	}

	private ReleaseInfoClassifier classifier(final Agent agent) {
		// A null agent or a null beta flag selects the stable classifier.
		return agent != null && agent.getBeta() != null && agent.getBeta() ? ReleaseInfoClassifier.AGENT_BETA : ReleaseInfoClassifier.AGENT_STABLE;
	}

	public ReleaseInfoView compileAgentView(final ByteString deviceId) {
		ArgumentAssertion.mustNotBeNullOrEmpty(deviceId, "Device Id");
		// The agent may be null here; the lookup below then uses defaults, and the view shows only
		// the latest release.
		Agent agent = agentDao.get(deviceId);
		AgentReleaseInfo latestReleaseInfo = latestAsReleaseInfo(agent);

		// The agent's own build joins its version, so the comparison and the unified strings cover
		// both; the status is UP_TO_DATE only when the comparison says so, otherwise OBSOLETE.
		if (agent != null && agent.hasAgentVersion()) {
			String latestVersionAsString = AgentReleaseInfo.toUnifiedString(latestReleaseInfo);
			AgentReleaseInfo agentVersion = new AgentReleaseInfo(agent.getAgentVersion(), agent.getAgentBuild());
			ReleaseInfoEquality equality = AgentReleaseInfo.compare(agentVersion, latestReleaseInfo);

			return ReleaseInfoView.newBuilder()
					.withCurrentVersion(AgentReleaseInfo.toUnifiedString(agentVersion))
					.withReleasedTime(latestReleaseInfo.getReleaseTime())
					.withReleasedVersion(latestVersionAsString)
					.withReleaseInfoStatus(equality.isUpToDate() ? ReleaseInfoStatus.UP_TO_DATE : ReleaseInfoStatus.OBSOLETE)
					.build();
		}

		return latestReleaseInfoOnly(latestReleaseInfo);
	}

	/**
	 * Used when there is no agent or it reports no version, so the current version and the status
	 * are left unset.
	 */
	private ReleaseInfoView latestReleaseInfoOnly(final AgentReleaseInfo latestReleaseInfo) {
		String latestVersionAsString = AgentReleaseInfo.toUnifiedString(latestReleaseInfo);

		return ReleaseInfoView.newBuilder()
				.withReleasedTime(latestReleaseInfo.getReleaseTime())
				.withReleasedVersion(latestVersionAsString)
				.build();
	}
}
