/*
 * Decides whether an agent is in its calm period for upgrades, based on when the newest agent
 * release came out for the agent's brand, platform and stable or beta channel. While the
 * throttling feature is active, each ReleaseInfoLoadedEvent refreshes an in-memory concurrent map
 * from the release info store for every brand, platform and classifier combination.
 * hasAgentACalmTimeForUpgrades then reads that map and passes the release time, with the agent id,
 * to the inherited isThrottled check.
 */
package com.avast.bc.agent.impl.setup;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.throttle.AbstractThrottleValveHandler;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.eventbus.EventBus;
import com.avast.business.platform.releaseinfo.ReleaseInfoStore;
import com.avast.business.platform.releaseinfo.event.ReleaseInfoLoadedEvent;
import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.google.common.collect.Maps;
import com.google.common.eventbus.Subscribe;

import java.lang.management.ManagementFactory;
import java.time.Clock;
import java.time.Instant;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AgentUpgradeThrottle extends AbstractThrottleValveHandler
{
	private static final Logger LOGGER = LoggerFactory.getLogger(AgentUpgradeThrottle.class);

	private final EventBus eventBus;
	private final ReleaseInfoStore releaseInfoStore;
	private final BrandResolver brandResolver;
	/**
	 * Only these two channels are fetched on refresh, and hasAgentACalmTimeForUpgrades sorts each
	 * agent into one of them.
	 */
	private final ReleaseInfoClassifier[] classifiers =
		{ReleaseInfoClassifier.AGENT_STABLE, ReleaseInfoClassifier.AGENT_BETA};

	/**
	 * Lombok-generated equals and hashCode make the three fields together the map key, so each
	 * brand, platform and channel holds at most one record.
	 */
	@Data
	@AllArgsConstructor(staticName = "of")
	static class Key
	{
		private Brand brand;
		private DevicePlatform platform;
		private ReleaseInfoClassifier classifier;
	}

	/**
	 * released is in epoch milliseconds; equals over both fields lets storeReleasedVersion tell a
	 * new release from a repeated one.
	 */
	@Data
	@AllArgsConstructor(staticName = "of")
	static class ReleasedAgentRecord
	{
		private String version;
		private long released;

	}

	/**
	 * Written by the event handler and read by request threads, hence a concurrent map; entries
	 * are replaced on refresh but never removed, so a release no longer returned by the store
	 * keeps its last known record.
	 */
	private Map<Key, ReleasedAgentRecord> repository = Maps.newConcurrentMap();

	@Inject
	public AgentUpgradeThrottle(
		Clock clock,
		AgentSettings agentSettings,
		EventBus eventBus,
		ReleaseInfoStore releaseInfoStore,
		BrandResolver brandResolver)
	{
		// Uses the JVM start time as the throttle start, with scope length, gap after start and
		// scope count taken from settings; only this constructor subscribes to the event bus, so
		// only it receives repository updates.
		super(ManagementFactory.getRuntimeMXBean().getStartTime(),
			clock,
			agentSettings.getCalmScopeLengthMinutes(),
			agentSettings.getCalmGapAfterStartMinutes(),
			agentSettings.getScopesForCalmerRelease());

		this.eventBus = eventBus;
		this.releaseInfoStore = releaseInfoStore;
		this.brandResolver = brandResolver;

		this.eventBus.subscribe(this);
	}

	/**
	 * Takes an explicit throttle start and does not subscribe, so its repository stays empty
	 * unless storeReleaseDatesOfReleasedAgents is called directly.
	 */
	public AgentUpgradeThrottle(long throttleSince, Clock clock, AgentSettings agentSettings, EventBus eventBus,
		ReleaseInfoStore releaseInfoStore, BrandResolver brandResolver)
	{
		super(throttleSince, clock, agentSettings.getCalmScopeLengthMinutes(),
			agentSettings.getCalmGapAfterStartMinutes(), agentSettings.getScopesForCalmerRelease());

		this.eventBus = eventBus;
		this.releaseInfoStore = releaseInfoStore;
		this.brandResolver = brandResolver;
	}

	@Subscribe
	void storeReleaseDatesOfReleasedAgents(ReleaseInfoLoadedEvent event)
	{
		ArgumentAssertion.mustNotBeNull(event, "event");

		// With the feature off, the repository is left as it was.
		if (!BusinessConsoleFeature.AGENT_UPGRADE_THROTTLING.isActive())
		{
			return;
		}

		updateRepositoryBrands();
	}

	/**
	 * Read-only view over the live map, so callers see later updates but cannot change it.
	 */
	Map<Key, ReleasedAgentRecord> getUnmodifiableRepository()
	{
		return Collections.unmodifiableMap(repository);
	}

	public boolean hasAgentACalmTimeForUpgrades(Agent installedAgent)
	{
		// Feature off: falls back to the inherited check on the agent id alone, with no release
		// time.
		if (!BusinessConsoleFeature.AGENT_UPGRADE_THROTTLING.isActive())
		{
			return isThrottled(installedAgent.getId());
		}

		// getBeta is a nullable Boolean; null and false both map to the stable channel, and only
		// true picks beta.
		ReleaseInfoClassifier classifier = installedAgent.getBeta() != null && installedAgent.getBeta()
			? ReleaseInfoClassifier.AGENT_BETA : ReleaseInfoClassifier.AGENT_STABLE;

		Key key = Key.of(brandResolver.resolveByCompanyId(installedAgent.getCompanyId()), installedAgent.getPlatform(),
			classifier);

		ReleasedAgentRecord value = repository.get(key);
		if (value != null)
		{
			return isThrottled(value.released, installedAgent.getId());
		}

		// With no known release for this brand, platform and channel, for example before the first
		// load event, the answer is false.
		return false;
	}

	private void storeReleasedVersion(Brand brand, DevicePlatform platform, ReleaseInfoClassifier classifier)
	{
		final Optional<AgentReleaseInfo> maybeReleaseInfo = releaseInfoStore.latestAgent(brand, platform, classifier);

		if (maybeReleaseInfo.isEmpty())
		{
			return;
		}

		final AgentReleaseInfo releaseInfo = maybeReleaseInfo.get();
		final String version = AgentReleaseInfo.toUnifiedString(releaseInfo);
		// The store gives release time in seconds; for example, 1,700,000,000 becomes
		// 1,700,000,000,000 ms, the value later passed to isThrottled.
		final long released = TimeUnit.SECONDS.toMillis(releaseInfo.getReleaseTime());
		final ReleasedAgentRecord record = ReleasedAgentRecord.of(version, released);

		final Key key = Key.of(brand, platform, classifier);
		final ReleasedAgentRecord previous = repository.put(key, record);

		// put returns the replaced record or null; a null or different record is logged, so each
		// refresh logs only first-seen or changed versions.
		if (!record.equals(previous))
		{
			LOGGER.info("New agent version found for brand [{}] platform [{}] classifier [{}] version [{}] released [{}]", brand, platform,
				classifier, version, Instant.ofEpochMilli(released));
		}
	}

	/**
	 * Walks every Brand and DevicePlatform enum value with both classifiers, doing one store
	 * lookup per combination.
	 */
	private void updateRepositoryBrands()
	{
		for (Brand brand : Brand.values())
		{
			updateRepositoryPlatforms(brand);
		}
	}

	private void updateRepositoryPlatforms(Brand brand)
	{
		for (DevicePlatform platform : DevicePlatform.values())
		{
			updateRepositoryClassifiers(brand, platform);
		}
	}

	private void updateRepositoryClassifiers(Brand brand, DevicePlatform platform)
	{
		for (ReleaseInfoClassifier classifier : classifiers)
		{
			storeReleasedVersion(brand, platform, classifier);
		}
	}
}
