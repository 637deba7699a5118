/*
 * Works out which antivirus version a station runs. It first finds the station's AvastBusiness
 * through AvastBusinessManager, then asks StationReleaseInfoStore for that product's version, and
 * copies major, minor and build into a StationProductVersion. The result is empty when no
 * AvastBusiness exists, when no version is known, or when the version is 0.0.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationReleaseInfoStore;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.StationProductVersionResolver;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationProductVersion;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.releaseinfo.model.ProductVersion;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationProductVersionResolverImpl implements StationProductVersionResolver
{
	private final AvastBusinessManager avastBusinessManager;
	private final StationReleaseInfoStore stationReleaseInfoStore;

	@Inject
	public StationProductVersionResolverImpl(final AvastBusinessManager avastBusinessManager, final StationReleaseInfoStore stationReleaseInfoStore)
	{
		this.avastBusinessManager = avastBusinessManager;
		this.stationReleaseInfoStore = stationReleaseInfoStore;
	}

	public Optional<StationProductVersion> resolveStationProductVersion(final Station station)
	{
		ArgumentAssertion.mustNotBeNull(station, "Station");

		// A station with no AvastBusiness has no product to ask the release info store about, so
		// the lookup stops here.
		final AvastBusiness avastBusiness = avastBusinessManager.getByStation(station);
		if (avastBusiness == null)
		{
			return Optional.empty();
		}

		final ProductVersion antivirusVersion = stationReleaseInfoStore.getAntivirusVersion(station, avastBusiness);

		// A version whose major and minor are both 0 counts as unknown. For example, 0.0.1234
		// yields empty, while 0.1.0 is returned.
		if (antivirusVersion == null || (antivirusVersion.getMajor() == 0 && antivirusVersion.getMinor() == 0))
		{
			return Optional.empty();
		}

		// The build number is copied without any check.
		return Optional.of(new StationProductVersion(antivirusVersion.getMajor(), antivirusVersion.getMinor(), antivirusVersion.getBuild()));
	}
}
