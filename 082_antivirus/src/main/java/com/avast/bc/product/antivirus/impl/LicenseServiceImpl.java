/*
 * Decides what license reply a station gets from the license status it reports, and delegates the
 * license work to LicenseProvider. Stations that are neither APPROVED nor SUSPENDED get nothing. A
 * reported revision is revised by the provider. Without a revision, only an APPROVED station is
 * issued a new license.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.license.LicenseProvider;
import com.avast.bc.license.generator.model.StationLicense;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.product.antivirus.LicenseService;
import com.avast.bc.proto.LicenseExchange;
import com.avast.bc.station.AbstractPureStationAwareService;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicenseServiceImpl extends AbstractPureStationAwareService implements LicenseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(LicenseServiceImpl.class);

	private final LicenseProvider licenseProvider;

	@Inject
	public LicenseServiceImpl(final ClientDao clientDao, final StationDao stationDao, final LicenseProvider licenseProvider) {
		super(clientDao, stationDao);
		this.licenseProvider = licenseProvider;
	}

	@Override
	public Optional<StationLicenseStatus> getLicenseUpdateFromStatus(final ByteString senderId, final LicenseExchange.LicenseStatus deviceLicenseStatus) throws Exception {

		final Station station = getStation(senderId);

		// Any station status other than APPROVED or SUSPENDED gets an empty result.
		if (station.getStatus() != StationStatus.APPROVED && station.getStatus() != StationStatus.SUSPENDED) {
			return Optional.empty();
		}

		StationLicenseStatus stationLicenseStatus = null;

		if (deviceLicenseStatus.hasRevision()) {

			// When the status carries a revision, the provider revises against it for APPROVED and
			// SUSPENDED stations alike.
			stationLicenseStatus = licenseProvider.reviseLicenseForStation(deviceLicenseStatus.getRevision(), station);

		} else if (station.getStatus() != StationStatus.SUSPENDED) {

			// Without a revision only an APPROVED station is issued a new license; a SUSPENDED one
			// leaves the result null and gets an empty Optional.
			final StationLicense stationLicense = licenseProvider.getNewLicenseForApprovedStation(station);
			if (stationLicense == null) {
				return Optional.empty();
			}
			stationLicenseStatus = new StationLicenseStatus(stationLicense);
		}

		// ofNullable also maps a null result from reviseLicenseForStation to empty.
		return Optional.ofNullable(stationLicenseStatus);
	}
}
