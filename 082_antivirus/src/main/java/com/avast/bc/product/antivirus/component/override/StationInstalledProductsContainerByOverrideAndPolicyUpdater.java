/*
 * Rewrites the installed-feature mask of each product in a station's container according to how
 * that station's components are managed. Windows stations take one of three paths: the full
 * installable set when policy management is supported; the container unchanged when the station
 * overrides policy components; otherwise the features enabled by the effective policy plus a fixed
 * always-present pair. Mac stations pass through untouched, and other platforms are rejected.
 */
package com.avast.bc.product.antivirus.component.override;

import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.model.FeatureInstalability;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.StationComponentOverrideResolver;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.impl.InstalledProductsContainerByOverrideAndPolicyUpdater;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationInstalledProductsContainerByOverrideAndPolicyUpdater implements InstalledProductsContainerByOverrideAndPolicyUpdater {

	/**
	 * Core and operating-system features, which the policy-based path keeps installed whenever the
	 * product offers them, regardless of policy.
	 */
	private static final Set<BCLicenseFeature> alwaysPresentFeatures = new HashSet<>();

	static {
		alwaysPresentFeatures.add(BCLicenseFeature.ALC_CMP_CORE);
		alwaysPresentFeatures.add(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
	}

	private final StationDao stationDao;

	private final ManagedSettings managedSettings;

	private final PolicyFeatureInstallableFilter policyFeatureInstallableFilter;

	private final StationComponentOverrideResolver stationComponentOverrideResolver;

	@Inject
	public StationInstalledProductsContainerByOverrideAndPolicyUpdater(
			StationDao stationDao,
			ManagedSettings managedSettings,
			StationComponentOverrideResolver stationComponentOverrideResolver,
			PolicyFeatureInstallableFilter policyFeatureInstallableFilter) {
		this.stationDao = stationDao;
		this.managedSettings = managedSettings;
		this.policyFeatureInstallableFilter = policyFeatureInstallableFilter;
		this.stationComponentOverrideResolver = stationComponentOverrideResolver;
	}

	@Override
	public InstalledProductsContainer update(ByteString stationId, InstalledProductsContainer container) {
		Preconditions.checkArgument(container != null, "Installed products container must not be null or negative.");
		Preconditions.checkArgument(stationId != null && !stationId.isEmpty(), "Station is must not be null or empty.");

		// If the DAO yields null, the container is returned unchanged.
		Station station = stationDao.getCheckExists(stationId);
		if (station == null) {
			return container;
		}
		switch (station.getPlatform()) {
			case MAC:
				return container;
			case WIN_WKS:
			case WIN_SRV:
				return processOnWindows(station, container);
			// Any platform other than MAC, WIN_WKS or WIN_SRV ends in an unchecked exception, so
			// callers see a failure rather than a silent pass-through.
			default:
				throw new RuntimeException("Unsupported platform");
		}
	}

	private InstalledProductsContainer processOnWindows(Station station, InstalledProductsContainer installedProductsContainer) {

		// Order matters: policy-management support wins even when the station's override flag is
		// set, and the override flag only matters for stations without that support.
		boolean managingByPolicyIsSupported = stationComponentOverrideResolver.supportsManagingComponentsByPolicy(station);
		if (managingByPolicyIsSupported) {
			return prepareFullKey(installedProductsContainer);
		} else if (station.getOverridePolicyComponents()) {
			return installedProductsContainer;
		} else {
			return preparePolicyBasedKey(station, installedProductsContainer);
		}
	}

	/**
	 * Marks all features of each product as installed
	 */
	private InstalledProductsContainer prepareFullKey(InstalledProductsContainer installedProductsContainer) {
		List<InstalledProduct> installedProducts = installedProductsContainer.stream()
				.map(p -> {
					InstallableProduct installableProduct = p.asInstallableProduct();
					StationProduct stationProduct = p.getStationProduct().copy();
					// The product's full installable feature set becomes the installed bitmask,
					// whatever the station reported before.
					stationProduct.setInstalledFeatures(BCLicenseFeature.asLong(installableProduct.getFeatures()));
					return new InstalledProduct(installableProduct, stationProduct);
				})
				.collect(Collectors.toList());
		return InstalledProductsContainer.from(installedProducts);
	}

	/**
	 * Marks as installed only the features enabled by the station's effective policy, plus the always present ones
	 */
	private InstalledProductsContainer preparePolicyBasedKey(Station station,
														   InstalledProductsContainer installedProductsContainer) {
		// Queried once per station and reused for every product in the container.
		Collection<FeatureInstalability> featuresInstallability = managedSettings.query()
				.featuresInstallability(station.getEffectivePolicyId(), station.getPlatform());

		List<InstalledProduct> installedProducts = installedProductsContainer.stream()
				.map(p -> {
					InstallableProduct installableProduct = p.asInstallableProduct();
					StationProduct stationProduct = p.getStationProduct().copy();

					// Keeps only features that the policy marks installable and that the product
					// actually offers, so entries for other products' features are dropped.
					Set<BCLicenseFeature> enabledFeatures = featuresInstallability.stream()
						.filter(FeatureInstalability::isInstalability)
						.map(FeatureInstalability::getFeature)
						.filter(installableProduct.getFeatures()::contains)
						.collect(Collectors.toSet());

					// The supplier returns enabledFeatures itself, so matching always-present
					// features are added into that same set rather than into a new one. Example:
					// product features CORE, WEBCAM and SFZONE, with a policy enabling only
					// WEBCAM, give WEBCAM and CORE.
					alwaysPresentFeatures.stream()
						.filter(installableProduct.getFeatures()::contains)
						.collect(Collectors.toCollection(() -> enabledFeatures));

					stationProduct.setInstalledFeatures(BCLicenseFeature.asLong(enabledFeatures));
					return new InstalledProduct(installableProduct, stationProduct);
				})
				.collect(Collectors.toList());
		return InstalledProductsContainer.from(installedProducts);
	}
}
