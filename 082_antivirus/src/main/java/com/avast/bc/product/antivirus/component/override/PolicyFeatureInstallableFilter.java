/*
 * Listens on the event bus for policy changes and republishes them as a
 * StationsPolicyFeaturesChangedEvent naming the affected stations. Effective-policy changes are
 * forwarded as they are. Applied policy edits are forwarded only when they touch a
 * feature-installability setting, after resolving which stations use that policy.
 */
package com.avast.bc.product.antivirus.component.override;

import com.avast.bc.event.StationsPolicyFeaturesChangedEvent;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.StationQueryOverRelationToPolicy;
import com.avast.bc.policy.settings.core.event.EffectivePolicyChangedEvent;
import com.avast.bc.policy.settings.core.event.PolicyChangeAppliedEvent;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Generates event @{@link StationsPolicyFeaturesChangedEvent} in case a policy change was made that will affect stations installable features provider in
 * InstalledProductsContainerByOverrideAndPolicyUpdater
 */
@Named
public class PolicyFeatureInstallableFilter {

	private static final String MASK_FEATURE_INSTALLABILITY_ALL = "avast.feature.installability.*";

	private final EventBus eventBus;

	private final StationQueryOverRelationToPolicy stationQueryOverRelationToPolicy;

	private Collection<String> featureInstallabilityMetadata;

	@Inject
	public PolicyFeatureInstallableFilter(
			EventBus eventBus,
			StationQueryOverRelationToPolicy stationQueryOverRelationToPolicy,
			ManagedSettings managedSettings) {
		this.eventBus = eventBus;
		this.stationQueryOverRelationToPolicy = stationQueryOverRelationToPolicy;
		// Resolved once at construction, so installability settings registered after this point
		// are never matched. A set gives constant-time contains checks.
		featureInstallabilityMetadata = managedSettings.metadata(MASK_FEATURE_INSTALLABILITY_ALL).stream().map(PolicyValueMetadata::getOid).collect(Collectors.toSet());
	}

	@PostConstruct
	public void init() {
		// Without this call neither handler receives any events.
		eventBus.subscribe(this);
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(EffectivePolicyChangedEvent event){
		notifyStationsPolicyFeaturesChanged(event.getCompanyId(), event.getStationIds());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void handle(PolicyChangeAppliedEvent event) {
		// Example: a change list whose OIDs include one matched by avast.feature.installability.*
		// triggers a station lookup, while a list touching only other settings returns without
		// publishing.
		boolean match = event.getPolicyChangeList().stream()
				.map(PolicyChange::getOid)
				.anyMatch(featureInstallabilityMetadata::contains);
		if (!match) {
			return;
		}

		// Stations whose effective policy is the changed one. An empty result still publishes an
		// event, with an empty list.
		Collection<ByteString> affectedDevices = stationQueryOverRelationToPolicy.queryStationIdsByEffectivePolicy(
				event.getCompanyId(), event.getPolicyId());
		notifyStationsPolicyFeaturesChanged(event.getCompanyId(), affectedDevices);
	}

	private void notifyStationsPolicyFeaturesChanged(ByteString companyId, Collection<ByteString> devices) {
		// Copies the ids into a new list so the event does not hold the caller's collection.
		eventBus.publish(new StationsPolicyFeaturesChangedEvent(companyId, new ArrayList<>(devices)));
	}
}
