/*
 * Answers operating-system status messages with the station's stored info revision and applies
 * uploaded station info when it is newer. processStatus only reports the server revision back to
 * the sender. processStationInfo checks that the station exists and is not being removed, then
 * compares the client revision with the stored one. Only a newer client revision is passed to
 * StationInfoUpdater, and the updater's result becomes the method's result.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.OperatingSystemService;
import com.avast.bc.product.antivirus.model.status.OperatingSystemStatus;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.station.AbstractPureStationAwareService;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class OperatingSystemServiceImpl extends AbstractPureStationAwareService implements OperatingSystemService {

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	/** Logger. */
	private static Logger LOGGER = LoggerFactory.getLogger(OperatingSystemServiceImpl.class);

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Ctors & init
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Creates new {@link OperatingSystemServiceImpl}
	 */
	@Inject
	public OperatingSystemServiceImpl(StationDao stationDao, ClientDao clientDao, StationInfoUpdater stationInfoUpdater) {

		super(clientDao, stationDao);

		this.stationInfoUpdater = stationInfoUpdater;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	/** Updates Station object with new OS information */
	private final StationInfoUpdater stationInfoUpdater;

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<Long> processStatus(ByteString senderId, OperatingSystemStatus status) {

		ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "SenderId");
		ArgumentAssertion.mustNotBeNull(status, "OperatingSystemStatus");

		// The status content is not read here; the sender gets back only the stored info revision,
		// or an empty result when it has no station.
		Station station = getStation(senderId);
		if (station == null) {
			return Optional.absent();
		}

		return Optional.of(station.getInfoRevision());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Station processStationInfo(ByteString senderId, StationInfoResponse stationInfo) {

		ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "SenderId");
		ArgumentAssertion.mustNotBeNull(stationInfo, "StationInfoResponse");

		Station station = getStation(senderId);
		// Unknown senders get null rather than an exception, so callers must handle a null
		// station.
		if (station == null) {
			LOGGER.debug("Cannot update station info when station is null: stationId=[{}]", IdUtil.idAsString(senderId));
			return null;
		}
		// Stations pending uninstall or already gone are not updated, so info is never written to
		// a station that is being removed.
		if (StationStatus.isUninstallPending(station.getStatus()) || StationStatus.isGone(station.getStatus())) {
			LOGGER.debug("Cannot update station info when station is going to be removed: stationId=[{}] status=[{}]", IdUtil.idAsString(senderId), station.getStatus());
			return null;
		}

		// The stored revision is narrowed to int so it can be compared with the client's int
		// revision.
		int serverRev = (int) station.getInfoRevision();
		int clientRev = stationInfo.getRevision();
		// Only a strictly newer client revision is applied. With serverRev 4, clientRev 3 or 4
		// returns null, while clientRev 5 goes on to the update.
		if (clientRev <= serverRev) {
			LOGGER.debug("Cannot update station info when server revision is higher or equal: stationId=[{}] clientRev={}, serverRev={}", IdUtil.idAsString(senderId), clientRev,
					serverRev);
			return null;
		}

		LOGGER.debug("Received changed StationInfo: stationId=[{}], clientRev={}, serverRev={}", IdUtil.idAsString(senderId), clientRev, serverRev);

		// Returns whatever the updater gives back for this station; the third argument is fixed to
		// false on this path.
		return stationInfoUpdater.updateWithStationInfo(station, stationInfo, false);
	}

}
