/*
 * Builds the station protection status aggregator bean and chooses, by Spring profile, which
 * license features it hides from reported status. Both bean methods assemble a hidden-feature set
 * from the helper methods and pass it to one shared factory, which wraps the set read-only before
 * handing it to the aggregator. Feature toggles are read once, when the bean is created, so the
 * hidden set stays fixed for that aggregator's lifetime.
 */
package com.avast.bc.product.antivirus.component.aggregator.config;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.antivirus.AvastBusinessFeaturesMappingProvider;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationReleaseInfoStore;
import com.avast.bc.product.antivirus.component.aggregator.StationOverridePolicyComponentsSupportChecker;
import com.avast.bc.product.antivirus.component.aggregator.StationProtectionStatusAggregator;
import com.avast.bc.product.antivirus.component.aggregator.StationProtectionStatusAggregatorImpl;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
public class StationConfiguration {

	/**
	 * Active whenever the av-management profile is not, so together with its complement below
	 * exactly one aggregator bean exists in any context. This variant hides internal,
	 * toggle-driven and removed components.
	 */
	@Bean
	@Profile("!av-management")
	public StationProtectionStatusAggregator stationProtectionStatusAggregatorGeneral(
			InstalledProductsRepository installedProductsRepository,
			StationReleaseInfoStore stationReleaseInfoStore, AvastBusinessManager avastBusinessManager,
			StationOverridePolicyComponentsSupportChecker stationOverridePolicyComponentsSupportChecker,
			AvastBusinessFeaturesMappingProvider avastBusinessFeaturesMappingProvider) {

		// A HashSet merges any overlap between the three groups. Example: with WEBCAM_SHIELD
		// inactive and both seppuku toggles active, the set holds seven features: CORE,
		// OPERATING_SYSTEM, WEBCAM, SFZONE, SECURELINE, SPM and SWHEALTH.
		Set<BCLicenseFeature> hiddenInternalFeatures = Sets.newHashSet();
		hiddenInternalFeatures.addAll(internalComponents());
		hiddenInternalFeatures.addAll(featuredComponents());
		hiddenInternalFeatures.addAll(removedComponents());

		return stationProtectionStatusAggregator(hiddenInternalFeatures, installedProductsRepository,
				stationReleaseInfoStore, avastBusinessManager, stationOverridePolicyComponentsSupportChecker,
				avastBusinessFeaturesMappingProvider);
	}

	@Bean
	@Profile("av-management")
	public StationProtectionStatusAggregator stationProtectionStatusAggregatorAvManagement(
			InstalledProductsRepository installedProductsRepository,
			StationReleaseInfoStore stationReleaseInfoStore, AvastBusinessManager avastBusinessManager,
			StationOverridePolicyComponentsSupportChecker stationOverridePolicyComponentsSupportChecker,
			AvastBusinessFeaturesMappingProvider avastBusinessFeaturesMappingProvider) {
		// Same as the general bean but without removed components, so under av-management
		// SECURELINE, SPM and SWHEALTH are not added to the hidden set.
		Set<BCLicenseFeature> hiddenInternalFeatures = Sets.newHashSet();
		hiddenInternalFeatures.addAll(internalComponents());
		hiddenInternalFeatures.addAll(featuredComponents());

		return stationProtectionStatusAggregator(hiddenInternalFeatures, installedProductsRepository,
				stationReleaseInfoStore, avastBusinessManager, stationOverridePolicyComponentsSupportChecker,
				avastBusinessFeaturesMappingProvider);
	}

	private StationProtectionStatusAggregator stationProtectionStatusAggregator(
			Set<BCLicenseFeature> hiddenInternalFeatures,
			InstalledProductsRepository installedProductsRepository,
			StationReleaseInfoStore stationReleaseInfoStore, AvastBusinessManager avastBusinessManager,
			StationOverridePolicyComponentsSupportChecker stationOverridePolicyComponentsSupportChecker,
			AvastBusinessFeaturesMappingProvider avastBusinessFeaturesMappingProvider) {
		// The aggregator receives an unmodifiable view, so it cannot alter the set, and the
		// backing set is a local that nothing else keeps.
		StationProtectionStatusAggregatorImpl stationProtectionStatusAggregator = new StationProtectionStatusAggregatorImpl(
				installedProductsRepository, stationReleaseInfoStore, avastBusinessManager,
				stationOverridePolicyComponentsSupportChecker, avastBusinessFeaturesMappingProvider,
				Collections.unmodifiableSet(hiddenInternalFeatures));
		return stationProtectionStatusAggregator;
	}

	/**
	 * Features marked as internal components are hidden from status
	 */
	private Set<BCLicenseFeature> internalComponents() {
		Set<BCLicenseFeature> internal = Sets.newHashSet();
		internal.add(BCLicenseFeature.ALC_CMP_CORE);
		internal.add(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
		return internal;
	}

	/**
	 * Features marked as featured components are controlled using feature toggles
	 */
	private Set<BCLicenseFeature> featuredComponents() {
		Set<BCLicenseFeature> featured = Sets.newHashSet();
		// Webcam is hidden while its toggle is off, which is the inverse of the sfzone case below,
		// where an active toggle hides the component.
		if (!BusinessConsoleFeature.WEBCAM_SHIELD.isActive()) {
			featured.add(BCLicenseFeature.ALC_CMP_WEBCAM);
		}
		if (BusinessConsoleFeature.SFZONE_SEPPUKU.isActive()) {
			featured.add(BCLicenseFeature.ALC_CMP_SFZONE);
		}
		return featured;
	}

	/**
	 * Components hidden only under the general profile: SECURELINE and SPM always, and SWHEALTH
	 * only while SOFTWARE_UPDATER_SEPPUKU is active.
	 */
	private Set<BCLicenseFeature> removedComponents() {
		Set<BCLicenseFeature> removed = Sets.newHashSet();
		removed.add(BCLicenseFeature.ALC_CMP_SECURELINE);
		removed.add(BCLicenseFeature.ALC_SHL_SPM);
		if (BusinessConsoleFeature.SOFTWARE_UPDATER_SEPPUKU.isActive()) {
			removed.add(BCLicenseFeature.ALC_CMP_SWHEALTH);
		}
		return removed;
	}
}
