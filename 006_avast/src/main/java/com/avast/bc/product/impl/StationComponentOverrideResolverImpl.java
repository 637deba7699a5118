/*
 * Answers questions about per-station component overriding: whether a station has it switched on,
 * which license features its stored products have installed, and whether the installed product
 * version allows components to be managed by policy. Stations are read through StationDao, and
 * installed features are decoded from each StationProduct's bitmask. Versions come from
 * StationProductVersionResolver.
 */
package com.avast.bc.product.impl;

import com.avast.bc.product.StationComponentOverrideResolver;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.station.StationProductVersionResolver;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationProductVersion;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationComponentOverrideResolverImpl implements StationComponentOverrideResolver {
	private static final Logger LOGGER = LoggerFactory.getLogger(StationComponentOverrideResolverImpl.class);

	/**
	 * Together with the minor value below, this sets the minimum version for managing components
	 * by policy: 17.4.
	 */
	private static final int FULL_KEY_MINIMUM_CURRENT_MAJOR = 17;
	private static final int FULL_KEY_MINIMUM_CURRENT_MINOR = 4;

	private final StationDao stationDao;
	private final StationProductDao stationProductDao;
	private final StationProductVersionResolver stationProductVersionResolver;

	@Inject
	public StationComponentOverrideResolverImpl(StationDao stationDao, StationProductDao stationProductDao, StationProductVersionResolver stationProductVersionResolver) {
		this.stationDao = stationDao;
		this.stationProductDao = stationProductDao;
		this.stationProductVersionResolver = stationProductVersionResolver;
	}

	@Override
	public boolean hasEnabledComponentOverriding(Station station) {
		ArgumentAssertion.mustNotBeNull(station, "Station");
		return station.getOverridePolicyComponents();
	}

	@Override
	public boolean hasEnabledComponentOverriding(ByteString stationId) {
		ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "Station id");
		final Station station = stationDao.get(stationId);
		// An unknown station id yields false instead of an error.
		if (station == null) {
			return false;
		} else
			return hasEnabledComponentOverriding(station);
	}

	@Override
	public List<BCLicenseFeature> getStationOverriddenComponents(Station station) {
		ArgumentAssertion.mustNotBeNull(station, "Station");
		return getStationOverriddenComponents(station.getId());
	}

	@Override
	public List<BCLicenseFeature> getStationOverriddenComponents(ByteString stationId) {
		ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "Station id");
		final Collection<StationProduct> stationProducts = stationProductDao.selectByStation(stationId);

		// Takes the union of the decoded bitmasks of all the station's products, so a feature
		// installed by several products appears once. The order of the returned list is not
		// defined, since it comes from a set.
		final Set<BCLicenseFeature> features = stationProducts.stream()
				.map(p -> BCLicenseFeature.fromLong(p.getInstalledFeatures()))
				.flatMap(Collection::stream)
				.collect(Collectors.toSet());

		return new ArrayList<>(features);
	}

	@Override
	public boolean supportsManagingComponentsByPolicy(Station station) {
		// Only Windows server and workstation platforms can qualify; every other platform returns
		// false without resolving a version.
		switch (station.getPlatform()) {
			case WIN_SRV:
			case WIN_WKS: {
				final Optional<StationProductVersion> maybeVersion = stationProductVersionResolver.resolveStationProductVersion(station);

				// If we are unable to evaluate the product version, let's allow it.
				if (!maybeVersion.isPresent()) {
					return true;
				}

				final StationProductVersion version = maybeVersion.get();
				// Any major version above 17 qualifies. Within major 17, the minor version must be
				// at least 4. Examples: 18.0 and 17.4 qualify, while 17.3 and 16.9 do not.
				if (version.getMajor() > FULL_KEY_MINIMUM_CURRENT_MAJOR) {
					return true;
				}
				if (version.getMajor() == FULL_KEY_MINIMUM_CURRENT_MAJOR && version.getMinor() >= FULL_KEY_MINIMUM_CURRENT_MINOR) {
					return true;
				}
				return false;
			}
			default:
				return false;
		}
	}
}
